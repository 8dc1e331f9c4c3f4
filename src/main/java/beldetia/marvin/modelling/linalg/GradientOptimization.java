package beldetia.marvin.modelling.linalg;

/**
 * Minimizes a {@link FunctionToMinimize} by limited-memory BFGS steps with a backtracking line
 * search. The run stops when the root mean square of the gradient falls below the RMS limit,
 * when the function reports cancellation, or after the iteration limit.
 */
public class GradientOptimization {

	/**
	 * A function of n variables with its gradient.
	 */
	public interface FunctionToMinimize {
		/** @return true if the optimization should stop */
		boolean isCancelled();

		/** @return the current variables */
		double[] getVariables();

		/**
		 * Sets the variables.
		 * @return false if the variables were refused
		 */
		boolean setVariables(double[] vars);

		/** @return the function value at the current variables */
		double getFunctionValue();

		/** @return the gradient at the current variables */
		double[] getFunctionGradient();

		/** Prints the current state (debugging). */
		void print();

		/** Prints the current state with a message (debugging). */
		void print(String msg);
	}

	/**
	 * Thrown when the function gives no finite value or refuses the variables.
	 */
	public static class GradientOptimizationException extends Exception {
		private static final long serialVersionUID = 1L;

		public GradientOptimizationException(String msg) {
			super(msg);
		}
	}

	private static final int MEMORY = 8;

	private final FunctionToMinimize f;
	private double gradientRMSLimit = 1e-4;
	private final double maxStepComponent = 0.3;
	private final int maxIterations = 10000;
	private int iterations = 0;

	/**
	 * @param f the function to minimize
	 */
	public GradientOptimization(FunctionToMinimize f) {
		this.f = f;
	}

	/** Converged when the root mean square of the gradient is below this value. */
	public void setGradientRMSLimit(double limit) {
		gradientRMSLimit = limit;
	}

	private boolean isConverged(double[] g) {
		if (g.length == 0) {
			return true;
		}
		return Math.sqrt(dot(g, g) / g.length) < gradientRMSLimit;
	}

	private double evaluate(double[] x) throws GradientOptimizationException {
		if (!f.setVariables(x)) {
			throw new GradientOptimizationException("Variables refused by the function");
		}
		return f.getFunctionValue();
	}

	/**
	 * Runs the minimization from the function's current variables; the function is left at the
	 * best point found.
	 * @throws GradientOptimizationException if the function value is not finite at the start
	 */
	public void run() throws GradientOptimizationException {
		iterations = 0;
		double[] x = f.getVariables().clone();
		int n = x.length;
		double fx = evaluate(x);
		if (Double.isNaN(fx) || Double.isInfinite(fx)) {
			throw new GradientOptimizationException("Function value is not finite: " + fx);
		}
		double[] g = f.getFunctionGradient().clone();
		double[][] s = new double[MEMORY][];
		double[][] y = new double[MEMORY][];
		double[] rho = new double[MEMORY];
		int stored = 0, head = 0;
		double[] d = new double[n];
		double[] xn = new double[n];
		while (iterations < maxIterations) {
			if (isConverged(g)) {
				break;
			}
			if (f.isCancelled()) {
				break;
			}
			// two-loop recursion for the search direction
			System.arraycopy(g, 0, d, 0, n);
			double[] alpha = new double[MEMORY];
			for (int k = 0; k < stored; k++) {
				int i = (head - 1 - k + MEMORY) % MEMORY;
				alpha[i] = rho[i] * dot(s[i], d);
				axpy(-alpha[i], y[i], d);
			}
			if (stored > 0) {
				int last = (head - 1 + MEMORY) % MEMORY;
				scale(d, dot(s[last], y[last]) / dot(y[last], y[last]));
			}
			for (int k = stored - 1; k >= 0; k--) {
				int i = (head - 1 - k + MEMORY) % MEMORY;
				double beta = rho[i] * dot(y[i], d);
				axpy(alpha[i] - beta, s[i], d);
			}
			scale(d, -1);
			double slope = dot(d, g);
			if (!(slope < 0)) {
				for (int i = 0; i < n; i++) {
					d[i] = -g[i];
				}
				slope = dot(d, g);
				stored = 0;
			}
			double dmax = 0;
			for (double v : d) {
				dmax = Math.max(dmax, Math.abs(v));
			}
			double step = dmax > maxStepComponent ? maxStepComponent / dmax : 1.0;
			// backtracking to a sufficient decrease
			double fn = Double.NaN;
			boolean accepted = false;
			for (int k = 0; k < 40; k++) {
				for (int i = 0; i < n; i++) {
					xn[i] = x[i] + step * d[i];
				}
				fn = evaluate(xn);
				if (fn <= fx + 1e-4 * step * slope) {
					accepted = true;
					break;
				}
				step *= 0.5;
			}
			iterations++;
			if (!accepted) {
				evaluate(x);
				if (stored == 0) {
					break; // no descent along the gradient either
				}
				stored = 0;
				continue;
			}
			double[] gn = f.getFunctionGradient().clone();
			double[] si = new double[n];
			double[] yi = new double[n];
			for (int i = 0; i < n; i++) {
				si[i] = xn[i] - x[i];
				yi[i] = gn[i] - g[i];
			}
			double sy = dot(si, yi);
			if (sy > 1e-12) {
				s[head] = si;
				y[head] = yi;
				rho[head] = 1.0 / sy;
				head = (head + 1) % MEMORY;
				stored = Math.min(stored + 1, MEMORY);
			}
			System.arraycopy(xn, 0, x, 0, n);
			fx = fn;
			g = gn;
		}
	}

	private static double dot(double[] a, double[] b) {
		double s = 0;
		for (int i = 0; i < a.length; i++) {
			s += a[i] * b[i];
		}
		return s;
	}

	private static void axpy(double a, double[] x, double[] y) {
		for (int i = 0; i < x.length; i++) {
			y[i] += a * x[i];
		}
	}

	private static void scale(double[] x, double a) {
		for (int i = 0; i < x.length; i++) {
			x[i] *= a;
		}
	}
}
