/*
 * Holds two aligned molecules with their shape score, shape Tanimoto and RMSD. toMolecule merges
 * the two molecules into one and records two of the scores as string properties. The constructor
 * is package-private, so only package code creates results.
 */
package beldetia.marvin.alignment;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;

@PublicApi
public class MMPAlignmentResult implements AlignmentResult {

    private final Molecule mol1, mol2;
    private final double shapeScore, rmsd, shapeTanimoto;

    /**
     * Parameter order is shapeScore, shapeTanimoto, rmsd, which differs from the field declaration
     * order, so callers must pass the scores in this order.
     */
    MMPAlignmentResult(Molecule mol1, Molecule mol2,
                              double shapeScore, double shapeTanimoto, double rmsd) {
        this.mol1 = mol1;
        this.mol2 = mol2;
        this.shapeScore = shapeScore;
        this.rmsd = rmsd;
        this.shapeTanimoto = shapeTanimoto;
    }

    public Molecule getMolecule1Aligned() {
        return mol1;
    }

    public Molecule getMolecule2Aligned() {
        return mol2;
    }

    public double getShapeScore() {
        return shapeScore;
    }

    public double getShapeTanimoto() {
        return shapeTanimoto;
    }

    public double getRmsd() {
        return rmsd;
    }

    public Molecule toMolecule() {
        // Fuses mol2 into the copy returned by mol1.clone() rather than into mol1 itself. The
        // shape score is not written as a property.
        Molecule ret = mol1.clone();
        ret.fuse(mol2);
        ret.setProperty("MCS rmsd", ""+rmsd);
        ret.setProperty("Shape Tanimoto", ""+shapeTanimoto);
        return ret;
    }

}
