package beldetia.common.util;

import java.util.Arrays;

/**
 * A growable array of <code>int</code> values.
 */
public class IntVector implements Cloneable {

    private int[] data;
    private int size;

    public IntVector() {
        this(10);
    }

    /**
     * @param capacity the initial capacity
     */
    public IntVector(int capacity) {
        data = new int[Math.max(capacity, 1)];
    }

    /**
     * @param values the initial values, copied
     */
    public IntVector(int[] values) {
        data = Arrays.copyOf(values, Math.max(values.length, 1));
        size = values.length;
    }

    private void ensureCapacity(int capacity) {
        if (capacity > data.length) {
            data = Arrays.copyOf(data, Math.max(capacity, 2 * data.length));
        }
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new ArrayIndexOutOfBoundsException("Index " + index + " out of bounds for size " + size);
        }
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public int get(int index) {
        checkIndex(index);
        return data[index];
    }

    /**
     * Appends a value.
     */
    public void add(int value) {
        ensureCapacity(size + 1);
        data[size++] = value;
    }

    /**
     * Inserts a value; the values from <code>index</code> on move up by one.
     *
     * @param index the position, 0 to size
     * @param value the value
     */
    public void add(int index, int value) {
        if (index < 0 || index > size) {
            throw new ArrayIndexOutOfBoundsException("Index " + index + " out of bounds for size " + size);
        }
        ensureCapacity(size + 1);
        System.arraycopy(data, index, data, index + 1, size - index);
        data[index] = value;
        size++;
    }

    /**
     * @return the first position of the value, or -1
     */
    public int indexOf(int value) {
        return indexOf(value, 0);
    }

    /**
     * @return the first position of the value at or after <code>from</code>, or -1
     */
    public int indexOf(int value, int from) {
        for (int i = Math.max(from, 0); i < size; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(int value) {
        return indexOf(value) >= 0;
    }

    public void clear() {
        size = 0;
    }

    /**
     * Sorts the values in ascending order.
     */
    public void sort() {
        Arrays.sort(data, 0, size);
    }

    /**
     * @return a copy of the values
     */
    public int[] toArray() {
        return Arrays.copyOf(data, size);
    }

    /**
     * @return a copy holding the same values
     */
    @Override
    public IntVector clone() {
        try {
            IntVector v = (IntVector)super.clone();
            v.data = data.clone();
            return v;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return Arrays.toString(toArray());
    }
}
