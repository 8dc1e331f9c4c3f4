/*
 * Checks that Molecule.clone gives a deep copy, with new atom objects parented to the clone and
 * charges, masses, properties, name, parity and S-groups carried over. Later edits to the copy
 * stay apart from the source. Also checks that fuse moves another molecule's atoms into the
 * target, so that new bonds can join them.
 */
package beldetia.struc;

import beldetia.struc.sgroup.DataSgroup;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Clone copies everything into new objects; fuse takes atoms and bonds over.
 */
class CloneFuseTest {

    @Test
    void cloneKeepsAtomsBondsPropertiesAndSgroups() {
        Molecule m = TestMolecules.pyridine();
        // Each setter below puts a different kind of state on the source, so each assertion after
        // the clone checks one kind of copying.
        m.getAtom(0).setCharge(1);
        m.getAtom(1).setMassno(13);
        m.getAtom(2).putProperty("label", "x");
        m.setName("pyridinium");
        m.setProperty("source", "test");
        m.setParity(3, MoleculeGraph.PARITY_ODD);
        DataSgroup d = new DataSgroup(m);
        d.setFieldName("note");
        d.setData("ring");
        d.add(m.getAtom(0));
        d.add(m.getAtom(1));
        m.addSgroup(d, true);

        Molecule c = m.clone();
        assertEquals(6, c.getAtomCount());
        assertEquals(6, c.getBondCount());
        for (int i = 0; i < 6; i++) {
            assertNotSame(m.getAtom(i), c.getAtom(i));
            assertEquals(m.getAtom(i).getAtno(), c.getAtom(i).getAtno());
            assertEquals(m.getBond(i).getType(), c.getBond(i).getType());
            // Bonds keep their endpoints by index, not by object.
            assertEquals(m.indexOf(m.getBond(i).getAtom1()), c.indexOf(c.getBond(i).getAtom1()));
            assertSame(c, c.getAtom(i).getParent());
        }
        assertEquals(1, c.getAtom(0).getCharge());
        assertEquals(13, c.getAtom(1).getMassno());
        assertEquals("x", c.getAtom(2).getProperty("label"));
        assertEquals("pyridinium", c.getName());
        assertEquals("test", c.getProperty("source"));
        assertEquals(MoleculeGraph.PARITY_ODD, c.getParity(3));
        DataSgroup dc = (DataSgroup) c.getSgroup(0);
        assertEquals("ring", dc.getData());
        // The copied S-group points at the clone's atoms, not at the source's.
        assertSame(c.getAtom(0), dc.getAtom(0));

        // Edits on the clone must leave the source unchanged.
        c.getAtom(0).setCharge(0);
        c.removeAtom(5);
        c.setProperty("source", "changed");
        assertEquals(1, m.getAtom(0).getCharge());
        assertEquals(6, m.getAtomCount());
        assertEquals("test", m.getProperty("source"));
    }

    @Test
    void fuseTakesTheAtomsOverSoTheyCanBeBonded() {
        Molecule target = TestMolecules.atom(6, 0);
        Molecule part = TestMolecules.atom(8, 0);
        MolAtom o = part.getAtom(0);
        target.fuse(part);
        // The bond needs both atoms in the target, which holds only after fuse.
        target.add(new MolBond(target.getAtom(0), o));
        assertEquals(2, target.getAtomCount());
        assertSame(target, o.getParent());
        // With one single bond each, carbon keeps three hydrogens and oxygen one, as in methanol.
        assertEquals(3, target.getAtom(0).getImplicitHcount());
        assertEquals(1, o.getImplicitHcount());
        assertTrue(target.getGrinvCC() > 0);
    }
}
