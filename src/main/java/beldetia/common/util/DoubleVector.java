package beldetia.common.util;

import java.util.Arrays;

/**
 * A growable array of <code>double</code> values.
 */
public class DoubleVector {

    private double[] data = new double[10];
    private int size;

    /**
     * Appends a value.
     */
    public void add(double value) {
        if (size == data.length) {
            data = Arrays.copyOf(data, 2 * data.length);
        }
        data[size++] = value;
    }

    /**
     * @return a copy of the values
     */
    public double[] toArray() {
        return Arrays.copyOf(data, size);
    }
}
