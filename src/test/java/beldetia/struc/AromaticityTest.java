/*
 * Builds small rings with TestMolecules, aromatizes or kekulizes them with Molecule.aromatize and
 * dearomatize, and checks bond types and implicit hydrogen counts before and after. Helpers count
 * the bonds of one type and check that every atom carries exactly one double bond.
 */
package beldetia.struc;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Aromatize and dearomatize (Kekulé structure) with the hydrogen counts kept.
 */
class AromaticityTest {

    /**
     * Counts the bonds whose type equals the given code, e.g. 6 aromatic bonds in aromatized
     * pyridine.
     */
    private static int count(Molecule m, int type) {
        int n = 0;
        for (MolBond b : m.bonds()) {
            if (b.getType() == type) {
                n++;
            }
        }
        return n;
    }

    /** Each atom of the ring has exactly one double bond. */
    private static void assertAlternating(Molecule m) {
        // Every atom is checked, so this fits only molecules whose atoms all lie in the conjugated
        // system, such as benzene-type rings and naphthalene.
        for (MolAtom a : m.atoms()) {
            int d = 0;
            for (MolBond b : a.bonds()) {
                if (b.getType() == MolBond.DOUBLE) {
                    d++;
                }
            }
            assertEquals(1, d, "double bonds at " + m.indexOf(a));
        }
    }

    @Test
    void pyridineRoundTrip() {
        Molecule m = TestMolecules.pyridine();
        m.aromatize();
        assertEquals(6, count(m, MolBond.AROMATIC));
        // The pyridine nitrogen has no hydrogen in either form.
        assertEquals(0, m.getAtom(0).getImplicitHcount());
        assertTrue(m.dearomatize());
        assertAlternating(m);
        assertEquals(0, m.getAtom(0).getImplicitHcount());
        // One hydrogen on each of the five carbons.
        assertEquals(5, m.getImplicitHcount());
    }

    @Test
    void pyrroleKeepsItsNitrogenHydrogen() {
        Molecule m = TestMolecules.pyrrole();
        m.aromatize();
        assertEquals(5, count(m, MolBond.AROMATIC));
        assertEquals(1, m.getAtom(0).getImplicitHcount());
        assertTrue(m.dearomatize());
        assertEquals(2, count(m, MolBond.DOUBLE));
        assertEquals(1, m.getAtom(0).getImplicitHcount());
        // The nitrogen's hydrogen fills its third valence, so the Kekulé form puts both double
        // bonds on carbons.
        assertEquals(0, m.getAtom(0).bonds().stream().filter(b -> b.getType() == MolBond.DOUBLE).count());
    }

    @Test
    void aromaticInputGetsHydrogensOfItsKekuleForm() {
        // thiophene given with aromatic bonds only: S donates a lone pair, each C takes a double bond
        Molecule m = TestMolecules.ring(new int[] {16, 6, 6, 6, 6}, new int[] {4, 4, 4, 4, 4});
        // Hydrogen counts are read from the aromatic form, before any kekulization.
        assertEquals(0, m.getAtom(0).getImplicitHcount());
        assertEquals(1, m.getAtom(1).getImplicitHcount());
        assertTrue(m.dearomatize());
        assertEquals(2, count(m, MolBond.DOUBLE));
        assertEquals(0, m.getAtom(0).getImplicitHcount());
        // Four carbons with one hydrogen each, and none on sulfur.
        assertEquals(4, m.getImplicitHcount());
    }

    @Test
    void nonHuckelRingsStayAsTheyAre() {
        Molecule cyclohexene = TestMolecules.ring(new int[] {6, 6, 6, 6, 6, 6}, new int[] {2, 1, 1, 1, 1, 1});
        cyclohexene.aromatize();
        // A single isolated double bond gives no conjugated ring, so nothing becomes aromatic.
        assertEquals(0, count(cyclohexene, MolBond.AROMATIC));
        Molecule cyclooctatetraene = TestMolecules.ring(new int[] {6, 6, 6, 6, 6, 6, 6, 6},
                new int[] {2, 1, 2, 1, 2, 1, 2, 1});
        cyclooctatetraene.aromatize();
        // Eight ring electrons are not of the form 4n+2, so the alternating ring stays as drawn.
        assertEquals(0, count(cyclooctatetraene, MolBond.AROMATIC));
    }

    @Test
    void naphthaleneAromatizesAndKekulizes() {
        Molecule m = TestMolecules.naphthalene(false);
        m.aromatize();
        // Ten ring bonds plus the fusion bond 4-5.
        assertEquals(11, count(m, MolBond.AROMATIC));
        assertTrue(m.dearomatize());
        assertAlternating(m);
        // Atoms 4 and 5 are fused and carry no hydrogen, which leaves eight.
        assertEquals(8, m.getImplicitHcount());
    }

    @Test
    void impossibleKekuleStructureFailsAndKeepsTheMolecule() {
        // five aromatic carbons in a ring with one hydrogen each: an odd number of atoms need a double bond
        Molecule m = TestMolecules.ring(new int[] {6, 6, 6, 6, 6}, new int[] {4, 4, 4, 4, 4});
        assertFalse(m.dearomatize());
        // On failure the aromatic bonds are left in place.
        assertEquals(5, count(m, MolBond.AROMATIC));
    }
}
