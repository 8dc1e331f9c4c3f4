/*
 * Aligns a 2D molecule onto a 2D reference through AlignRigidEasy with a given atom map and
 * records the rotation angle. It also detects whether the fit turned the molecule over. Before
 * aligning, it finds three atoms of the moving molecule forming a clear angle and keeps the sign
 * of their cross product's z. After aligning, it measures the same atoms again, and opposite signs
 * mean wedge bonds must be swapped. setMoleculeToRotate and align must precede isFlipped, rmsd,
 * getRotationAngle and getRotatedMoleculeAndFlipBonds, which otherwise throw
 * IllegalStateException.
 */
package beldetia.marvin.alignment;

import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

/**
 * It allows 2D molecules to be aligned without 3-dimensional rotation. Holds information about wedge changes.
 */
class HitAlignment2D {

    private double angle;
    private final AlignRigidEasy aligner;

    /**
     * Squared-length threshold; atoms closer than 0.001 in the plane count as coincident.
     */
    private static final double NULL_VEC_SIZE = 1.0E-6;
    private static final double Z_COORDINATE_LIMIT = 1.0E-4;
    /**
     * About 0.985; atom triples whose directions lie within 10 degrees of parallel or antiparallel
     * give too small a cross product for a reliable sign.
     */
    private static final double COS_ANGLE_LIMIT = Math.cos(Math.PI / 180.0 * 10.0);
    private boolean flipped;
    private boolean alignWasPerformed = false;


    public HitAlignment2D(Molecule m) {
        check2D(m);
        aligner = new AlignRigidEasy();
        aligner.setReference(m);
    }

    public void setMoleculeToRotate(Molecule m2) {
        check2D(m2);
        aligner.setRotatable(m2);
        // A new moving molecule invalidates earlier results until align runs again.
        alignWasPerformed = false;
    }

    /**
     * Moves moleculeToRotate into referenceMolecule's coordinate system and places them in the same plane. Flipping wedge bonds.
     */
    public void align(final int[][] map) throws AlignmentException {
        // Measured on the moving molecule's coordinates before the fit; null when it has fewer
        // than three atoms or no usable triple.
        final Norm before = normalOfMolecule(aligner.getRotatedCoordinates());

        aligner.align(map);
        // A map that can only be matched by rotating out of the plane leaves some |z| above 1e-4
        // and is reported as a mapping error.
        checkZExpansion(aligner.getRotatedCoordinates()); // bug check
        double[] q = aligner.getQuaternion();
        // Math.acos gives radians, so q[0] of 0.866 yields about 1.047 (60 degrees).
        angle = 2 * Math.acos(q[0]);

        if (before != null) {
            // The same atom indices are reused so the two signs are comparable.
            final Norm after = normalOfAtoms(aligner.getRotatedCoordinates(), before.i, before.j, before.k);
            if (after == null) {
                throw new IllegalStateException("coordinates are messed up");
            }

            // E.g. +0.8 before and -0.8 after means the molecule was turned over.
            flipped = before.normalZ * after.normalZ < 0.0;
        } else {
            // Without a usable triple the orientation cannot be compared, so no flip is assumed.
            flipped = false;
        }
        alignWasPerformed = true;
    }

    boolean isFlipped() {
        checkAlignementConsistency();
        return flipped;
    }

