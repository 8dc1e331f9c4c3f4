package beldetia.calculations.clean;

import beldetia.marvin.modelling.CleanArgs;
import beldetia.marvin.modelling.struc.MoleculeWrapper;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.SelectionMolecule;

import java.util.BitSet;
import java.util.Random;

/**
 * 3D clean of a molecule: a distance-geometry embedding with {@link Opt3D} toward the Dreiding bond
 * lengths and reference angles (first in four dimensions, then in three), followed by a Dreiding
 * force-field minimization ({@link Opt3D.MMOptimization}). The atoms keep their order; their
 * coordinates are replaced and the molecule becomes 3D.
 */
public final class Clean3D {

	/** Debug switch of the fragment builder: stop before the build. */
	public static boolean OPT_DEBUG_SKIPBUILD = false;
	/** Counts the van der Waals pair evaluations of the Dreiding force field. */
	public static int OPT_counter_dreidingvdwcount = 0;

	/** Default time limit of {@link #clean(MoleculeGraph, long)} in milliseconds. */
	public static final long DEFAULT_TIME_LIMIT = 20000;

	private static final int EMBED_DIM = 4;
	private static final double FTOL = 1e-10;

	private Clean3D() {
	}

	/**
	 * Generates 3D coordinates in place.
	 * @param mol the molecule
	 * @param timeLimit time limit in milliseconds for each optimization stage, 0 or less for
	 *        {@link #DEFAULT_TIME_LIMIT}
	 * @return true if the Dreiding energy of the result is finite
	 */
	public static boolean clean(MoleculeGraph mol, long timeLimit) {
		long itime = timeLimit > 0 ? timeLimit : DEFAULT_TIME_LIMIT;
		int n = mol.getAtomCount();
		if (n == 0) {
			return true;
		}
		SelectionMolecule sel = new SelectionMolecule();
		for (int i = 0; i < n; i++) {
			sel.add(mol.getAtom(i));
		}
		for (int i = 0; i < mol.getBondCount(); i++) {
			sel.add(mol.getBond(i));
		}
		double[][] target = new double[n][];
		double[][] flags = new double[n][];
		buildMetric(mol, target, flags);

		BitSet[] distA = new BitSet[n];
		for (int i = 0; i < n; i++) {
			distA[i] = new BitSet(n);
		}
		int[] optFlag = new int[n];

		// embedding in four dimensions, the fourth axis pulled toward zero
		double[] x = startCoordinates(mol, EMBED_DIM);
		double[] metric4 = { 1, 1, 1, 1 };
		Opt3D embed = new Opt3D(sel, target, flags, distA, optFlag, EMBED_DIM, metric4, 3,
				CleanArgs.getDebug());
		double[][] c = embed.findMin(x, FTOL, itime);

		// the same in three dimensions from the projection
		double[] x3 = new double[n * 3];
		for (int i = 0; i < n; i++) {
			System.arraycopy(c[i], 0, x3, i * 3, 3);
		}
		double[] metric3 = { 1, 1, 1 };
		Opt3D embed3 = new Opt3D(sel, target, flags, distA, optFlag, 3, metric3, 3,
				CleanArgs.getDebug());
		c = embed3.findMin(x3, FTOL, itime);

		// Dreiding minimization
		MoleculeWrapper w = new MoleculeWrapper(sel);
		for (int i = 0; i < n; i++) {
			System.arraycopy(c[i], 0, w.coord[i], 0, 3);
		}
		double e = minimize(new Opt3D.MMOptimization(w, CleanArgs.getDebug()), itime);
		if (CleanArgs.doVerbose()) {
			CleanArgs.verbose("Clean3D Dreiding energy", String.valueOf(e));
		}
		w.copyCoordinatesTo(mol);
		return !Double.isNaN(e) && !Double.isInfinite(e);
	}

