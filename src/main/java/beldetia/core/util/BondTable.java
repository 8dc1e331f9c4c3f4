package beldetia.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Bond lookup by atom pair: gives the index of the bond between two atoms of a molecule graph.
 * It is a snapshot of the graph when it was made.
 */
public class BondTable {

    private final Map<Long, Integer> table = new HashMap<>();

    /**
     * Creates the table from bond end indices.
     * @param atom1 first atom index of each bond
     * @param atom2 second atom index of each bond
     */
    public BondTable(int[] atom1, int[] atom2) {
        for (int i = 0; i < atom1.length; i++) {
            table.putIfAbsent(key(atom1[i], atom2[i]), i);
        }
    }

    private static long key(int a, int b) {
        int lo = Math.min(a, b);
        int hi = Math.max(a, b);
        return ((long) lo << 32) | (hi & 0xffffffffL);
    }

    /**
     * Returns the index of the bond between two atoms.
     * @param atom1 index of one atom
     * @param atom2 index of the other atom
     * @return the bond index, or -1 if the atoms are not bonded
     */
    public int getBondIndex(int atom1, int atom2) {
        Integer i = table.get(key(atom1, atom2));
        return i == null ? -1 : i;
    }
}
