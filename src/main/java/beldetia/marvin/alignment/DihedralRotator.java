/*
 * Rotates the atoms on one side of the a2–a3 bond about that bond. Coordinates are taken from m
 * into crd at construction. Each rotation changes crd and writes it back to m with putCoordinates,
 * so successive calls build on each other. rotateTo turns the a1-a2-a3-a4 dihedral to a target by
 * rotating by the difference from its measured value.
 */
package beldetia.marvin.alignment;

import beldetia.marvin.modelling.struc.MolGeom;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;

import java.util.BitSet;

/**
 * Rotates atoms along a bond by a specified dihedral angle.
 *
 */
@PublicApi
public class DihedralRotator {
    int [][]            ctab;
    Molecule            m;
    double [][]         crd;
    BitSet              visited;
    int                 visitedCount = 0;
    int []              atomsToRotate;

    public DihedralRotator(Molecule m) {
        this.m = m;
        this.ctab = m.getCtab();
        crd = MolGeom.getCoordniates(m);
        visited = new BitSet(m.getAtomCount());
        atomsToRotate = new int[m.getAtomCount()];
    }

    public Molecule rotateTo(double angle, final int a1, final int a2, final int a3, final int a4) {
        try {
            double anCurrent = MolGeom.getDihedral(a1, a2, a3, a4, crd, true);
            final double diff = MolGeom.dihedralDifference(angle, anCurrent);
            rotateBy(diff, a1, a2, a3, a4);
        } catch (MolGeom.LinearBondAngleException ex) {
            ex.printStackTrace();
        }
        return m;
    }

    public Molecule rotateBy(double angle, final int a1, final int a2, final int a3, final int a4) {
        getAtomsToRotate(a2, a3);
        int []  rot = new int[visitedCount];
        System.arraycopy(atomsToRotate, 0, rot, 0, visitedCount);
        MolGeom.rigidRotateQ(crd, rot, angle, a2, a3, new double[3]);
        MolGeom.putCoordinates(m, crd);
        return m;
    }

    private void traverseOnBonds(int atom) {
        for (int i=0; i<ctab[atom].length; ++i) {
            final int neigh = ctab[atom][i];
            if (!visited.get(neigh)) {
                atomsToRotate[visitedCount++] = neigh;
                visited.set(neigh, true);
                traverseOnBonds(neigh);
            }
        }
    }

    private void getAtomsToRotate(final int atom2, final int atom3) {
        visitedCount = 0;
        visited.clear();
        // Marking atom2 first keeps the depth-first walk from crossing the axis bond. Atoms that
        // atom3 reaches by another path, as in a ring, are still collected.
        visited.set(atom2);
        traverseOnBonds(atom3);
    }
}
