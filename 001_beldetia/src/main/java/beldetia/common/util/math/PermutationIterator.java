package beldetia.common.util.math;

import java.util.Arrays;
import java.util.NoSuchElementException;

/**
 * Iterates over all permutations of 0, 1, ..., n-1 in lexicographic order, starting with the
 * identity.
 */
public class PermutationIterator {

    private final int n;
    private int[] next;

    /**
     * @param n the number of elements
     */
    public PermutationIterator(int n) {
        this.n = n;
        reset();
    }

    /**
     * Starts again from the identity.
     */
    public void reset() {
        next = new int[n];
        for (int i = 0; i < n; i++) {
            next[i] = i;
        }
    }

    public boolean hasNext() {
        return next != null;
    }

    /**
     * @return the next permutation, a new array
     */
    public int[] next() {
        if (next == null) {
            throw new NoSuchElementException();
        }
        int[] result = next;
        next = successor(result);
        return Arrays.copyOf(result, n);
    }

    private static int[] successor(int[] p) {
        int i = p.length - 2;
        while (i >= 0 && p[i] >= p[i + 1]) {
            i--;
        }
        if (i < 0) {
            return null;
        }
        int[] s = Arrays.copyOf(p, p.length);
        int j = s.length - 1;
        while (s[j] <= s[i]) {
            j--;
        }
        int t = s[i];
        s[i] = s[j];
        s[j] = t;
        for (int a = i + 1, b = s.length - 1; a < b; a++, b--) {
            t = s[a];
            s[a] = s[b];
            s[b] = t;
        }
        return s;
    }
}
