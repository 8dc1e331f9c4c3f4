package beldetia.marvin.modelling.struc;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

/**
 * Geometry helpers of the alignment code on coordinate arrays (one row of x, y, z per atom):
 * coordinates in and out of a molecule, dihedral angles and rigid rotation of atoms about a bond.
 * Angles are in radians.
 */
public final class MolGeom {

    /** Bond angles closer to 180 degrees than this (radians) make a dihedral undefined. */
    private static final double LINEAR_LIMIT = Math.toRadians(0.5);

    private MolGeom() {
    }

    /** Thrown when a dihedral is asked over a linear bond angle, where it is undefined. */
    public static class LinearBondAngleException extends Exception {
        private static final long serialVersionUID = 1L;

        /** @param msg the message */
        public LinearBondAngleException(String msg) {
            super(msg);
        }
    }

    /**
     * Returns the coordinates of a molecule (the name's spelling is the one callers use).
     * @param m the molecule
     * @return a new array, one row of x, y, z per atom
     */
    public static double[][] getCoordniates(Molecule m) {
        double[][] c = new double[m.getAtomCount()][];
        for (int i = 0; i < c.length; i++) {
            MolAtom a = m.getAtom(i);
            c[i] = new double[] {a.getX(), a.getY(), a.getZ()};
        }
        return c;
    }

    /**
     * Sets the coordinates of the atoms of a molecule.
     * @param m the molecule
     * @param crd one row of x, y, z per atom
     */
    public static void putCoordinates(Molecule m, double[][] crd) {
        for (int i = 0; i < m.getAtomCount(); i++) {
            m.getAtom(i).setXYZ(crd[i][0], crd[i][1], crd[i][2]);
        }
    }

    /**
     * Returns the dihedral angle a1-a2-a3-a4: positive when, looking from a2 along the a2-a3 bond,
     * the a3-a4 bond is turned clockwise from the a2-a1 bond.
     * @param a1 first atom
     * @param a2 second atom
     * @param a3 third atom
     * @param a4 fourth atom
     * @param crd the coordinates
     * @param checkLinear true to refuse a linear a1-a2-a3 or a2-a3-a4 angle
     * @return the angle in (-pi, pi]
     * @throws LinearBondAngleException if checkLinear and an angle is linear
     */
    public static double getDihedral(int a1, int a2, int a3, int a4, double[][] crd, boolean checkLinear)
            throws LinearBondAngleException {
        double[] b1 = minus(crd[a2], crd[a1]);
        double[] b2 = minus(crd[a3], crd[a2]);
        double[] b3 = minus(crd[a4], crd[a3]);
        if (checkLinear && (isLinear(b1, b2) || isLinear(b2, b3))) {
            throw new LinearBondAngleException("Linear bond angle at the dihedral " + a1 + "-" + a2 + "-" + a3 + "-" + a4);
        }
        double[] n1 = cross(b1, b2);
        double[] n2 = cross(b2, b3);
        double len = Math.sqrt(dot(b2, b2));
        return Math.atan2(len * dot(b1, n2), dot(n1, n2));
    }

    /**
     * Returns the turn that brings one angle to another, in (-pi, pi].
     * @param target the angle to reach
     * @param current the present angle
     * @return target - current, reduced to (-pi, pi]
     */
    public static double dihedralDifference(double target, double current) {
        double d = (target - current) % (2 * Math.PI);
        if (d > Math.PI) {
            d -= 2 * Math.PI;
        } else if (d <= -Math.PI) {
            d += 2 * Math.PI;
        }
        return d;
    }

    /**
     * Rotates atoms rigidly about the axis from atom a2 to atom a3, right-handed (by a unit
     * quaternion): rotating the a3 side of a dihedral a1-a2-a3-a4 by the angle adds it to the
     * dihedral.
     * @param crd the coordinates, changed in place
     * @param atoms the atoms to rotate
     * @param angle the angle in radians
     * @param a2 the first axis atom
     * @param a3 the second axis atom
     * @param tmp scratch space of at least 3
     */
    public static void rigidRotateQ(double[][] crd, int[] atoms, double angle, int a2, int a3, double[] tmp) {
        double[] axis = minus(crd[a3], crd[a2]);
        double len = Math.sqrt(dot(axis, axis));
        if (len == 0) {
            return;
        }
        double s = Math.sin(angle / 2) / len;
        double w = Math.cos(angle / 2);
        double x = axis[0] * s;
        double y = axis[1] * s;
        double z = axis[2] * s;
        double[][] r = {
            {w * w + x * x - y * y - z * z, 2 * (x * y - w * z), 2 * (x * z + w * y)},
            {2 * (x * y + w * z), w * w - x * x + y * y - z * z, 2 * (y * z - w * x)},
            {2 * (x * z - w * y), 2 * (y * z + w * x), w * w - x * x - y * y + z * z}};
        double[] o = crd[a2].clone();
        for (int a : atoms) {
            for (int k = 0; k < 3; k++) {
                tmp[k] = crd[a][k] - o[k];
            }
            for (int k = 0; k < 3; k++) {
                crd[a][k] = o[k] + r[k][0] * tmp[0] + r[k][1] * tmp[1] + r[k][2] * tmp[2];
            }
        }
    }

    private static boolean isLinear(double[] u, double[] v) {
        double c = dot(u, v) / Math.sqrt(dot(u, u) * dot(v, v));
        return Math.acos(Math.max(-1, Math.min(1, Math.abs(c)))) < LINEAR_LIMIT;
    }

    private static double[] minus(double[] a, double[] b) {
        return new double[] {a[0] - b[0], a[1] - b[1], a[2] - b[2]};
    }

    private static double[] cross(double[] u, double[] v) {
        return new double[] {u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0]};
    }

    private static double dot(double[] u, double[] v) {
        return u[0] * v[0] + u[1] * v[1] + u[2] * v[2];
    }
}
