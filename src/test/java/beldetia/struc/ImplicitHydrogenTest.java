/*
 * Checks implicit hydrogen counts on lone charged atoms and on atoms with bonds or a radical.
 * Sulfur must move to a higher valence once its lowest is filled, and overfull carbon must flag a
 * valence error on both the atom and the molecule. implicitizeHydrogens must fold plain explicit
 * hydrogens into implicit ones and leave an isotope-marked one.
 */
package beldetia.struc;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Implicit hydrogens from the element's valence, the charge, the bonds and the radical.
 */
class ImplicitHydrogenTest {

    /**
     * Builds a lone atom with the given charge and reads its count, so the answer depends only on
     * element and charge.
     */
    private static int h(int atno, int charge) {
        return TestMolecules.atom(atno, charge).getAtom(0).getImplicitHcount();
    }

    @Test
    void chargeShiftsToTheIsoelectronicElement() {
        // N+ counts like carbon: 4. O+ counts like nitrogen: 3. O- like fluorine: 1. C- like
        // nitrogen and C+ like boron: 3. Na+ like neon: 0.
        assertEquals(4, h(7, 1), "ammonium");
        assertEquals(3, h(8, 1), "hydronium");
        assertEquals(1, h(8, -1), "hydroxide");
        assertEquals(3, h(6, -1), "methanide");
        assertEquals(3, h(6, 1), "methylium");
        assertEquals(0, h(11, 1), "sodium cation");
    }

    @Test
    void bondsAndRadicalUseUpValence() {
        Molecule m = new Molecule();
        MolAtom c = new MolAtom(6);
        MolAtom o = new MolAtom(8);
        m.add(c);
        m.add(o);
        m.add(new MolBond(c, o, MolBond.DOUBLE));
        // The double bond uses two of carbon's four valences and both of oxygen's.
        assertEquals(2, c.getImplicitHcount());
        assertEquals(0, o.getImplicitHcount());
        Molecule methyl = TestMolecules.atom(6, 0);
        methyl.getAtom(0).setRadicalValue(AtomProperty.Radical.MONOVALENT);
        // The radical takes one of the four valences: 4 - 1 = 3.
        assertEquals(3, methyl.getAtom(0).getImplicitHcount());
    }

    @Test
    void higherValenceIsTakenWhenTheLowOneIsFull() {
        // sulfur with four single bonds: valence 4, no hydrogen; with three: valence 4, one hydrogen
        Molecule m = new Molecule();
        MolAtom s = new MolAtom(16);
        m.add(s);
        for (int i = 0; i < 3; i++) {
            MolAtom c = new MolAtom(6);
            m.add(c);
            m.add(new MolBond(s, c));
        }
        // Three bonds exceed valence 2, so valence 4 applies: 4 - 3 = 1 hydrogen.
        assertEquals(1, s.getImplicitHcount());
        assertFalse(s.hasValenceError());
    }

    @Test
    void overfullCarbonHasValenceError() {
        Molecule m = new Molecule();
        MolAtom c = new MolAtom(6);
        m.add(c);
        for (int i = 0; i < 5; i++) {
            MolAtom x = new MolAtom(9);
            m.add(x);
            m.add(new MolBond(c, x));
        }
        // Five bonds exceed carbon's valence of 4. That gives no hydrogen and an error on the
        // atom, which also shows on the molecule.
        assertEquals(0, c.getImplicitHcount());
        assertTrue(c.hasValenceError());
        assertTrue(m.hasValenceError());
    }

    @Test
    void explicitHydrogensFoldIntoImplicitOnesExceptMarkedOnes() {
        Molecule m = TestMolecules.atom(6, 0);
        MolAtom c = m.getAtom(0);
        for (int i = 0; i < 3; i++) {
            MolAtom h = new MolAtom(1);
            m.add(h);
            m.add(new MolBond(c, h));
        }
        // Index 3 is the last hydrogen added; mass number 2 marks it as deuterium.
        m.getAtom(3).setMassno(2);
        // Three explicit hydrogens leave 4 - 3 = 1 implicit.
        assertEquals(1, c.getImplicitHcount());
        assertEquals(3, c.getExplicitHcount());
        m.implicitizeHydrogens(0);
        assertEquals(2, m.getAtomCount(), "the deuterium stays");
        assertEquals(3, c.getImplicitHcount());
        assertEquals(1, c.getExplicitHcount());
    }
}
