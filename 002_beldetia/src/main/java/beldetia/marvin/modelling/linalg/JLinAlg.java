package beldetia.marvin.modelling.linalg;

/**
 * Dense vector helpers of the modelling code.
 */
public final class JLinAlg {

	private JLinAlg() {
	}

	/** Sets every element of v to 0. */
	public static void VectClear(double[] v) {
		java.util.Arrays.fill(v, 0.0);
	}

	/** @return a copy of v */
	public static double[] VectCopy(double[] v) {
		return v.clone();
	}

	/** Copies from into to (the shorter length). */
	public static void VectCopy(double[] from, double[] to) {
		System.arraycopy(from, 0, to, 0, Math.min(from.length, to.length));
	}

	/** @return the Euclidean length of v */
	public static double VLength(double[] v) {
		double s = 0;
		for (double d : v) {
			s += d * d;
		}
		return Math.sqrt(s);
	}

	/** @return a - b */
	public static double[] vectSubtract(double[] a, double[] b) {
		double[] r = new double[a.length];
		for (int i = 0; i < a.length; i++) {
			r[i] = a[i] - b[i];
		}
		return r;
	}

	/** Multiplies v by s in place. @return v */
	public static double[] VectScale(double[] v, double s) {
		for (int i = 0; i < v.length; i++) {
			v[i] *= s;
		}
		return v;
	}

	/**
	 * The sum of squared differences of two vectors (the prediction error sum of squares).
	 * @return sum of (a[i] - b[i])^2
	 */
	public static double press(double[] a, double[] b) {
		double s = 0;
		for (int i = 0; i < a.length; i++) {
			double d = a[i] - b[i];
			s += d * d;
		}
		return s;
	}
}
