package beldetia.common.util;

import java.util.Arrays;

/**
 * Helpers for <code>int</code> arrays.
 */
public final class ArrayTools {

    private ArrayTools() {
    }

    /**
     * @return the first position of the value in the array, or -1
     */
    public static int indexOf(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return whether the array holds the value; false for a null array
     */
    public static boolean contains(int[] array, int value) {
        return array != null && indexOf(array, value) >= 0;
    }

    /**
     * @return a new array of the given length, filled with the value
     */
    public static int[] createArray(int length, int value) {
        int[] array = new int[length];
        Arrays.fill(array, value);
        return array;
    }
}
