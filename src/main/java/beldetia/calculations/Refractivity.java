package beldetia.calculations;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

/**
 * Molar refractivity (cm3/mol, sodium D line) as the sum of atomic refractions and multiple-bond
 * increments (Eisenlohr's table as given by Vogel): C 2.418, H 1.100, O in a hydroxyl group 1.525,
 * in an ether 1.643, in a carbonyl group 2.211, amine N 2.322 (primary), 2.502 (secondary), 2.840
 * (tertiary), F 0.95, Cl 5.967, Br 8.865, I 13.900, S 7.69 (thiol) or 7.97 (sulfide); a C=C or
 * C=N double bond adds 1.733, a C#C triple bond 2.398, and an aromatic bond half a double bond.
 * A bond increment is shared by the two ends. The carbonyl oxygen's refraction holds its double
 * bond.
 * <p>
 * The increments of an atom are {total, heavy-atom part, hydrogen part}: the heavy-atom part is the
 * atom's refraction with its shares of the bond increments, the hydrogen part that of its
 * hydrogens.
 */
public class Refractivity {

    static final double H = 1.100;
    static final double DOUBLE_BOND = 1.733;
    static final double TRIPLE_BOND = 2.398;

    private Molecule mol;
    private double[][] increments;
    private double refractivity;
    private boolean criticalError;

    public void setMolecule(Molecule mol) {
        this.mol = mol;
        increments = null;
    }

    public Molecule getMolecule() {
        return mol;
    }

    /**
     * Works out the atom increments and their sum; flags a critical error for an atom the table
     * doesn't hold.
     */
    public void calcAtomicRefrac() {
        int n = mol.getAtomCount();
        increments = new double[n][3];
        refractivity = 0;
        criticalError = false;
        for (int i = 0; i < n; i++) {
            MolAtom atom = mol.getAtom(i);
            double r = atomRefraction(atom);
            if (Double.isNaN(r)) {
                criticalError = true;
            }
            for (int k = 0; k < atom.getBondCount(); k++) {
                r += bondIncrement(atom.getBond(k)) / 2;
            }
            double h = atom.getAtno() == 1 ? 0 : atom.getImplicitHcount() * H;
            increments[i][0] = r + h;
            increments[i][1] = r;
            increments[i][2] = h;
            refractivity += r + h;
        }
    }

    public boolean getCriticalErrorFlag() {
        return criticalError;
    }

    public double getRefractivity() {
        return refractivity;
    }

    /**
     * @param index the atom index
     * @return {total, heavy-atom part, hydrogen part} of the atom
     */
    public double[] getAtomRefracIncrement(int index) {
        return increments[index];
    }

    private static double atomRefraction(MolAtom atom) {
        int h = atom.getImplicitHcount() + atom.getExplicitHcount();
        switch (atom.getAtno()) {
            case 1: return H;
            case 6: return 2.418;
            case 7: return h >= 2 ? 2.322 : h == 1 ? 2.502 : 2.840;
            case 8:
                if (hasBond(atom, MolBond.DOUBLE)) {
                    return 2.211;
                }
                return h > 0 ? 1.525 : 1.643;
            case 9: return 0.95;
            case 16: return h > 0 ? 7.69 : 7.97;
            case 17: return 5.967;
            case 35: return 8.865;
            case 53: return 13.900;
            default: return Double.NaN;
        }
    }

    private static double bondIncrement(MolBond b) {
        int a1 = b.getAtom1().getAtno();
        int a2 = b.getAtom2().getAtno();
        boolean cc = a1 == 6 && a2 == 6;
        switch (b.getType()) {
            case MolBond.DOUBLE: return cc || a1 + a2 == 13 ? DOUBLE_BOND : 0;
            case MolBond.TRIPLE: return cc ? TRIPLE_BOND : 0;
            case MolBond.AROMATIC: return DOUBLE_BOND / 2;
            default: return 0;
        }
    }

    private static boolean hasBond(MolAtom atom, int type) {
        for (int k = 0; k < atom.getBondCount(); k++) {
            if (atom.getBond(k).getType() == type) {
                return true;
            }
        }
        return false;
    }
}
