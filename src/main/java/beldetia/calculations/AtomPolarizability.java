package beldetia.calculations;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

/**
 * Atomic polarizabilities by the additive atomic hybrid polarizability scheme (Miller, J. Am.
 * Chem. Soc. 1990, 112, 8533): each atom contributes a constant that depends on its element and
 * hybridization (te = tetrahedral, tr = trigonal or aromatic, di = digonal), in cubic Angstroms.
 * Hydrogens contribute {@link #H}; the value of one implicit hydrogen is read at the index
 * {@code getMolecule().getAtomCount()}.
 */
public class AtomPolarizability {

    /** Polarizability of a hydrogen atom. */
    static final double H = 0.387;

    private final Molecule mol;

    public AtomPolarizability(Molecule mol) {
        this.mol = mol;
    }

    public Molecule getMolecule() {
        return mol;
    }

    /**
     * @param index an atom index, or the atom count for one implicit hydrogen
     * @return the atom's polarizability, NaN for an element the table doesn't hold
     */
    public double calculate(int index) {
        if (index == mol.getAtomCount()) {
            return H;
        }
        return polarizability(mol.getAtom(index));
    }

    static double polarizability(MolAtom atom) {
        int hyb = hybridization(atom);
        switch (atom.getAtno()) {
            case 1: return H;
            case 5: return 1.358;
            case 6: return hyb == 3 ? 1.061 : hyb == 2 ? 1.352 : 1.283;
            case 7: return hyb == 3 ? 1.094 : hyb == 2 ? 1.090 : 0.852;
            case 8: return hyb == 3 ? 0.664 : 0.460;
            case 9: return 0.296;
            case 15: return 1.538;
            case 16: return hyb == 3 ? 3.000 : 3.729;
            case 17: return 2.315;
            case 35: return 3.013;
            case 53: return 5.415;
            default: return Double.NaN;
        }
    }

    /**
     * @return 1 digonal (a triple bond or two double bonds), 2 trigonal (a double or aromatic
     *         bond), 3 tetrahedral
     */
    static int hybridization(MolAtom atom) {
        int dbl = 0;
        boolean arom = false;
        for (int i = 0; i < atom.getBondCount(); i++) {
            int t = atom.getBond(i).getType();
            if (t == MolBond.TRIPLE) {
                return 1;
            } else if (t == MolBond.DOUBLE) {
                dbl++;
            } else if (t == MolBond.AROMATIC) {
                arom = true;
            }
        }
        return dbl >= 2 ? 1 : dbl == 1 || arom ? 2 : 3;
    }
}
