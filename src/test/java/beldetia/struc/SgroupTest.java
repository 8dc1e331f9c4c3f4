/*
 * Builds benzoic acid with its carboxy atoms in a superatom S-group. Checks contraction to one
 * atom and expansion back, cloning of a contracted molecule, ungrouping, and removal of a group
 * atom. The helper returns the group through a one-element array alongside the molecule.
 */
package beldetia.struc;

import beldetia.struc.sgroup.SuperatomSgroup;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * S-groups: contraction into a superatom and back, ungrouping, crossing bonds.
 */
class SgroupTest {

    /** Benzene with a carboxy group (atoms 6, 7, 8) as a superatom "COOH". */
    private static Molecule benzoicAcid(SuperatomSgroup[] out) {
        Molecule m = TestMolecules.benzene();
        MolAtom c = new MolAtom(6);
        MolAtom o1 = new MolAtom(8);
        MolAtom o2 = new MolAtom(8);
        m.add(c);
        m.add(o1);
        m.add(o2);
        m.add(new MolBond(m.getAtom(0), c));
        m.add(new MolBond(c, o1, MolBond.DOUBLE));
        m.add(new MolBond(c, o2));
        // The factory returns the general type, so the result is cast to reach setSubscript and
        // the atom methods.
        SuperatomSgroup sg = (SuperatomSgroup) SgroupFactory.createSgroup(m, SgroupType.SUPERATOM);
        sg.setSubscript("COOH");
        sg.add(c);
        sg.add(o1);
        sg.add(o2);
        m.addSgroup(sg, true);
        out[0] = sg;
        return m;
    }

    @Test
    void contractReplacesTheGroupByOneAtomAndExpandRestoresIt() {
        SuperatomSgroup[] sg = new SuperatomSgroup[1];
        Molecule m = benzoicAcid(sg);
        // Only the bond from ring atom 0 to the carboxy carbon leaves the group.
        assertEquals(1, sg[0].findCrossingBonds().length);
        sg[0].contract(0);
        assertEquals(Sgroup.XSTATE_C, sg[0].getXState());
        assertTrue(m.hasContractedSgroup());
        // Six ring atoms plus the superatom; six ring bonds plus the one crossing bond.
        assertEquals(7, m.getAtomCount());
        assertEquals(7, m.getBondCount());
        assertNotNull(sg[0].getSuperAtom());
        assertSame(m.getAtom(0), sg[0].getSuperAtom().getLigand(0));
        assertEquals("COOH", sg[0].getSuperAtom().getSymbol());

        MolAtom superAtom = sg[0].getSuperAtom();
        MolAtom cl = new MolAtom(17);
        m.add(cl);
        // Added while the group is contracted, the chlorine takes index 7, after the superatom.
        m.add(new MolBond(m.getAtom(3), cl));
        Molecule copy = m.clone();
        assertEquals(8, copy.getAtomCount());
        assertEquals(8, m.getAtomCount(), "cloning leaves the source contracted");
        // Cloning leaves the source's superatom object in place.
        assertSame(superAtom, sg[0].getSuperAtom());
        assertEquals(6, m.indexOf(superAtom), "the superatom keeps its index");
        assertEquals(6, copy.indexOf(((SuperatomSgroup) copy.getSgroup(0)).getSuperAtom()));
        assertEquals(17, copy.getAtom(7).getAtno());

        m.expandSgroups();
        // 6 ring + 3 group + chlorine = 10 atoms. 6 ring bonds, 3 group bonds and 1 chlorine bond
        // = 10.
        assertEquals(10, m.getAtomCount());
        assertEquals(10, m.getBondCount());
        assertNull(sg[0].getSuperAtom());
        // The group atoms refill indices 6 to 8, which pushes chlorine from 7 to 9.
        assertEquals(17, m.getAtom(9).getAtno(), "the group atoms come back where the superatom stood");
        // The two oxygens share one hydrogen between them, on the hydroxyl.
        assertEquals(0, m.getAtom(8).getImplicitHcount() + m.getAtom(7).getImplicitHcount() - 1);
        assertSame(m.getAtom(0), m.getAtom(6).getBondTo(m.getAtom(0)).getOtherAtom(m.getAtom(6)));

        ((SuperatomSgroup) copy.getSgroup(0)).expand(0);
        assertEquals(10, copy.getAtomCount());
    }

    @Test
    void ungroupDropsTheGroupAndKeepsTheAtoms() {
        SuperatomSgroup[] sg = new SuperatomSgroup[1];
        Molecule m = benzoicAcid(sg);
        sg[0].contract(0);
        m.ungroupSgroups();
        assertEquals(0, m.getSgroupCount());
        // Ungrouping gives back all nine atoms of the acid.
        assertEquals(9, m.getAtomCount());
        assertFalse(m.hasContractedSgroup());
    }

    @Test
    void removingAnAtomTakesItOutOfItsGroups() {
        SuperatomSgroup[] sg = new SuperatomSgroup[1];
        Molecule m = benzoicAcid(sg);
        m.removeAtom(m.getAtom(8));
        // The group keeps the carbon and one oxygen, and the bond between them.
        assertEquals(2, sg[0].getAtomCount());
        assertEquals(1, sg[0].getBondArray().length);
    }
}
