package beldetia.calculations.clean;

import beldetia.marvin.modelling.debug.DebugPrinter;

/**
 * Unconstrained minimization of a function of n variables by nonlinear conjugate gradients
 * (Polak-Ribiere directions with restarts, a bracketing golden-section line search). Subclasses
 * give the function {@link #f(double[])} and its gradient {@link #df(double[])}.
 */
public abstract class Optimization {

	private static final double GOLD = 0.3819660112501051;
	private static final double TINY = 1e-12;

	/** Debug printer, or null. */
	DebugPrinter debug = null;
	/** The largest number of conjugate-gradient iterations of {@link #frprmin}. */
	int ITMAX_frprmin = 200;
	/** If false, the gradient is taken by central differences of f instead of df. */
	boolean Use_Derivatives = true;
	/** Largest change of one variable in the first trial step of a line search. */
	double maxTrialStep = 0.1;

	/** @return the function value at x */
	abstract double f(double x[]);

	/** @return the gradient at x */
	abstract double[] df(double x[]);

	private double[] grad(double[] x) {
		if (Use_Derivatives) {
			return df(x);
		}
		double[] g = new double[x.length];
		double h = 1e-6;
		for (int i = 0; i < x.length; i++) {
			double xi = x[i];
			x[i] = xi + h;
			double fp = f(x);
			x[i] = xi - h;
			double fm = f(x);
			x[i] = xi;
			g[i] = (fp - fm) / (2 * h);
		}
		return g;
	}

	/**
	 * Minimizes f from p; p is moved to the minimum found.
	 * @param p the starting point, replaced by the result
	 * @param ftol relative change of f between two iterations below which the search stops
	 * @param iter iter[0] receives the number of iterations done
	 * @param itime time limit in milliseconds, 0 or less for none
	 * @return the function value at the result
	 */
	double frprmin(double[] p, double ftol, int[] iter, long itime) {
		long start = System.currentTimeMillis();
		int n = p.length;
		double fp = f(p);
		double[] g = grad(p);
		double[] dir = new double[n];
		for (int i = 0; i < n; i++) {
			dir[i] = -g[i];
		}
		iter[0] = 0;
		for (int its = 0; its < ITMAX_frprmin; its++) {
			iter[0] = its + 1;
			double fret = lineMin(p, dir, fp);
			boolean small = 2.0 * Math.abs(fret - fp) <= ftol * (Math.abs(fret) + Math.abs(fp) + TINY);
			fp = fret;
			double[] gn = grad(p);
			double gg = 0, dgg = 0, gnn = 0;
			for (int i = 0; i < n; i++) {
				gg += g[i] * g[i];
				dgg += (gn[i] - g[i]) * gn[i];
				gnn += gn[i] * gn[i];
			}
			if (gnn <= TINY * TINY) {
				break;
			}
			if (small) {
				// A stalled step ends the search only if a plain steepest descent step can't go on.
				if (its > 0 && isSteepest(dir, g)) {
					break;
				}
				for (int i = 0; i < n; i++) {
					dir[i] = -gn[i];
				}
			} else {
				double beta = gg == 0 ? 0 : Math.max(0.0, dgg / gg);
				double slope = 0;
				for (int i = 0; i < n; i++) {
					dir[i] = -gn[i] + beta * dir[i];
					slope += dir[i] * gn[i];
				}
				if (slope >= 0) {
					for (int i = 0; i < n; i++) {
						dir[i] = -gn[i];
					}
				}
			}
			g = gn;
			if (itime > 0 && System.currentTimeMillis() - start > itime) {
				break;
			}
		}
		return fp;
	}

	private static boolean isSteepest(double[] dir, double[] g) {
		double dd = 0, gg = 0, dg = 0;
		for (int i = 0; i < dir.length; i++) {
			dd += dir[i] * dir[i];
			gg += g[i] * g[i];
			dg += dir[i] * g[i];
		}
		return dd > 0 && gg > 0 && dg <= -0.999999 * Math.sqrt(dd * gg);
	}

	private double at(double[] p, double[] dir, double a, double[] x) {
		for (int i = 0; i < p.length; i++) {
			x[i] = p[i] + a * dir[i];
		}
		return f(x);
	}

	/**
	 * Minimizes f along dir from p: brackets the minimum, then narrows it by golden sections. p is
	 * moved to the best point found.
	 * @return the function value there
	 */
	private double lineMin(double[] p, double[] dir, double fp) {
		int n = p.length;
		double[] x = new double[n];
		double dmax = 0;
		for (double d : dir) {
			dmax = Math.max(dmax, Math.abs(d));
		}
		if (dmax == 0) {
			return fp;
		}
		double a = 0, fa = fp;
		double b = maxTrialStep / dmax, fb = at(p, dir, b, x);
		// shrink until the trial step goes down hill
		int k = 0;
		while (fb >= fa && k++ < 60) {
			b *= GOLD;
			fb = at(p, dir, b, x);
		}
		if (fb >= fa) {
			return fp;
		}
		// expand until the function goes up again
		double c = b + (b - a) / GOLD * (1 - GOLD), fc = at(p, dir, c, x);
		k = 0;
		while (fc < fb && k++ < 100) {
			a = b;
			fa = fb;
			b = c;
			fb = fc;
			c = b + (b - a) * 1.618034;
			fc = at(p, dir, c, x);
		}
		// golden-section search in [a, c] around b
		for (int it = 0; it < 100 && Math.abs(c - a) > 1e-6 * Math.abs(b) + 1e-12; it++) {
			double u;
			if (b - a > c - b) {
				u = b - GOLD * (b - a);
			} else {
				u = b + GOLD * (c - b);
			}
			double fu = at(p, dir, u, x);
			if (fu < fb) {
				if (u < b) {
					c = b;
				} else {
					a = b;
				}
				b = u;
				fb = fu;
			} else {
				if (u < b) {
					a = u;
				} else {
					c = u;
				}
			}
		}
		for (int i = 0; i < n; i++) {
			p[i] += b * dir[i];
		}
		return f(p);
	}
}
