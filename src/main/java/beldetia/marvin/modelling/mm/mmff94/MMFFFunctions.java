package beldetia.marvin.modelling.mm.mmff94;

/**
 * The MMFF94 energy expressions (kcal/mol) and their derivatives. Lengths are in angstroms,
 * angles in radians (the expressions work in degrees where MMFF94 defines them so). The van der
 * Waals and Coulomb terms keep the pair set up by their last call, for the derivative that
 * follows.
 */
public class MMFFFunctions {

	private static final double BOND_UNIT = 143.9325;
	private static final double ANGLE_UNIT = 0.043844;
	private static final double STRBND_UNIT = 2.51210;
	private static final double CS = -2.0;
	private static final double CB = -0.007;
	private static final double ELECTR_UNIT = 332.0716;
	private static final double ELECTR_BUFFER = 0.05;
	private static final double DEG = 180.0 / Math.PI;

	// van der Waals pair
	private double vdwR;
	private double rStar;
	private double eps;
	// Coulomb pair
	private double electrR;
	private double qq;

	// ---- bonded terms ----------------------------------------------------------------------

	/** Bond stretching: 143.9325 kb/2 dr^2 (1 + cs dr + 7/12 cs^2 dr^2), cs = -2. */
	public double bond(double r, double r0, double kb) {
		double d = r - r0;
		return BOND_UNIT * kb / 2 * d * d * (1 + CS * d + 7.0 / 12.0 * CS * CS * d * d);
	}

	public double bondDer(double r, double r0, double kb) {
		double d = r - r0;
		return BOND_UNIT * kb / 2 * (2 * d + 3 * CS * d * d + 4 * 7.0 / 12.0 * CS * CS * d * d * d);
	}

	/**
	 * Angle bending: 0.043844 ka/2 dt^2 (1 + cb dt), dt in degrees, cb = -0.007; for a linear
	 * reference angle 143.9325 ka (1 + cos t).
	 */
	public double angle(double theta, double theta0, double ka, boolean linear) {
		if (linear) {
			return BOND_UNIT * ka * (1 + Math.cos(theta));
		}
		double d = (theta - theta0) * DEG;
		return ANGLE_UNIT * ka / 2 * d * d * (1 + CB * d);
	}

	public double angleDer(double theta, double theta0, double ka, boolean linear) {
		if (linear) {
			return -BOND_UNIT * ka * Math.sin(theta);
		}
		double d = (theta - theta0) * DEG;
		return ANGLE_UNIT * ka / 2 * (2 * d + 3 * CB * d * d) * DEG;
	}

	/** Out-of-plane bending: 0.043844 koop/2 chi^2, chi in degrees. */
	public double outOfPlane(double chi, double koop) {
		double d = chi * DEG;
		return ANGLE_UNIT * koop / 2 * d * d;
	}

	public double outOfPlaneDer(double chi, double koop) {
		return ANGLE_UNIT * koop * chi * DEG * DEG;
	}

	/** Stretch-bend: 2.51210 (kbaIJK dr_ij + kbaKJI dr_kj) dt, dt in degrees. */
	public double corrStretchBend(double kbaIJK, double kbaKJI, double rij, double rij0, double rkj,
			double rkj0, double theta, double theta0) {
		return STRBND_UNIT * (kbaIJK * (rij - rij0) + kbaKJI * (rkj - rkj0)) * (theta - theta0) * DEG;
	}

	/** @return the derivatives by r_ij, r_kj and the angle */
	public double[] corrStretchBendDer(double kbaIJK, double kbaKJI, double rij, double rij0, double rkj,
			double rkj0, double theta, double theta0) {
		double dt = (theta - theta0) * DEG;
		return new double[] { STRBND_UNIT * kbaIJK * dt, STRBND_UNIT * kbaKJI * dt,
				STRBND_UNIT * (kbaIJK * (rij - rij0) + kbaKJI * (rkj - rkj0)) * DEG };
	}

	/** Torsion: (V1 (1 + cos phi) + V2 (1 - cos 2phi) + V3 (1 + cos 3phi)) / 2. */
	public double torsion(double v1, double v2, double v3, double phi) {
		return 0.5 * (v1 * (1 + Math.cos(phi)) + v2 * (1 - Math.cos(2 * phi)) + v3 * (1 + Math.cos(3 * phi)));
	}

	public double torsionDer(double v1, double v2, double v3, double phi) {
		return 0.5 * (-v1 * Math.sin(phi) + 2 * v2 * Math.sin(2 * phi) - 3 * v3 * Math.sin(3 * phi));
	}

