package beldetia.marvin.modelling.struc;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RecursiveSymmetryPerceptionTest {

    private static Molecule chain(int... atnos) {
        Molecule m = new Molecule();
        for (int z : atnos) {
            m.add(new MolAtom(z));
        }
        for (int i = 1; i < atnos.length; i++) {
            m.add(new MolBond(m.getAtom(i - 1), m.getAtom(i), MolBond.SINGLE));
        }
        return m;
    }

    @Test
    void propaneMapsEndCarbonsOntoEachOther() {
        Molecule m = chain(6, 6, 6);
        int[][] maps = new RecursiveSymmetryPerception(m, new BitSet()).getMaps();
        assertArrayEquals(new int[] { 0, 1, 2 }, maps[0]);
        Set<String> ops = new HashSet<>();
        for (int[] map : maps) {
            ops.add(Arrays.toString(map));
        }
        assertTrue(ops.contains("[2, 1, 0]"), ops.toString());
        // the mass numbers used for marking are restored
        for (int i = 0; i < m.getAtomCount(); i++) {
            assertEquals(0, m.getAtom(i).getMassno());
        }
    }

    @Test
    void asymmetricChainHasOnlyTheIdentity() {
        int[][] maps = new RecursiveSymmetryPerception(chain(6, 6, 8), new BitSet()).getMaps();
        assertEquals(1, maps.length);
        assertArrayEquals(new int[] { 0, 1, 2 }, maps[0]);
    }
}