	/**
	 * Minimizes a function by conjugate gradients ({@link Optimization#frprmin}); the function's
	 * state is left at the minimum.
	 * @param fo the function
	 * @param itime time limit in milliseconds
	 * @return the function value at the minimum
	 */
	static double minimize(FunctionOptimization fo, long itime) {
		FunctionMinimizer fm = new FunctionMinimizer(fo);
		double[] p = fo.getVariablesScratch().clone();
		int[] iter = new int[1];
		fm.frprmin(p, FTOL, iter, itime);
		return fm.f(p);
	}

	/**
	 * Target squared distances in Opt3D's upper-triangular layout: bonded pairs (flag 1) at the
	 * Dreiding bond length, pairs two bonds apart (flag 2) at the distance of the central atom's
	 * reference angle, pairs three bonds apart across a double bond with a cis/trans (flag 3) at
	 * the planar distance of that configuration, and across an sp3-sp3 bond of a six-membered
	 * ring (flag 4) at the gauche distance, which makes the ring a chair; all other pairs are
	 * flagged 0 (only kept apart).
	 */
	static void buildMetric(MoleculeGraph m, double[][] target, double[][] flags) {
		int n = m.getAtomCount();
		for (int i = 0; i < n; i++) {
			target[i] = new double[n - i - 1];
			flags[i] = new double[n - i - 1];
		}
		int[] types = DistanceMatrixCalculator.getDreidingTypes(m);
		int[][] ctab = m.getCtab();
		double[][] len = new double[n][n];
		for (int b = 0; b < m.getBondCount(); b++) {
			MolBond bond = m.getBond(b);
			int i = m.indexOf(bond.getAtom1());
			int j = m.indexOf(bond.getAtom2());
			double l = Opt3D.DreidingEqn.Bond(types[i], types[j], MoleculeWrapper.orderCode(bond));
			len[i][j] = l;
			len[j][i] = l;
			set(target, flags, i, j, l * l, 1);
		}
		for (int k = 0; k < n; k++) {
			for (int p = 0; p < ctab[k].length; p++) {
				for (int q = p + 1; q < ctab[k].length; q++) {
					int i = ctab[k][p];
					int j = ctab[k][q];
					if (i == j || len[i][j] > 0) {
						continue; // three-membered rings keep the bond
					}
					double d = DistanceMatrixCalculator.getAngleDistance(len[i][k], len[k][j], types[k]);
					set(target, flags, i, j, d * d, 2);
				}
			}
		}
		int[][] sssr = m.getSSSR();
		for (int b = 0; b < m.getBondCount(); b++) {
			MolBond bond = m.getBond(b);
			int j = m.indexOf(bond.getAtom1());
			int k = m.indexOf(bond.getAtom2());
			int s = m.getStereo2(bond);
			boolean cisTrans = s == MolBond.CIS || s == MolBond.TRANS;
			boolean sp3 = Opt3D.DreidingParms.Hybr[types[j]] == 3 && Opt3D.DreidingParms.Hybr[types[k]] == 3;
			if (!cisTrans && !sp3) {
				continue;
			}
			// getStereo2 tells the configuration of the first other neighbours of the two ends
			MolAtom r1 = firstOther(bond.getAtom1(), bond);
			MolAtom r2 = firstOther(bond.getAtom2(), bond);
			for (int i : ctab[j]) {
				for (int l : ctab[k]) {
					if (i == k || l == j || i == l || flag(flags, i, l) != 0) {
						continue;
					}
					double phi;
					if (cisTrans) {
						boolean cis = (s == MolBond.CIS) == ((m.getAtom(i) == r1) == (m.getAtom(l) == r2));
						phi = cis ? 0 : Math.PI;
					} else if (inSixRing(sssr, i, j, k, l)) {
						phi = Math.PI / 3;
					} else {
						continue;
					}
					double cj = Opt3D.DreidingParms.CosAngle[types[j]];
					double ck = Opt3D.DreidingParms.CosAngle[types[k]];
					double a = len[i][j], c = len[k][l], e = len[j][k];
					double d2 = a * a + e * e + c * c - 2 * a * e * cj - 2 * e * c * ck
							+ 2 * a * c * (cj * ck - Math.sqrt((1 - cj * cj) * (1 - ck * ck)) * Math.cos(phi));
					set(target, flags, i, l, d2, cisTrans ? 3 : 4);
				}
			}
		}
	}

