package beldetia.calculations;

import beldetia.calculations.hydrogenize.Hydrogenize;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.Arrays;

/**
 * Molecular polarizability tensor from 3D coordinates by the interacting induced dipole model of
 * Thole with linear damping (van Duijnen and Swart, J. Phys. Chem. A 1998, 102, 2399; a = 1.662):
 * each atom, hydrogens included, carries the isotropic polarizability of
 * {@link AtomPolarizability}; the relay system B mu = E with B(ii) = 1/alpha(i) and
 * B(ij) = lambda3 / r^3 - 3 lambda5 r r^T / r^5 (lambda3 = 4v^3 - 3v^4, lambda5 = v^4 for
 * v = r / (a (alpha(i) alpha(j))^(1/6)) below 1, else 1) is inverted and its 3x3 blocks summed
 * to the molecular tensor.
 */
public class TholePolarizability {

    private static final double A = 1.662;

    private Molecule mol;
    private double[][] tensor;
    private boolean criticalError;

    public void setMolecule(Molecule mol) {
        this.mol = mol.cloneMolecule();
        Hydrogenize.convertImplicitHToExplicit(this.mol);
        tensor = null;
    }

    /**
     * Works out the molecular tensor; flags a critical error when the molecule has no 3D
     * coordinates, an atom has no polarizability, or the system is singular.
     */
    public void calcPolTensor() {
        int n = mol.getAtomCount();
        criticalError = mol.getDim() != 3;
        double[] alpha = new double[n];
        for (int i = 0; i < n; i++) {
            alpha[i] = AtomPolarizability.polarizability(mol.getAtom(i));
            criticalError |= Double.isNaN(alpha[i]);
        }
        if (criticalError) {
            tensor = null;
            return;
        }
        double[][] b = new double[3 * n][3 * n];
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 3; k++) {
                b[3 * i + k][3 * i + k] = 1 / alpha[i];
            }
            MolAtom ai = mol.getAtom(i);
            for (int j = i + 1; j < n; j++) {
                MolAtom aj = mol.getAtom(j);
                double[] r = {aj.getX() - ai.getX(), aj.getY() - ai.getY(), aj.getZ() - ai.getZ()};
                double d = Math.sqrt(r[0] * r[0] + r[1] * r[1] + r[2] * r[2]);
                double v = d / (A * Math.pow(alpha[i] * alpha[j], 1.0 / 6));
                double l3 = v < 1 ? 4 * v * v * v - 3 * v * v * v * v : 1;
                double l5 = v < 1 ? v * v * v * v : 1;
                for (int k = 0; k < 3; k++) {
                    for (int l = 0; l < 3; l++) {
                        double t = (k == l ? l3 / (d * d * d) : 0) - 3 * l5 * r[k] * r[l] / Math.pow(d, 5);
                        b[3 * i + k][3 * j + l] = t;
                        b[3 * j + l][3 * i + k] = t;
                    }
                }
            }
        }
        double[][] inv = invert(b);
        if (inv == null) {
            criticalError = true;
            tensor = null;
            return;
        }
        tensor = new double[3][3];
        for (int i = 0; i < 3 * n; i++) {
            for (int j = 0; j < 3 * n; j++) {
                tensor[i % 3][j % 3] += inv[i][j];
            }
        }
    }

    public boolean getCriticalErrorFlag() {
        return criticalError;
    }

    /** @return the average of the principal components (a third of the trace), in cubic Angstroms */
    public double getAveragePolComp() {
        return (tensor[0][0] + tensor[1][1] + tensor[2][2]) / 3;
    }

    /** @return the principal components (the eigenvalues of the tensor), smallest first */
    public double[] getPrincipalPolComp() {
        double[][] m = {tensor[0].clone(), tensor[1].clone(), tensor[2].clone()};
        // Jacobi rotations
        for (int sweep = 0; sweep < 50; sweep++) {
            double off = m[0][1] * m[0][1] + m[0][2] * m[0][2] + m[1][2] * m[1][2];
            if (off < 1e-20) {
                break;
            }
            for (int p = 0; p < 2; p++) {
                for (int q = p + 1; q < 3; q++) {
                    if (Math.abs(m[p][q]) < 1e-30) {
                        continue;
                    }
                    double theta = (m[q][q] - m[p][p]) / (2 * m[p][q]);
                    double t = Math.signum(theta) / (Math.abs(theta) + Math.sqrt(theta * theta + 1));
                    if (theta == 0) {
                        t = 1;
                    }
                    double c = 1 / Math.sqrt(t * t + 1);
                    double s = t * c;
                    for (int k = 0; k < 3; k++) {
                        double mkp = m[k][p];
                        double mkq = m[k][q];
                        m[k][p] = c * mkp - s * mkq;
                        m[k][q] = s * mkp + c * mkq;
                    }
                    for (int k = 0; k < 3; k++) {
                        double mpk = m[p][k];
                        double mqk = m[q][k];
                        m[p][k] = c * mpk - s * mqk;
                        m[q][k] = s * mpk + c * mqk;
                    }
                }
            }
        }
        double[] e = {m[0][0], m[1][1], m[2][2]};
        Arrays.sort(e);
        return e;
    }

    /** Gauss-Jordan inversion with partial pivoting; null if singular. */
    private static double[][] invert(double[][] a) {
        int n = a.length;
        double[][] m = new double[n][2 * n];
        for (int i = 0; i < n; i++) {
            System.arraycopy(a[i], 0, m[i], 0, n);
            m[i][n + i] = 1;
        }
        for (int c = 0; c < n; c++) {
            int p = c;
            for (int r = c + 1; r < n; r++) {
                if (Math.abs(m[r][c]) > Math.abs(m[p][c])) {
                    p = r;
                }
            }
            if (Math.abs(m[p][c]) < 1e-12) {
                return null;
            }
            double[] tmp = m[p];
            m[p] = m[c];
            m[c] = tmp;
            double d = m[c][c];
            for (int k = 0; k < 2 * n; k++) {
                m[c][k] /= d;
            }
            for (int r = 0; r < n; r++) {
                if (r != c && m[r][c] != 0) {
                    double f = m[r][c];
                    for (int k = 0; k < 2 * n; k++) {
                        m[r][k] -= f * m[c][k];
                    }
                }
            }
        }
        double[][] inv = new double[n][n];
        for (int i = 0; i < n; i++) {
            System.arraycopy(m[i], n, inv[i], 0, n);
        }
        return inv;
    }
}
