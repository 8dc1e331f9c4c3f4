/*
 * Stores long values in an array that starts with ten slots and doubles when full, so ten adds fit
 * before the first copy.
 */
package beldetia.common.util;

import java.util.Arrays;

/**
 * A growable array of <code>long</code> values.
 */
public class LongVector {

    private long[] data = new long[10];
    private int size;

    /**
     * Appends a value.
     */
    public void add(long value) {
        if (size == data.length) {
            data = Arrays.copyOf(data, 2 * data.length);
        }
        data[size++] = value;
    }

    public long get(int index) {
        // Slots past size hold zero or stale values, so the bound is size, not data.length.
        if (index < 0 || index >= size) {
            throw new ArrayIndexOutOfBoundsException("Index " + index + " out of bounds for size " + size);
        }
        return data[index];
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }
}
