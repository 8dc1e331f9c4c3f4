package beldetia.calculations;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

/**
 * Sigma and pi orbital electronegativities by partial equalization of orbital electronegativity
 * (Gasteiger and Marsili, Tetrahedron 1980, 36, 3219). The electronegativity of an orbital is
 * chi = a + b q + c q^2 of the atom's charge q in it. Starting from the formal charges, in each of
 * six rounds k every bond moves the charge (chi(j) - chi(i)) / chi+(i) * 0.5^k to the more
 * electronegative atom j from i, where chi+(i) = a + b + c is the cation value of the less
 * electronegative one (20.02 for hydrogen). Sigma orbitals (with the implicit hydrogens) and
 * pi orbitals (over double, triple and aromatic bonds) are equalized apart.
 */
public class Charge {

    private static final int ROUNDS = 6;
    private static final double H_CATION = 20.02;

    private Molecule mol;
    private double[] sigma;
    private double[] pi;
    private boolean criticalError;

    public void setMolecule(Molecule mol) {
        this.mol = mol;
        sigma = null;
        pi = null;
    }

    /**
     * Works out the sigma and pi orbital electronegativities; flags a critical error for an atom
     * the sigma table doesn't hold.
     */
    public void calcCharges() {
        int n = mol.getAtomCount();
        int nh = 0;
        for (int i = 0; i < n; i++) {
            nh += mol.getAtom(i).getImplicitHcount();
        }
        // sigma: the atoms, then one node per implicit hydrogen bonded to its atom
        double[][] p = new double[n + nh][];
        double[] q = new double[n + nh];
        int[][] bonds = new int[mol.getBondCount() + nh][];
        criticalError = false;
        int h = n;
        for (int i = 0; i < n; i++) {
            MolAtom atom = mol.getAtom(i);
            p[i] = sigmaParameters(atom);
            if (p[i] == null) {
                criticalError = true;
                p[i] = new double[] {Double.NaN, 0, 0};
            }
            q[i] = atom.getCharge();
            for (int k = 0; k < atom.getImplicitHcount(); k++) {
                p[h] = sigmaParameters(1, 3);
                bonds[mol.getBondCount() + h - n] = new int[] {i, h};
                h++;
            }
        }
        for (int b = 0; b < mol.getBondCount(); b++) {
            MolBond bond = mol.getBond(b);
            bonds[b] = new int[] {mol.indexOf(bond.getAtom1()), mol.indexOf(bond.getAtom2())};
        }
        double[] chi = equalize(p, q, bonds);
        sigma = new double[n];
        System.arraycopy(chi, 0, sigma, 0, n);

        // pi: the atoms with a multiple bond, over their multiple bonds
        double[][] pp = new double[n][];
        double[] pq = new double[n];
        int m = 0;
        for (int b = 0; b < mol.getBondCount(); b++) {
            if (mol.getBond(b).getType() >= MolBond.DOUBLE && mol.getBond(b).getType() <= MolBond.AROMATIC) {
                m++;
            }
        }
        int[][] pbonds = new int[m][];
        m = 0;
        for (int b = 0; b < mol.getBondCount(); b++) {
            MolBond bond = mol.getBond(b);
            if (bond.getType() >= MolBond.DOUBLE && bond.getType() <= MolBond.AROMATIC) {
                int i = mol.indexOf(bond.getAtom1());
                int j = mol.indexOf(bond.getAtom2());
                pbonds[m++] = new int[] {i, j};
                pp[i] = piParameters(bond.getAtom1().getAtno());
                pp[j] = piParameters(bond.getAtom2().getAtno());
            }
        }
        for (int i = 0; i < n; i++) {
            if (pp[i] == null) {
                pp[i] = new double[] {Double.NaN, 0, 0};
            } else {
                pq[i] = mol.getAtom(i).getCharge();
            }
        }
        pi = equalize(pp, pq, pbonds);
    }

    /**
     * Works out the electronegativities of the major resonance structure. No resonance structures
     * are enumerated: the input structure stands for the major one.
     */
    public void calcMajorResonanceCharge() {
        calcCharges();
    }

    public boolean getCriticalErrorFlag() {
        return criticalError;
    }

    /** @return the sigma orbital electronegativity of the atom */
    public double getSigmaOEN(int index) {
        return sigma[index];
    }

    /** @return the pi orbital electronegativity of the atom, NaN if it has no pi orbital */
    public double getPiOEN(int index) {
        return pi[index];
    }

    private static double[] equalize(double[][] p, double[] q, int[][] bonds) {
        double[] chi = new double[q.length];
        double damp = 1;
        for (int k = 1; k <= ROUNDS; k++) {
            for (int i = 0; i < q.length; i++) {
                chi[i] = chi(p[i], q[i]);
            }
            damp *= 0.5;
            double[] dq = new double[q.length];
            for (int[] b : bonds) {
                int lo = chi[b[0]] <= chi[b[1]] ? b[0] : b[1];
                int hi = lo == b[0] ? b[1] : b[0];
                if (Double.isNaN(chi[lo]) || Double.isNaN(chi[hi])) {
                    continue;
                }
                double cation = p[lo] == H_PARAMETERS ? H_CATION : p[lo][0] + p[lo][1] + p[lo][2];
                double t = (chi[hi] - chi[lo]) / cation * damp;
                dq[lo] += t;
                dq[hi] -= t;
            }
            for (int i = 0; i < q.length; i++) {
                q[i] += dq[i];
            }
        }
        for (int i = 0; i < q.length; i++) {
            chi[i] = chi(p[i], q[i]);
        }
        return chi;
    }

    private static double chi(double[] p, double q) {
        return p[0] + p[1] * q + p[2] * q * q;
    }

    private static final double[] H_PARAMETERS = {7.17, 6.24, -0.56};

    private static double[] sigmaParameters(MolAtom atom) {
        return sigmaParameters(atom.getAtno(), AtomPolarizability.hybridization(atom));
    }

    /** Gasteiger-Marsili sigma parameters a, b, c by element and hybridization (1 sp, 2 sp2, 3 sp3). */
    private static double[] sigmaParameters(int atno, int hyb) {
        switch (atno) {
            case 1: return H_PARAMETERS;
            case 6: return hyb == 3 ? new double[] {7.98, 9.18, 1.88}
                    : hyb == 2 ? new double[] {8.79, 9.32, 1.51} : new double[] {10.39, 9.45, 0.73};
            case 7: return hyb == 3 ? new double[] {11.54, 10.82, 1.36}
                    : hyb == 2 ? new double[] {12.87, 11.15, 0.85} : new double[] {15.68, 11.70, -0.27};
            case 8: return hyb == 3 ? new double[] {14.18, 12.92, 1.39} : new double[] {17.07, 13.79, 0.47};
            case 9: return new double[] {14.66, 13.85, 2.31};
            case 16: return new double[] {10.14, 9.13, 1.38};
            case 17: return new double[] {11.00, 9.69, 1.35};
            case 35: return new double[] {10.08, 8.47, 1.16};
            case 53: return new double[] {9.90, 7.96, 0.96};
            default: return null;
        }
    }

    /** Pi parameters a, b, c of a trigonal atom's p orbital holding one electron. */
    private static double[] piParameters(int atno) {
        switch (atno) {
            case 6: return new double[] {5.60, 8.93, 2.94};
            case 7: return new double[] {7.95, 9.73, 2.56};
            case 8: return new double[] {8.52, 10.58, 2.54};
            default: return null;
        }
    }
}