	/** @return the first neighbour of a (in bond order) other than across b, or null */
	private static MolAtom firstOther(MolAtom a, MolBond b) {
		for (MolBond x : a.bonds()) {
			if (x != b) {
				return x.getOtherAtom(a);
			}
		}
		return null;
	}

	private static boolean inSixRing(int[][] sssr, int... atoms) {
		for (int[] ring : sssr) {
			int found = 0;
			for (int r : ring) {
				for (int a : atoms) {
					found += r == a ? 1 : 0;
				}
			}
			if (ring.length == 6 && found == atoms.length) {
				return true;
			}
		}
		return false;
	}

	private static double flag(double[][] flags, int i, int j) {
		int a = Math.min(i, j);
		return flags[a][Math.max(i, j) - a - 1];
	}

	private static void set(double[][] target, double[][] flags, int i, int j, double v, int flag) {
		int a = Math.min(i, j);
		int b = Math.max(i, j);
		target[a][b - a - 1] = v;
		flags[a][b - a - 1] = flag;
	}

	/**
	 * Starting coordinates: the atoms' own x, y (and z for a 3D molecule) with small random offsets
	 * on the other axes, or random points when all atoms coincide.
	 */
	static double[] startCoordinates(MoleculeGraph m, int dim) {
		int n = m.getAtomCount();
		Random r = new Random(n * 7919L + m.getBondCount());
		double[] x = new double[n * dim];
		boolean distinct = false;
		for (int i = 1; i < n && !distinct; i++) {
			MolAtom a = m.getAtom(i);
			MolAtom b = m.getAtom(0);
			distinct = a.getX() != b.getX() || a.getY() != b.getY() || a.getZ() != b.getZ();
		}
		double box = 1.5 * Math.cbrt(n) + 1.0;
		for (int i = 0; i < n; i++) {
			MolAtom a = m.getAtom(i);
			for (int k = 0; k < dim; k++) {
				double v;
				if (distinct && k < 2) {
					v = k == 0 ? a.getX() : a.getY();
				} else if (distinct && k == 2 && m.getDim() == 3) {
					v = a.getZ();
				} else if (distinct) {
					v = 0.5 * (r.nextDouble() - 0.5);
				} else {
					v = box * (r.nextDouble() - 0.5);
				}
				x[i * dim + k] = v;
			}
		}
		return x;
	}

	/** Minimizes a {@link FunctionOptimization} through the conjugate-gradient {@link Optimization}. */
	private static final class FunctionMinimizer extends Optimization {
		private final FunctionOptimization fo;
		private final double[] var;
		private final BitSet valueFlags = new BitSet();
		private final BitSet gradientFlags = new BitSet();

		FunctionMinimizer(FunctionOptimization fo) {
			this.fo = fo;
			this.var = fo.getVariablesScratch();
			fo.getGradientsScratch();
			debug = fo.getDebug();
			ITMAX_frprmin = 2000;
			valueFlags.set(0);
			valueFlags.set(3);
			gradientFlags.set(0);
			gradientFlags.set(1);
			gradientFlags.set(3);
		}

		@Override
		double f(double[] x) {
			System.arraycopy(x, 0, var, 0, var.length);
			return fo.GetFunction(valueFlags);
		}

		@Override
		double[] df(double[] x) {
			System.arraycopy(x, 0, var, 0, var.length);
			fo.GetFunction(gradientFlags);
			return fo.getGradientsScratch().clone();
		}
	}
}
