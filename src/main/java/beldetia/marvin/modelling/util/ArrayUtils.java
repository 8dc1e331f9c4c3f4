package beldetia.marvin.modelling.util;

/**
 * Array helpers of the modelling code.
 */
public final class ArrayUtils {

	private ArrayUtils() {
	}

	/** @return true if d is neither NaN nor infinite */
	public static boolean isDoubleOK(double d) {
		return !Double.isNaN(d) && !Double.isInfinite(d);
	}

	/** @return true if value is among the first n elements of a */
	public static boolean contains(int[] a, int n, int value) {
		for (int i = 0; i < n && i < a.length; i++) {
			if (a[i] == value) {
				return true;
			}
		}
		return false;
	}

	/** @return the elements as text, separated by spaces */
	public static String sel(int[] a) {
		if (a == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(a[i]);
		}
		return sb.toString();
	}

	/** @return the rows as text, each row in brackets */
	public static String sel(int[][] a) {
		if (a == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (int[] r : a) {
			sb.append('[').append(sel(r)).append(']');
		}
		return sb.toString();
	}
}
