package beldetia.marvin.modelling.linalg.internals;

/**
 * An internal coordinate of a molecule: a bond length, a bond angle, a dihedral angle or an
 * out-of-plane (Wilson) angle, computed from a flat array of Cartesian coordinates (x, y, z per
 * atom) that it shares with its {@link InternalCoordinateSystem}. Lengths are in angstroms,
 * angles in radians. {@link #getBMatrixLine()} gives the derivatives of the value by the Cartesian
 * coordinates of its atoms (one row of Wilson's B matrix).
 */
public class InternalCoordinate {

	/** Bond length between atoms 0 and 1. */
	public static final int STRETCH = 1;
	/** Angle 0-1-2 at atom 1. */
	public static final int BEND = 2;
	/** Dihedral angle 0-1-2-3 about the 1-2 bond, in -pi..pi. */
	public static final int TORSION = 3;
	/** Angle of the 3-1 bond with the plane 0-1-2 (atom 1 central). */
	public static final int OUT_OF_PLANE = 4;

	/**
	 * One row of the B matrix: the atoms of the coordinate and the derivative of its value by
	 * their x, y and z (three values per atom, in atom order).
	 */
	public static class BMatrixLine {
		private final int[] atoms;
		private final double[] derivatives;

		public BMatrixLine(int[] atoms, double[] derivatives) {
			this.atoms = atoms;
			this.derivatives = derivatives;
		}

		public int[] getAtomIndeces() {
			return atoms;
		}

		public double[] getDerivatives() {
			return derivatives;
		}

		/**
		 * Adds factor times this row to a Cartesian gradient (the chain rule from a derivative by
		 * the internal coordinate).
		 */
		public void addTo(double[] cartesianGradient, double factor) {
			for (int k = 0; k < atoms.length; k++) {
				for (int c = 0; c < 3; c++) {
					cartesianGradient[3 * atoms[k] + c] += factor * derivatives[3 * k + c];
				}
			}
		}
	}

	private final int type;
	private final int[] atoms;
	private double[] crd;

	/**
	 * @param type {@link #STRETCH}, {@link #BEND}, {@link #TORSION} or {@link #OUT_OF_PLANE}
	 * @param atoms the atom indices (2, 3, 4 or 4)
	 * @param crd the shared Cartesian coordinates
	 */
	public InternalCoordinate(int type, int[] atoms, double[] crd) {
		this.type = type;
		this.atoms = atoms;
		this.crd = crd;
	}

	public int getType() {
		return type;
	}

	public int[] getAtomIndeces() {
		return atoms;
	}

	/** @return the shared Cartesian coordinates the value is computed from */
	public double[] getCartesianCoordinates() {
		return crd;
	}

	void setCartesianCoordinates(double[] crd) {
		this.crd = crd;
	}

	private double[] vec(int to, int from) {
		return new double[] { crd[3 * to] - crd[3 * from], crd[3 * to + 1] - crd[3 * from + 1],
				crd[3 * to + 2] - crd[3 * from + 2] };
	}

	private static double dot(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	private static double[] cross(double[] a, double[] b) {
		return new double[] { a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0] };
	}

	private static double norm(double[] a) {
		return Math.sqrt(dot(a, a));
	}

	/** @return the current value: angstroms for a bond, radians for the angles */
	public double getValue() {
		switch (type) {
		case STRETCH:
			return norm(vec(atoms[0], atoms[1]));
		case BEND: {
			double[] u = vec(atoms[0], atoms[1]);
			double[] v = vec(atoms[2], atoms[1]);
			double c = dot(u, v) / (norm(u) * norm(v));
			return Math.acos(Math.max(-1.0, Math.min(1.0, c)));
		}
		case TORSION: {
			double[] f = vec(atoms[0], atoms[1]);
			double[] g = vec(atoms[1], atoms[2]);
			double[] h = vec(atoms[3], atoms[2]);
			double[] a = cross(f, g);
			double[] b = cross(h, g);
			return Math.atan2(dot(cross(b, a), g) / norm(g), dot(a, b));
		}
		case OUT_OF_PLANE: {
			double[] ji = vec(atoms[0], atoms[1]);
			double[] jk = vec(atoms[2], atoms[1]);
			double[] jl = vec(atoms[3], atoms[1]);
			double[] n = cross(ji, jk);
			double s = dot(n, jl) / (norm(n) * norm(jl));
			return Math.asin(Math.max(-1.0, Math.min(1.0, s)));
		}
		default:
			throw new IllegalStateException("Unknown internal coordinate type " + type);
		}
	}

	/** @return the derivatives of the value by the Cartesian coordinates of the atoms */
	public BMatrixLine getBMatrixLine() {
		double[] d;
		switch (type) {
		case STRETCH: {
			double[] u = vec(atoms[0], atoms[1]);
			double r = norm(u);
			d = new double[6];
			for (int c = 0; c < 3; c++) {
				d[c] = u[c] / r;
				d[3 + c] = -u[c] / r;
			}
			break;
		}
		case BEND: {
			double[] u = vec(atoms[0], atoms[1]);
			double[] v = vec(atoms[2], atoms[1]);
			double lu = norm(u), lv = norm(v);
			double cos = Math.max(-1.0, Math.min(1.0, dot(u, v) / (lu * lv)));
			double sin = Math.max(Math.sqrt(1 - cos * cos), 1e-8);
			d = new double[9];
			for (int c = 0; c < 3; c++) {
				double da = (cos * u[c] / lu - v[c] / lv) / (lu * sin);
				double dc = (cos * v[c] / lv - u[c] / lu) / (lv * sin);
				d[c] = da;
				d[6 + c] = dc;
				d[3 + c] = -da - dc;
			}
			break;
		}
		case TORSION: {
			double[] f = vec(atoms[0], atoms[1]);
			double[] g = vec(atoms[1], atoms[2]);
			double[] h = vec(atoms[3], atoms[2]);
			double[] a = cross(f, g);
			double[] b = cross(h, g);
			double a2 = Math.max(dot(a, a), 1e-16), b2 = Math.max(dot(b, b), 1e-16);
			double lg = norm(g);
			double fg = dot(f, g), hg = dot(h, g);
			d = new double[12];
			for (int c = 0; c < 3; c++) {
				double d0 = -lg / a2 * a[c];
				double d3 = lg / b2 * b[c];
				double d1 = -d0 + fg / (a2 * lg) * a[c] - hg / (b2 * lg) * b[c];
				double d2 = -d3 - fg / (a2 * lg) * a[c] + hg / (b2 * lg) * b[c];
				d[c] = d0;
				d[3 + c] = d1;
				d[6 + c] = d2;
				d[9 + c] = d3;
			}
			break;
		}
		default: {
			// out-of-plane angle: central differences
			d = new double[3 * atoms.length];
			double hstep = 1e-6;
			for (int k = 0; k < atoms.length; k++) {
				for (int c = 0; c < 3; c++) {
					int idx = 3 * atoms[k] + c;
					double x = crd[idx];
					crd[idx] = x + hstep;
					double vp = getValue();
					crd[idx] = x - hstep;
					double vm = getValue();
					crd[idx] = x;
					d[3 * k + c] = (vp - vm) / (2 * hstep);
				}
			}
		}
		}
		return new BMatrixLine(atoms, d);
	}

	@Override
	public String toString() {
		return "InternalCoordinate[type=" + type + ", atoms=" + java.util.Arrays.toString(atoms) + "]";
	}
}