    private void checkAlignementConsistency() {
        if (!alignWasPerformed) {
            throw new IllegalStateException("Incorrect usage: use align method first");
        }
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public Molecule getRotatedMolecule() {
        return getRotatedMoleculeAndFlipBonds();
    }

    public Molecule getRotatedMoleculeAndFlipBonds() {
        checkAlignementConsistency();
        Molecule ret = aligner.getRotatedMolecule();
        // After a turn-over each wedge is swapped so drawn stereo keeps its meaning.
        if (flipped) {
            for (MolBond molBond : ret.getBondArray()) {
                flipWedge(molBond);
            }
        }
        return ret;
    }

    private static void checkZExpansion(double[][] crds) throws AlignmentException {
        for (double[] crd : crds) {
            if (Math.abs(crd[2]) > Z_COORDINATE_LIMIT) {
                throw new AlignmentException("2D molecule has been rotated into the 3D space. Atom/atom mapping error!");
            }
        }
    }


    // swaps the two wedge stereo flags (16 and 32 within mask 0x30)
    private static void flipWedge(MolBond b) {
        // Bonds with neither UP nor DOWN in these bits are left unchanged.
        if ((b.getFlags() & MolBond.STEREO1_MASK) == MolBond.UP) {
            b.setFlags(MolBond.DOWN, MolBond.STEREO1_MASK);
        } else if ((b.getFlags() & MolBond.STEREO1_MASK) == MolBond.DOWN) {
            b.setFlags(MolBond.UP, MolBond.STEREO1_MASK);
        }
    }

    public double rmsd() {
        checkAlignementConsistency();
        return aligner.rmsd();
    }

    public double getRotationAngle() {
        checkAlignementConsistency();
        return angle;
    }

    /**
     * Tries the first, middle and last atom first (e.g. 0, 3, 6 for seven atoms), then every
     * triple i<j<k in cubic time, returning the first one accepted; null if none exists, e.g. all
     * atoms on one line.
     */
    private static Norm normalOfMolecule(double[][] crd) {
        if (crd.length < 3) {
            return null;
        }
        int last = crd.length - 1;

        //optimization try 1
        Norm n = normalOfAtoms(crd, 0, (int) (last / 2.), last);
        if (n != null) {
            return n;
        }

        for (int i = 0; i < crd.length; ++i) {
            for (int j = i + 1; j < crd.length; ++j) {
                for (int k = j + 1; k < crd.length; ++k) {
                    final Norm nn = normalOfAtoms(crd, i, j, k);
                    if (nn != null) {
                        return nn;
                    }
                }
            }
        }
        return null;
    }

    private static double[] normalVectorFor(double[] ai, double[] aj) {
        // Unit direction from aj to ai using x and y only; null when the atoms nearly coincide.
        final double[] v = new double[2];

        v[0] = ai[0] - aj[0];
        v[1] = ai[1] - aj[1];
        double length = v[0] * v[0] + v[1] * v[1];
        if (length < NULL_VEC_SIZE) {
            return null;
        }
        length = 1.0 / Math.sqrt(length);
        v[0] *= length;
        v[1] *= length;
        return v;
    }


    private static Norm normalOfAtoms(double[][] crd, int i, int j, int k) {
        final double[] v1 = normalVectorFor(crd[i], crd[j]);
        if (v1 == null) {
            return null;
        }

        final double[] v2 = normalVectorFor(crd[k], crd[j]);
        if (v2 == null) {
            return null;
        }

        // Both directions start at the central atom j; accepting |cos| below cos 10° keeps angles
        // between 10 and 170 degrees.
        if (Math.abs(v1[0] * v2[0] + v1[1] * v2[1]) < COS_ANGLE_LIMIT) {
            return new Norm(normalZ(v1, v2), i, j, k);
        }
        return null;
    }

    private static class Norm {

        double normalZ;
        /**
         * The triple's indices are kept so the same atoms can be remeasured after alignment.
         */
        private final int i, j, k;

        Norm(double z, int i, int j, int k) {
            this.i = i;
            this.j = j;
            this.k = k;
            normalZ = z;
        }
    }

    private static double normalZ(double[] v1, double[] v2) {
        // Z of the 2D cross product; e.g. (1,0) and (0,1) give 1, swapping them gives -1.
        return v1[0] * v2[1] - v1[1] * v2[0];
    }

    private static void check2D(Molecule m) {
        // A wrong dimension throws IllegalArgumentException, while a 2D molecule with a z beyond
        // the limit throws IllegalStateException.
        if (m.getDim() != 2) {
            throw new IllegalArgumentException("Molecule has to be in 2D.");
        }
        for (int i = 0; i < m.getAtomCount(); ++i) {
            if (Math.abs(m.getAtom(i).getZ()) > Z_COORDINATE_LIMIT) {
                throw new IllegalStateException("2D molecule extends to Z direction");
            }
        }
    }
}
