/*
 * Checks that RxnMolecule and RgMolecule each expose their parts as one atom list. A reaction
 * lists reactants, products and agents in that order, and an R-group molecule lists its root
 * followed by its members. Edits, removals and clones are reflected in that union.
 */
package beldetia.struc;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Reaction components and R-group definitions, each seen as one graph.
 */
class ReactionRgroupTest {

    @Test
    void reactionIsTheUnionOfItsComponents() {
        RxnMolecule rxn = new RxnMolecule();
        Molecule r = TestMolecules.benzene();
        Molecule p = TestMolecules.pyridine();
        Molecule a = TestMolecules.atom(26, 3);
        rxn.addComponent(r, RxnMolecule.REACTANTS);
        rxn.addComponent(p, RxnMolecule.PRODUCTS);
        rxn.addComponent(a, RxnMolecule.AGENTS);
        assertTrue(rxn.isReaction());
        // Benzene 6 + pyridine 6 + one iron = 13 atoms; 6 + 6 + 0 = 12 bonds.
        assertEquals(13, rxn.getAtomCount());
        assertEquals(12, rxn.getBondCount());
        // Reactant atoms come first, so the product's atom 0 is union atom 6.
        assertSame(p.getAtom(0), rxn.getAtom(6));
        assertSame(rxn, RxnMolecule.getReaction(p));
        assertNull(RxnMolecule.getReaction(TestMolecules.benzene()));

        p.add(new MolAtom(8));
        // Components are held by reference, not copied into the union.
        assertEquals(14, rxn.getAtomCount(), "edits of a component show in the union");
        rxn.removeComponent(RxnMolecule.AGENTS, 0);
        assertEquals(0, rxn.getAgentCount());
        assertEquals(13, rxn.getAtomCount());

        RxnMolecule c = rxn.clone();
        assertEquals(1, c.getReactantCount());
        assertEquals(13, c.getAtomCount());
        // The clone copies the components instead of sharing them.
        assertTrue(c.getReactant(0) != r);
    }

    @Test
    void rgroupDefinitionsAreFoundByNumber() {
        RgMolecule rg = new RgMolecule();
        Molecule root = TestMolecules.benzene();
        MolAtom r1 = new MolAtom(MolAtom.RGROUP);
        r1.setRgroup(1);
        root.add(r1);
        // The root is benzene plus the R atom, 7 atoms.
        root.add(new MolBond(root.getAtom(0), r1));
        rg.setRoot(root);
        rg.addRgroup(1, TestMolecules.atom(17, 0));
        rg.addRgroup(1, TestMolecules.atom(35, 0));
        rg.addRgroup(2, TestMolecules.atom(9, 0));
        assertEquals(2, rg.getRgroupCount());
        assertEquals(0, rg.findRgroupIndex(1));
        // An unused R number gives -1.
        assertEquals(-1, rg.findRgroupIndex(3));
        assertEquals(2, rg.getRgroupMemberCount(rg.findRgroupIndex(1)));
        // Member 1 of group index 0 is the second one added to R1, which is bromine.
        assertEquals(35, rg.getRgroupMember(0, 1).getAtom(0).getAtno());
        // 7 root atoms plus chlorine, bromine and fluorine.
        assertEquals(10, rg.getAtomCount(), "root and members");
        assertEquals(MolAtom.RGROUP, rg.getAtom(6).getAtno());
        RgMolecule c = rg.clone();
        assertEquals(10, c.getGraphUnion().getAtomCount());
        assertTrue(c.getRoot() != root);
    }
}
