/*
 * Sorts its single argument in place and returns that same object. double, int and long arrays go
 * through Arrays.sort, and lists are sorted by natural order. For descending order, the sorted
 * result is reversed. Any other argument type raises JepException.
 */
package beldetia.jep.function;

import beldetia.jep.JepException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Sorts an array/list of objects.
 */
public abstract class SortFunction extends AbstractUnaryPureFunction {

    private static final long serialVersionUID = -9068193926731113214L;
    private final boolean asc;

    public SortFunction(boolean asc) {
        this.asc = asc;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object evaluate(final Object param) throws JepException {

        // Arrays.sort puts NaN last, so reversing would put it first, and the shifting loop moves
        // it back. [NaN, 1, 3] sorts to [1, 3, NaN], reverses to [NaN, 3, 1], then shifts to [3,
        // 1, NaN]. The last-element check stops an all-NaN array from looping forever.
        if (param instanceof double[] doubles) {

            Arrays.sort(doubles);
            if (!asc) {
                final int n = doubles.length - 1;
                // Swaps i with n - i from the middle outward; an odd-length middle swaps with
                // itself. n >= 0 skips empty arrays.
                for (int i = n / 2; n >= 0 && i >= 0; i--) {
                    double x = doubles[i];
                    doubles[i] = doubles[n - i];
                    doubles[n - i] = x;
                }
                // move NaN values (now at the front) back to the end
                if (n >= 0 && !Double.isNaN(doubles[n])) {
                    while (Double.isNaN(doubles[0])) {
                        for (int i = 0; i < n; i++) {
                            doubles[i] = doubles[i + 1];
                        }
                        doubles [n] = Double.NaN;
                    }
                }
            }

        } else if (param instanceof int[] ints) {

            Arrays.sort(ints);
            if (!asc) {
                final int n = ints.length - 1;
                for (int i = n / 2; n >= 0 && i >= 0; i--) {
                    int x = ints[i];
                    ints[i] = ints[n - i];
                    ints[n - i] = x;
                }
            }

        } else if (param instanceof long[] longs) {

            Arrays.sort(longs);
            if (!asc) {
                final int n = longs.length - 1;
                for (int i = n / 2; n >= 0 && i >= 0; i--) {
                    long x = longs[i];
                    longs[i] = longs[n - i];
                    longs[n - i] = x;
                }
            }

        } else if (param instanceof List) {

            // list.sort(null) uses natural ordering, so elements must be mutually Comparable. An
            // unmodifiable list throws UnsupportedOperationException.
            List<Comparable> list = (List<Comparable>) param;
            list.sort(null);
            if (!asc) {
                Collections.reverse(list);
            }

        } else {
            throw new JepException("Array sort is not implemented for class: "
                                   + (param == null ? null : param.getClass().getName()));
        }

        return param;
    }
}
