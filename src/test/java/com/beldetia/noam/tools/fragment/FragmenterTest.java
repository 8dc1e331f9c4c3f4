/*
 * Builds molecules by hand and checks how Fragmenter.fragment splits them. A disconnected molecule
 * yields one molecule per connected part, named with the original id plus _1, _2. Atoms keep their
 * order in the molecule and stay the same instances. A connected molecule comes back as the very
 * same object, and an empty one as a single new empty molecule.
 */
package com.beldetia.noam.tools.fragment;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FragmenterTest {

    private final ComponentFactory factory = DefaultComponentFactory.INSTANCE;

    /**
     * Atoms end up in the molecule in the order this helper is called.
     */
    private Atom addAtom(Molecule molecule, String refId, ElementEnum element) {
        Atom atom = factory.createAtom(refId, element);
        molecule.addAtom(atom);
        return atom;
    }

    private static List<String> atomIds(Molecule molecule) {
        return molecule.getAtoms().stream().map(Atom::getReferenceId).toList();
    }

    @Test
    void splitsTwoComponentMoleculeIntoItsConnectedParts() {
        // Ethanol and a separate chloride ion: C-C-O . Cl
        Molecule molecule = factory.createEmptyMolecule("m1");
        Atom c1 = addAtom(molecule, "a1", ElementEnum.CARBON);
        // Chlorine is added between the carbons so that the test can show fragments keep molecule
        // order and not discovery order.
        Atom cl = addAtom(molecule, "a2", ElementEnum.CHLORINE);
        Atom c2 = addAtom(molecule, "a3", ElementEnum.CARBON);
        Atom o = addAtom(molecule, "a4", ElementEnum.OXYGEN);
        molecule.addBond(factory.createBond("b1", c1, c2, BondType.SINGLE));
        // b2 points back at c2, so o is reached only through the end-to-start direction.
        molecule.addBond(factory.createBond("b2", o, c2, BondType.SINGLE));

        List<Molecule> fragments = new Fragmenter().fragment(molecule);

        assertEquals(2, fragments.size());
        assertEquals("m1_1", fragments.get(0).getReferenceId());
        assertEquals("m1_2", fragments.get(1).getReferenceId());
        // The atoms keep their molecule order a1, a3, a4, with a2 removed. The fragment holding a1
        // comes first here.
        assertEquals(List.of("a1", "a3", "a4"), atomIds(fragments.get(0)));
        // The bond ids are sorted, since the test does not fix bond order within a fragment.
        assertEquals(List.of("b1", "b2"), fragments.get(0).getBonds().stream().map(b -> b.getReferenceId()).sorted().toList());
        assertEquals(List.of("a2"), atomIds(fragments.get(1)));
        assertTrue(fragments.get(1).getBonds().isEmpty());
        // The very Cl atom is reused in its fragment, not copied.
        assertSame(cl, fragments.get(1).getAtoms().get(0));
    }

    @Test
    void returnsTheOriginalWhenConnectedAndOneNewMoleculeWhenEmpty() {
        Molecule connected = factory.createEmptyMolecule("m1");
        Atom c1 = addAtom(connected, "a1", ElementEnum.CARBON);
        Atom c2 = addAtom(connected, "a2", ElementEnum.CARBON);
        connected.addBond(factory.createBond("b1", c1, c2, BondType.DOUBLE));
        List<Molecule> single = new Fragmenter().fragment(connected);
        assertEquals(1, single.size());
        // A connected molecule is returned unchanged, with no _1 suffix.
        assertSame(connected, single.get(0));

        List<Molecule> fromEmpty = new Fragmenter().fragment(factory.createEmptyMolecule("m2"));
        assertEquals(1, fromEmpty.size());
        // Even an empty input is renamed with _1.
        assertEquals("m2_1", fromEmpty.get(0).getReferenceId());
        assertTrue(fromEmpty.get(0).getAtoms().isEmpty());
    }
}
