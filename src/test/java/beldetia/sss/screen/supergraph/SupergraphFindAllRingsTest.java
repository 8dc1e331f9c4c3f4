/*
 * Exercises SupergraphFindAllRings on plain molecules and on a supergraph whose R-group
 * alternatives could otherwise close a ring through each other. The rings helper returns the
 * arrays the assertions read as aromatic rings at index 0 and aliphatic rings at index 1. Each
 * ring in them is an array of atom indices.
 */
package beldetia.sss.screen.supergraph;

import beldetia.core.calculations.FindAllRings;
import beldetia.enumeration.supergraph.Supergraph;
import beldetia.formats.MolImporter;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * All rings up to a size, with the step limit, and the supergraph's compatibility rule.
 */
class SupergraphFindAllRingsTest {

    /**
     * setGraph comes before startRingSearch, and 0 is passed as the last argument, as the tests do
     * for a search that is not cut short. The assertion makes sure the search ran to the end
     * before its rings are used.
     */
    private static int[][][] rings(Molecule m, int maxSize) {
        FindAllRings f = new SupergraphFindAllRings();
        f.setGraph(m);
        f.startRingSearch(maxSize, false, 0, 0);
        assertFalse(f.calculationLimitReached());
        return f.getAromaticAndAliphaticRings();
    }

    @Test
    void naphthaleneHasTwoSmallRingsAndThePerimeter() throws Exception {
        Molecule m = MolImporter.importMol("c1ccc2ccccc2c1");
        // With a size limit of 14, naphthalene gives two six-membered rings plus the ten-atom
        // perimeter, all aromatic. The sizes are sorted because the order in which rings are found
        // is not asserted.
        int[][][] r = rings(m, 14);
        assertEquals(3, r[0].length);
        assertEquals(0, r[1].length);
        int[] sizes = {r[0][0].length, r[0][1].length, r[0][2].length};
        java.util.Arrays.sort(sizes);
        assertArrayEqualsInts(new int[] {6, 6, 10}, sizes);
        // A limit of 8 excludes the ten-atom perimeter, leaving the two six-rings.
        assertEquals(2, rings(m, 8)[0].length);
    }

    @Test
    void ringsAreInRingOrder() throws Exception {
        // A six-ring and a five-ring share atom 3. Each ring must list its atoms in bond order and
        // must not pass through the shared atom twice.
        Molecule m = MolImporter.importMol("C1CCC2(CC1)CCCC2");
        int[][][] r = rings(m, 14);
        assertEquals(0, r[0].length);
        // two rings sharing the spiro atom; no ring through it twice
        assertEquals(2, r[1].length);
        for (int[] ring : r[1]) {
            for (int i = 0; i < ring.length; i++) {
                MolAtom a = m.getAtom(ring[i]);
                // The modulo wraps the last atom back to the first, so the closing bond is checked
                // too.
                MolAtom b = m.getAtom(ring[(i + 1) % ring.length]);
                assertTrue(a.getBondTo(b) != null, "atoms " + ring[i] + " and " + ring[(i + 1) % ring.length]);
            }
        }
    }

    @Test
    void stepLimitStopsTheSearch() throws Exception {
        FindAllRings f = new SupergraphFindAllRings();
        f.setGraph(MolImporter.importMol("c1ccc2ccccc2c1"));
        // A step limit of 3 is too small for naphthalene, so the search must report that it was
        // cut off.
        f.startRingSearch(14, false, 0, 3);
        assertTrue(f.calculationLimitReached());
    }

    @Test
    void noRingThroughTwoAlternatives() {
        // C1-C2 with R1 bonded to both; R1 = O or N
        Molecule root = new Molecule();
        MolAtom c1 = new MolAtom(6);
        MolAtom c2 = new MolAtom(6);
        MolAtom r = new MolAtom(MolAtom.RGROUP);
        r.setRgroup(1);
        root.add(c1);
        root.add(c2);
        root.add(r);
        root.add(new MolBond(c1, c2));
        root.add(new MolBond(c1, r));
        root.add(new MolBond(c2, r));
        RgMolecule rg = new RgMolecule();
        rg.setRoot(root);
        for (int atno : new int[] {8, 7}) {
            Molecule member = new Molecule();
            MolAtom a = new MolAtom(atno);
            a.setAttach(1);
            member.add(a);
            rg.addRgroup(1, member);
        }
        // Because R1 bridges C1 and C2, both the oxygen and the nitrogen end up bonded to both
        // carbons in the supergraph.
        Supergraph sg = new Supergraph(rg);
        // the plain search also finds C1-O-C2-N
        FindAllRings plain = new FindAllRings(sg);
        plain.startRingSearch(14, false, 0, 0);
        // Three rings: the triangle through O, the triangle through N, and the four-membered ring
        // using both alternatives. The supergraph search keeps only the two triangles.
        assertEquals(3, plain.getAromaticAndAliphaticRings()[1].length);
        assertEquals(2, rings(sg, 14)[1].length);
    }

    /**
     * Compares the string forms so a failure prints both arrays readably.
     */
    private static void assertArrayEqualsInts(int[] expected, int[] actual) {
        assertEquals(java.util.Arrays.toString(expected), java.util.Arrays.toString(actual));
    }
}
