package beldetia.marvin.modelling.debug;

/**
 * Debug lines on {@code System.err}.
 */
public final class ErrPrint {

	private ErrPrint() {
	}

	/** Prints a label and the elements of an array on one line. */
	public static void errPrint(String label, int[] a) {
		StringBuilder sb = new StringBuilder(label);
		if (a != null) {
			for (int v : a) {
				sb.append(' ').append(v);
			}
		}
		System.err.println(sb);
	}
}
