/*
 * Static helpers over plain double arrays: clearing a vector, and finding the dominant eigenvector
 * of a symmetric 4x4 matrix. The eigenvector is found by cyclic Jacobi rotations that zero the
 * off-diagonal elements of a working copy while the same rotations build up the eigenvector
 * matrix.
 */
package beldetia.marvin.modelling.linalg;

/**
 * Dense vector and matrix helpers of the modelling code.
 */
public final class JLinAlg {

	private JLinAlg() {
	}

	/** Sets every element of v to 0. */
	public static void VectClear(double[] v) {
		java.util.Arrays.fill(v, 0.0);
	}

	/** The unit eigenvector of the largest eigenvalue of a symmetric 4x4 matrix (cyclic Jacobi). */
	public static double[] largestEigenvector(double[][] m) {
		// Works on row copies so the caller's matrix stays unchanged.
		double[][] a = new double[4][];
		for (int i = 0; i < 4; i++) {
			a[i] = m[i].clone();
		}
		double[][] v = {{1, 0, 0, 0}, {0, 1, 0, 0}, {0, 0, 1, 0}, {0, 0, 0, 1}};
		for (int sweep = 0; sweep < 100; sweep++) {
			double off = 0;
			double diag = 0;
			for (int p = 0; p < 4; p++) {
				diag += a[p][p] * a[p][p];
				for (int q = p + 1; q < 4; q++) {
					off += a[p][q] * a[p][q];
				}
			}
			// Stops once the squared off-diagonal sum is at most 1e-24 of the squared diagonal
			// sum; the 1e-300 floor lets an all-zero matrix stop at once.
			if (off <= 1e-24 * Math.max(diag, 1e-300)) {
				break;
			}
			for (int p = 0; p < 4; p++) {
				for (int q = p + 1; q < 4; q++) {
					if (a[p][q] == 0) {
						continue;
					}
					double theta = (a[q][q] - a[p][p]) / (2 * a[p][q]);
					// Takes the smaller root for the rotation tangent, so the turn is at most 45
					// degrees; equal diagonals (theta 0) give t = 1, so c = s = 1/sqrt(2).
					double t = theta == 0 ? 1 : Math.signum(theta) / (Math.abs(theta) + Math.sqrt(theta * theta + 1));
					double c = 1 / Math.sqrt(t * t + 1);
					double s = t * c;
					// Rotates columns p and q, then rows p and q, so the working matrix stays
					// symmetric; v gets the same column rotation.
					for (int k = 0; k < 4; k++) {
						double akp = a[k][p];
						double akq = a[k][q];
						a[k][p] = c * akp - s * akq;
						a[k][q] = s * akp + c * akq;
					}
					for (int k = 0; k < 4; k++) {
						double apk = a[p][k];
						double aqk = a[q][k];
						a[p][k] = c * apk - s * aqk;
						a[q][k] = s * apk + c * aqk;
					}
					for (int k = 0; k < 4; k++) {
						double vkp = v[k][p];
						double vkq = v[k][q];
						v[k][p] = c * vkp - s * vkq;
						v[k][q] = s * vkp + c * vkq;
					}
				}
			}
		}
		// The largest diagonal element is the largest eigenvalue, and the same column of v holds
		// its eigenvector.
		int best = 0;
		for (int i = 1; i < 4; i++) {
			if (a[i][i] > a[best][best]) {
				best = i;
			}
		}
		double[] e = {v[0][best], v[1][best], v[2][best], v[3][best]};
		double norm = Math.sqrt(e[0] * e[0] + e[1] * e[1] + e[2] * e[2] + e[3] * e[3]);
		for (int i = 0; i < 4; i++) {
			e[i] /= norm;
		}
		return e;
	}
}
