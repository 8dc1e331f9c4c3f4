package beldetia.marvin.alignment;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

/**
 * This class aligns molecules into the reference molecule maximizing the maximum common atom mapping
 * without taking account of any other constraints.
 */
@Beta
@PublicApi
public interface MCSAlignment {

    /**
     * Returns the aligning (reference) molecule
     */
    Molecule getReferenceMolecule();

    /**
     * Aligns the molecule into the reference molecule.
     *
     * @return the result of the alignment.
     */
    MCSAlignmentResult align(Molecule mol);


    class Factory {

        public static MCSAlignment createNew(Molecule reference) {
            // The reference is set once here. Every align call on the result aligns against it.
            AlignRigidEasy ar = new AlignRigidEasy();
            ar.setReference(reference);
            return new MCSAlignmentImpl(ar);
        }
    }
}
