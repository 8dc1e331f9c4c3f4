package beldetia.marvin.alignment;

import beldetia.marvin.modelling.linalg.JLinAlg;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

/**
 * Rigid superposition of one molecule (the rotatable) onto another (the reference) on paired
 * atoms: the least-squares rotation and translation by the quaternion method (the eigenvector of
 * the largest eigenvalue of the 4x4 key matrix of the pair correlations). The rotation is computed
 * by {@link #align(int[][])} and applied to the rotatable molecule by {@link #getRotatedMolecule()}.
 */
class AlignRigidEasy {

    private Molecule reference;
    private Molecule rotatable;
    /** Unit quaternion of the last fit, w first. */
    private double[] quaternion = {1, 0, 0, 0};
    /** Rotation matrix of the quaternion. */
    private double[][] rotation = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
    private double[] refCenter = new double[3];
    private double[] rotCenter = new double[3];
    private double rmsd;

    AlignRigidEasy() {
    }

    /** @param m the molecule that stays in place */
    public void setReference(Molecule m) {
        reference = m;
    }

    /** @return the molecule that stays in place */
    public Molecule getReference() {
        return reference;
    }

    /** @param m the molecule that is moved onto the reference; the fit is reset */
    public void setRotatable(Molecule m) {
        rotatable = m;
        quaternion = new double[] {1, 0, 0, 0};
        rotation = new double[][] {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
        refCenter = new double[3];
        rotCenter = new double[3];
        rmsd = 0;
    }

    /**
     * Computes the best rigid fit of the paired atoms.
     * @param pairs pairs of atom indices: {reference atom, rotatable atom}
     */
    public void align(int[][] pairs) {
        int n = pairs.length;
        if (n == 0) {
            setRotatable(rotatable);
            return;
        }
        double[][] x = new double[n][];
        double[][] y = new double[n][];
        refCenter = new double[3];
        rotCenter = new double[3];
        for (int k = 0; k < n; k++) {
            y[k] = crd(reference.getAtom(pairs[k][0]));
            x[k] = crd(rotatable.getAtom(pairs[k][1]));
            for (int c = 0; c < 3; c++) {
                refCenter[c] += y[k][c] / n;
                rotCenter[c] += x[k][c] / n;
            }
        }
        double[][] s = new double[3][3];
        for (int k = 0; k < n; k++) {
            for (int p = 0; p < 3; p++) {
                for (int q = 0; q < 3; q++) {
                    s[p][q] += (x[k][p] - rotCenter[p]) * (y[k][q] - refCenter[q]);
                }
            }
        }
        double[][] key = {
            {s[0][0] + s[1][1] + s[2][2], s[1][2] - s[2][1], s[2][0] - s[0][2], s[0][1] - s[1][0]},
            {s[1][2] - s[2][1], s[0][0] - s[1][1] - s[2][2], s[0][1] + s[1][0], s[2][0] + s[0][2]},
            {s[2][0] - s[0][2], s[0][1] + s[1][0], -s[0][0] + s[1][1] - s[2][2], s[1][2] + s[2][1]},
            {s[0][1] - s[1][0], s[2][0] + s[0][2], s[1][2] + s[2][1], -s[0][0] - s[1][1] + s[2][2]}};
        quaternion = JLinAlg.largestEigenvector(key);
        if (quaternion[0] < 0) {
            for (int i = 0; i < 4; i++) {
                quaternion[i] = -quaternion[i];
            }
        }
        double w = quaternion[0], qx = quaternion[1], qy = quaternion[2], qz = quaternion[3];
        rotation = new double[][] {
            {w * w + qx * qx - qy * qy - qz * qz, 2 * (qx * qy - w * qz), 2 * (qx * qz + w * qy)},
            {2 * (qx * qy + w * qz), w * w - qx * qx + qy * qy - qz * qz, 2 * (qy * qz - w * qx)},
            {2 * (qx * qz - w * qy), 2 * (qy * qz + w * qx), w * w - qx * qx - qy * qy + qz * qz}};
        double sum = 0;
        for (int k = 0; k < n; k++) {
            double[] t = transform(x[k]);
            for (int c = 0; c < 3; c++) {
                sum += (t[c] - y[k][c]) * (t[c] - y[k][c]);
            }
        }
        rmsd = Math.sqrt(sum / n);
    }

    /** @return the root mean square distance of the paired atoms after the last fit */
    public double rmsd() {
        return rmsd;
    }

    /** @return the unit quaternion of the last fit's rotation, w at index 0 */
    public double[] getQuaternion() {
        return quaternion.clone();
    }

    /** @return the coordinates of all atoms of the rotatable molecule moved by the last fit */
    public double[][] getRotatedCoordinates() {
        double[][] c = new double[rotatable.getAtomCount()][];
        for (int i = 0; i < c.length; i++) {
            c[i] = transform(crd(rotatable.getAtom(i)));
        }
        return c;
    }

    /**
     * Moves the rotatable molecule in place by the last fit.
     * @return the rotatable molecule
     */
    public Molecule getRotatedMolecule() {
        double[][] c = getRotatedCoordinates();
        for (int i = 0; i < c.length; i++) {
            rotatable.getAtom(i).setXYZ(c[i][0], c[i][1], c[i][2]);
        }
        // the fit is now in the coordinates: moving again would move twice
        rotation = new double[][] {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
        refCenter = new double[3];
        rotCenter = new double[3];
        return rotatable;
    }

    /**
     * Returns a new molecule holding a copy of the reference and a copy of the rotatable moved by
     * the last fit (reference atoms first).
     * @return the fused molecule
     */
    public Molecule getReferenceAndRotatedFused() {
        Molecule fused = reference.clone();
        Molecule rot = rotatable.clone();
        double[][] c = getRotatedCoordinates();
        for (int i = 0; i < c.length; i++) {
            rot.getAtom(i).setXYZ(c[i][0], c[i][1], c[i][2]);
        }
        fused.fuse(rot);
        fused.setDim(Math.max(reference.getDim(), rotatable.getDim()));
        return fused;
    }

    private double[] transform(double[] p) {
        double[] d = {p[0] - rotCenter[0], p[1] - rotCenter[1], p[2] - rotCenter[2]};
        double[] r = new double[3];
        for (int i = 0; i < 3; i++) {
            r[i] = refCenter[i] + rotation[i][0] * d[0] + rotation[i][1] * d[1] + rotation[i][2] * d[2];
        }
        return r;
    }

    private static double[] crd(MolAtom a) {
        return new double[] {a.getX(), a.getY(), a.getZ()};
    }
}
