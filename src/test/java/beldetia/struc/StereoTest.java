/*
 * Checks that chirality and parity follow 3D coordinates and CIP priorities for one tetrahedral
 * centre. Also checks that setChirality picks a parity when there are no coordinates, and that
 * getStereo2 reads cis or trans from 2D positions.
 */
package beldetia.struc;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Parity and chirality of tetrahedral centres, cis/trans of double bonds.
 */
class StereoTest {

    /** CHBrClF with the hydrogen implicit, seen from +z with H away: Br, Cl, F clockwise when sign is 1. */
    private static Molecule bromochlorofluoromethane(double sign) {
        Molecule m = new Molecule();
        MolAtom c = new MolAtom(6, 0, 0, 0);
        MolAtom br = new MolAtom(35, 0, 1, 0.33);
        // Ligands sit at z = 0.33, so the implicit hydrogen points to -z. The sign mirrors the x
        // coordinates, which gives the enantiomer.
        MolAtom cl = new MolAtom(17, sign * 0.87, -0.5, 0.33);
        MolAtom f = new MolAtom(9, sign * -0.87, -0.5, 0.33);
        m.add(c);
        m.add(f);
        m.add(cl);
        m.add(br);
        m.add(new MolBond(c, f));
        m.add(new MolBond(c, cl));
        m.add(new MolBond(c, br));
        // Dimension 3 makes the z coordinates count.
        m.setDim(3);
        return m;
    }

    @Test
    void chiralityFollowsThe3dCoordinatesAndPriorities() {
        Molecule r = bromochlorofluoromethane(1);
        Molecule s = bromochlorofluoromethane(-1);
        // With the hydrogen pointing away, the priorities Br > Cl > F run clockwise, which gives
        // R.
        assertEquals(MoleculeGraph.CHIRALITY_R, r.getChirality(0));
        assertEquals(MoleculeGraph.CHIRALITY_S, s.getChirality(0));
        assertTrue(r.getParity(0) != s.getParity(0));
    }

    @Test
    void setChiralitySetsTheParityThatGivesIt() {
        Molecule m = bromochlorofluoromethane(1);
        // Dimension 0 drops the coordinates, so the centre stays undefined until a parity is set.
        m.setDim(0);
        assertEquals(MoleculeGraph.PARITY_EITHER, m.getChirality(0));
        assertTrue(m.setChirality(0, MoleculeGraph.CHIRALITY_S));
        assertEquals(MoleculeGraph.CHIRALITY_S, m.getChirality(0));
        Molecule methane = TestMolecules.atom(6, 0);
        assertEquals(0, methane.getChirality(0));
        // Methane has four identical ligands, so it has no chirality and setting one fails.
        assertEquals(false, methane.setChirality(0, MoleculeGraph.CHIRALITY_R));
    }

    @Test
    void cisTransFromThe2dDrawing() {
        Molecule m = new Molecule();
        MolAtom c1 = new MolAtom(6, 0, 0, 0);
        MolAtom c2 = new MolAtom(6, 1.3, 0, 0);
        MolAtom a = new MolAtom(6, -0.7, 1, 0);
        MolAtom b = new MolAtom(6, 2.0, 1, 0);
        m.add(c1);
        m.add(c2);
        m.add(a);
        m.add(b);
        MolBond db = new MolBond(c1, c2, MolBond.DOUBLE);
        m.add(db);
        m.add(new MolBond(c1, a));
        m.add(new MolBond(c2, b));
        m.setDim(2);
        // Both substituents are at y = 1, on the same side of the double bond.
        assertEquals(MolBond.CIS, m.getStereo2(db));
        b.setXYZ(2.0, -1, 0);
        // Moving b to y = -1 puts it on the other side.
        assertEquals(MolBond.TRANS, m.getStereo2(db));
    }
}