	public double torsionSecDer(double v1, double v2, double v3, double phi) {
		return 0.5 * (-v1 * Math.cos(phi) + 4 * v2 * Math.cos(2 * phi) - 9 * v3 * Math.cos(3 * phi));
	}

	/**
	 * A smooth switch: 1 for x <= 0, 0 for x >= width, 1 - t^2 (3 - 2t) between, t = x / width.
	 */
	public double scale(double x, double width) {
		if (x <= 0) {
			return 1.0;
		}
		if (x >= width) {
			return 0.0;
		}
		double t = x / width;
		return 1 - t * t * (3 - 2 * t);
	}

	/** @return the derivative of {@link #scale(double, double)} by x */
	public double scaleGrad(double x, double width) {
		if (x <= 0 || x >= width) {
			return 0.0;
		}
		double t = x / width;
		return -6 * t * (1 - t) / width;
	}

	// ---- van der Waals -----------------------------------------------------------------------

	/**
	 * Sets up the buffered 14-7 pair of two atom types at distance r: the combined minimum
	 * distance R*ij and well depth eps_ij, with the donor-acceptor scaling.
	 * @param Ri R*ii of the first type (A alpha^1/4)
	 * @param aNi (alpha / N)^1/2 of the first type
	 */
	public void initVanDerWaals(double r, double alphaI, double gI, char daI, double alphaJ, double gJ,
			char daJ, double Ri, double Rj, double aNi, double aNj) {
		vdwR = r;
		double gamma = (Ri - Rj) / (Ri + Rj);
		double b = (daI == 'D' || daJ == 'D') ? 0.0 : 0.2;
		rStar = 0.5 * (Ri + Rj) * (1 + b * (1 - Math.exp(-12 * gamma * gamma)));
		double r6 = Math.pow(rStar, 6);
		eps = 181.16 * gI * gJ * alphaI * alphaJ / ((aNi + aNj) * r6);
		if ((daI == 'D' && daJ == 'A') || (daI == 'A' && daJ == 'D')) {
			rStar *= 0.8;
			eps *= 0.5;
		}
	}

	private double vdw(double r) {
		double a = 1.07 * rStar / (r + 0.07 * rStar);
		double rs7 = Math.pow(rStar, 7);
		return eps * Math.pow(a, 7) * (1.12 * rs7 / (Math.pow(r, 7) + 0.12 * rs7) - 2);
	}

	private double vdwDer(double r) {
		double a = 1.07 * rStar / (r + 0.07 * rStar);
		double a7 = Math.pow(a, 7);
		double rs7 = Math.pow(rStar, 7);
		double den = Math.pow(r, 7) + 0.12 * rs7;
		double bt = 1.12 * rs7 / den - 2;
		double da7 = -7 * a7 / (r + 0.07 * rStar);
		double dbt = -1.12 * rs7 * 7 * Math.pow(r, 6) / (den * den);
		return eps * (da7 * bt + a7 * dbt);
	}

	/** @return the energy of the pair set up last */
	public double vanDerWaals() {
		return vdw(vdwR);
	}

	/** @return the derivative by the distance of the pair set up last */
	public double vanDerWaalsDer() {
		return vdwDer(vdwR);
	}

	/**
	 * Below the limit distance the pair was set up at, the energy continues as the tangent line of
	 * the limit, so it stays finite.
	 */
	public double scaledVanDerWaals(double r) {
		return vdw(vdwR) + vdwDer(vdwR) * (r - vdwR);
	}

	public double scaledVanDerWaalsDer(double r) {
		return vdwDer(vdwR);
	}

	// ---- electrostatics ----------------------------------------------------------------------

	/** Buffered Coulomb energy 332.0716 qi qj / (r + 0.05). */
	public double electr(double r, double qi, double qj) {
		electrR = r;
		qq = qi * qj;
		return ELECTR_UNIT * qq / (r + ELECTR_BUFFER);
	}

	/** @return the derivative by the distance of the last {@link #electr} call */
	public double electrDer() {
		return -ELECTR_UNIT * qq / ((electrR + ELECTR_BUFFER) * (electrR + ELECTR_BUFFER));
	}

	/** Below the cutoff the Coulomb energy continues as the tangent line at the cutoff. */
	public double scaledElectr(double r, double cutoff, double qi, double qj) {
		double e0 = electr(cutoff, qi, qj);
		return e0 + electrDer() * (r - cutoff);
	}

	public double scaledElectrDer(double r) {
		return electrDer();
	}
}
