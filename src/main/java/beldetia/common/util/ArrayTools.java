package beldetia.common.util;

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
}
