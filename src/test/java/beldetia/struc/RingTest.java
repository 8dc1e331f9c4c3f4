/*
 * Checks SSSR rings and ring membership on naphthalene, and how removeAtom updates rings,
 * neighbours, indices and the bond table. Also checks symmetry classes from getGrinv, and the
 * connection table and fragment split of a disconnected molecule.
 */
package beldetia.struc;

import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Rings, ring membership, fragments and the graph index maps.
 */
class RingTest {

    /** The number of smallest rings that hold the atom. */
    private static long ringsOf(Molecule m, int atom) {
        // A ring is counted when any of its atom indices equals the given one.
        return Arrays.stream(m.getSSSR()).filter(r -> Arrays.stream(r).anyMatch(a -> a == atom)).count();
    }

    @Test
    void fusedSystemHasTwoSmallestRingsAndSharedAtomsInBoth() {
        Molecule m = TestMolecules.naphthalene(true);
        int[][] sssr = m.getSSSR();
        assertEquals(2, sssr.length);
        assertEquals(6, sssr[0].length);
        assertEquals(6, sssr[1].length);
        assertEquals(2, ringsOf(m, 4));
        assertEquals(2, ringsOf(m, 5));
        // Atom 0 is only in the first ring; its methyl is atom 10.
        assertEquals(1, ringsOf(m, 0));
        assertTrue(m.isAtomInRing(m.getAtom(7)));
        assertFalse(m.isAtomInRing(m.getAtom(10)), "methyl carbon");
        assertTrue(m.isRingBond(m.indexOf(m.getAtom(4).getBondTo(m.getAtom(5)))), "fusion bond");
        assertFalse(m.isRingBond(m.indexOf(m.getAtom(0).getBondTo(m.getAtom(10)))), "methyl bond");
        // Two six-bond rings give 12 entries. Minus one for the shared bond, that leaves 11
        // distinct ring bonds.
        assertEquals(11, Arrays.stream(m.getSSSRBonds()).mapToInt(r -> r.length).sum() - 1,
                "ring bonds counted once, the fusion bond twice");
    }

    @Test
    void removingAnAtomUpdatesRingsNeighboursAndIndices() {
        Molecule m = TestMolecules.naphthalene(false);
        MolAtom a6 = m.getAtom(6);
        // Atom 7 lies only in the second ring, so removing it opens that ring.
        m.removeAtom(m.getAtom(7));
        assertEquals(1, m.getSSSR().length);
        assertEquals(9, m.getAtomCount());
        // 10 atoms - 1 = 9; 11 bonds - 2 (bonds 6-7 and 7-8) = 9.
        assertEquals(9, m.getBondCount());
        // Atoms before the removed one keep their indices.
        assertEquals(6, m.indexOf(a6));
        assertEquals(1, a6.getBondCount());
        assertFalse(m.isAtomInRing(a6));
        // After removal, index 7 is the former atom 8, which was never bonded to atom 6.
        assertEquals(-1, m.getBondTable().getBondIndex(6, 7));
        assertEquals(m.indexOf(m.getAtom(4).getBondTo(a6)), m.getBondTable().getBondIndex(6, 4));
    }

    @Test
    void symmetricAtomsShareAnInvariantClass() {
        Molecule m = TestMolecules.pyridine();
        m.aromatize();
        int[] cls = new int[6];
        // The nitrogen, the ortho pair, the meta pair and the para carbon give four classes.
        assertEquals(4, m.getGrinv(cls));
        assertEquals(cls[1], cls[5], "ortho");
        assertEquals(cls[2], cls[4], "meta");
        assertTrue(cls[0] != cls[3] && cls[1] != cls[2] && cls[2] != cls[3]);
    }

    @Test
    void connectionTableAndFragments() {
        Molecule m = TestMolecules.benzene();
        MolAtom na = new MolAtom(11);
        na.setCharge(1);
        m.add(na);
        // Neighbour order is not fixed, so the row is sorted first.
        assertArrayEquals(new int[] {1, 5}, Arrays.stream(m.getCtab()[0]).sorted().toArray());
        assertEquals(0, m.getCtab()[6].length);
        // Benzene and the lone sodium ion.
        assertEquals(2, m.getFragCount(1));
        Molecule[] frags = m.convertToFrags();
        assertEquals(6, frags[0].getAtomCount());
        assertEquals(1, frags[1].getAtomCount());
        assertEquals(7, m.getAtomCount(), "the source keeps its atoms");
    }
}
