package beldetia.marvin.util;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RgMolecule;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out several structures side by side so that they do not overlap.
 */
public final class CleanUtil {

    /** Gap between two neighbouring structures, in Angstroms. */
    private static final double GAP = 2.0;

    private CleanUtil() {
    }

    /**
     * Places the structures in a row from left to right, each vertically centred on the first
     * one (or on the fixed one), in the x-y plane.
     * @param mols the structures
     * @param dim the dimension of the layout; only 2 moves the structures
     * @param fixed the index of the structure that keeps its place, or -1 to move all
     */
    public static void arrangeMolecules(MoleculeGraph[] mols, int dim, int fixed) {
        if (dim != 2 || mols.length == 0) {
            return;
        }
        int ref = fixed >= 0 && fixed < mols.length ? fixed : 0;
        double[] rb = bounds(mols[ref]);
        double cy = (rb[1] + rb[3]) / 2;
        // structures before the fixed one go to its left, the others to its right
        double right = rb[2];
        double left = rb[0];
        for (int i = ref - 1; i >= 0; i--) {
            double[] b = bounds(mols[i]);
            translate(mols[i], left - GAP - b[2], cy - (b[1] + b[3]) / 2);
            left -= GAP + (b[2] - b[0]);
        }
        for (int i = ref + 1; i < mols.length; i++) {
            double[] b = bounds(mols[i]);
            translate(mols[i], right + GAP - b[0], cy - (b[1] + b[3]) / 2);
            right += GAP + (b[2] - b[0]);
        }
    }

    /**
     * Arranges the root structure and the R-group members of an R-group molecule in a row, the
     * root keeping its place.
     * @param mol the R-group molecule
     */
    public static void arrangeComponents(RgMolecule mol) {
        List<MoleculeGraph> l = new ArrayList<>();
        l.add(mol.getRoot());
        for (int i = 0; i < mol.getRgroupCount(); i++) {
            for (int j = 0; j < mol.getRgroupMemberCount(i); j++) {
                Molecule m = mol.getRgroupMember(i, j);
                l.add(m);
            }
        }
        arrangeMolecules(l.toArray(new MoleculeGraph[0]), 2, 0);
    }

    /**
     * Arranges the components of an R-group molecule as {@link #arrangeComponents(RgMolecule)};
     * any other molecule keeps its place.
     * @param mol the molecule
     */
    public static void arrangeComponents(Molecule mol) {
        if (mol instanceof RgMolecule) {
            arrangeComponents((RgMolecule) mol);
        }
    }

    /**
     * Turns each wavy single bond that starts at an end of a double bond into a plain single bond
     * and marks the double bond as cis/trans unknown, the form the calculations read.
     * @param mol the molecule
     */
    public static void setCTWigglyBond(Molecule mol) {
        for (int i = 0; i < mol.getBondCount(); i++) {
            MolBond b = mol.getBond(i);
            if (b.getType() != MolBond.SINGLE || (b.getFlags() & MolBond.STEREO1_MASK) != MolBond.WAVY) {
                continue;
            }
            for (MolBond d : b.getAtom1().bonds()) {
                if (d.getType() == MolBond.DOUBLE) {
                    b.setFlags(0, MolBond.STEREO1_MASK);
                    d.setFlags(MolBond.CTUNKNOWN, MolBond.STEREO2_MASK);
                }
            }
        }
    }

    /** @return {minX, minY, maxX, maxY}; all zero for an empty structure */
    private static double[] bounds(MoleculeGraph g) {
        if (g.getAtomCount() == 0) {
            return new double[4];
        }
        double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int i = 0; i < g.getAtomCount(); i++) {
            MolAtom a = g.getAtom(i);
            b[0] = Math.min(b[0], a.getX());
            b[1] = Math.min(b[1], a.getY());
            b[2] = Math.max(b[2], a.getX());
            b[3] = Math.max(b[3], a.getY());
        }
        return b;
    }

    private static void translate(MoleculeGraph g, double dx, double dy) {
        for (int i = 0; i < g.getAtomCount(); i++) {
            MolAtom a = g.getAtom(i);
            a.setXYZ(a.getX() + dx, a.getY() + dy, a.getZ());
        }
    }
}
