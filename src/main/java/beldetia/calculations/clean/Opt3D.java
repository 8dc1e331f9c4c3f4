/*
 * Fits atom coordinates held as one flat vector with `dimension` entries per atom, and carries a
 * Dreiding force field that works through MolCT molecules. For the fit, gradMin and findMin pass
 * the vector to the inherited frprmin. f and df, which override the Optimization base class, score
 * every pair of included atoms against a packed matrix of target squared distances under the
 * per-coordinate weights in csMetric, and pull every coordinate from reducedDimension onward
 * toward zero. The nested Dreiding class computes bond, angle, torsion, inversion, van der Waals
 * and hydrogen-bond energies, with gradients in Deriv, using atom types from DreidingParms and
 * formulas from DreidingEqn. MMOptimization wraps a Dreiding as a FunctionOptimization, copying
 * between its var and grad arrays and the molecule's coordinate scratch, and scales energy and
 * gradient by one constant. Static fields such as dodebug and the fit weights are shared by every
 * instance, and each Dreiding constructor rewrites dodebug.
 */
package beldetia.calculations.clean;

import beldetia.core.util.BondTable;
import beldetia.marvin.modelling.CleanArgs;
import beldetia.marvin.modelling.TextUtils;
import beldetia.marvin.modelling.debug.DebugPrinter;
import beldetia.marvin.modelling.struc.MoleculeWrapper;
import beldetia.marvin.modelling.util.ArrayUtils;
import beldetia.marvin.modelling.util.NumberFormats;
import beldetia.marvin.modelling.util.Pinger;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.SelectionMolecule;

import java.util.Arrays;
import java.util.BitSet;

public class Opt3D extends Optimization {

	/**
	 * Shared by all instances and all nested classes. Every Dreiding constructor overwrites it
	 * from its printer's getWillPrint, and each debug branch in this file tests it before using a
	 * printer.
	 */
	public static boolean dodebug = false;

	/**
	 * Ideal bond angles in radians, returned by getAngleFromHybridization. TETRAHEDRAL is a
	 * literal that equals the degree value in its trailing comment times pi/180.
	 */
	static final double LINEAR = Math.PI;
	static final double TRIGONAL = Math.PI * 2.0 / 3.0;
	static final double TETRAHEDRAL = 1.9106119; // 109.4712/180.0*Math.PI;

	static final double TRIGONAL_BIPYRAMIDAL_1 = Math.PI / 2.0;
	static final double TRIGONAL_BIPYRAMIDAL_2 = Math.PI * 2.0 / 3.0;
	static final double TRIGONAL_BIPYRAMIDAL_3 = Math.PI;

	static final double OCTAHEDRAL_1 = Math.PI / 2.0;
	static final double OCTAHEDRAL_2 = Math.PI;

	/*
	 * convergence parameters
	 */
	static final double BOND_WEIGHT = 5.0;
	/**
	 * Pair weights that f and df pick from a pair's metridMFlags code: 0 gives
	 * NOT_CONNECTED_WEIGHT, 1 bond, 2 angle, 3 planar torsion and 4 torsion. Any other code leaves
	 * the weight at 0, so that pair only counts if it collides.
	 */
	static final double ANGLE_WEIGHT = 2.0;
	static final double PLANAR_TORSION_WEIGHT = 1.0;
	static final double TORSION_WEIGHT = 0.05;
	/**
	 * Not final. setWeight_not_conn and setWeight_dimension change these for every Opt3D at once,
	 * including instances already built.
	 */
	static double NOT_CONNECTED_WEIGHT = 50.;
	static double DIMENSION_WEIGHT = 0.1;
	static double ABS_DIMENSION_WEIGHT = 0.001;
	/**
	 * A coordinate magnitude threshold, not a penalty amount. In df, a coordinate whose magnitude
	 * is at most 100 gets the slope ABS_DIMENSION_WEIGHT * x; beyond 100 the slope is a constant
	 * DIMENSION_WEIGHT with the sign of x.
	 */
	static double MAX_QUAD_METRIC_PENALTY = 100.0;
	/**
	 * Replaces the pair weight whenever a pair's squared distance falls below MIN_DIST squared, so
	 * that term outweighs every other one. Example: a distance of 0.3 gives deltaD 0.2 and a term
	 * of 1e6 * 0.04 / 2 = 20000.
	 */
	static double INVALID_METRID_WEIGHT = 1000000.0;
	/**
	 * Minimum allowed pair distance. f and df compare squared distances with MIN_DIST * MIN_DIST =
	 * 0.25, so no square root is taken for the test.
	 */
	static double MIN_DIST = 0.5;
	static final double EPS_DIMENSION = 0.1;

	/* ---------------------------------------------------- */
	/* --------------------- Fields ----------------------- */
	/* ---------------------------------------------------- */
	static double DELTA = 1e-5;
	/**
	 * Marker value in optFlag. An atom whose entry equals -1 is skipped as both i and j in f and
	 * df, so it gets neither pair terms nor dimension penalties.
	 */
	static final int EXCLUDE_ATOM = -1;
	SelectionMolecule m;
	int ctab[][];
	BondTable btab;
	/**
	 * Upper triangle packed by rows: metridM[i][j - i - 1] holds the target for the pair i < j, so
	 * pair (2, 5) sits at [2][2]. f and df take the square root of the entry, so it holds a
	 * squared distance. A negative entry ends the evaluation early.
	 */
	double metridM[][];
	/**
	 * Packed like metridM. Each entry is a code from 0 to 4 that selects the pair weight; 0 marks
	 * a not-connected pair, whose target is computed from the current distance.
	 */
	double metridMFlags[][];
	int optFlag[];
	/**
	 * Per-atom bitsets read by f_old and df_old: a pair (i, j) whose bit j is clear in distA[i]
	 * gets the not-connected term.
	 */
	BitSet distA[];
	/**
	 * Per-coordinate weights. calcDist2, addGrad and normalizeWithMetric multiply the k-th squared
	 * difference by csMetric[k], so an entry of 0 removes that coordinate from every distance.
	 */
	double csMetric[];
	/**
	 * Stride of the flat vector: atom i occupies x[i * dimension] to x[i * dimension + dimension -
	 * 1].
	 */
	int dimension;
	/**
	 * Coordinates from this index up to dimension - 1 are penalized toward zero. With
	 * reducedDimension 3 and dimension 4, only the fourth coordinate of each atom is.
	 */
	int reducedDimension;

	public Opt3D( SelectionMolecule molecule, double[][] metridMat,
			double[][] metridMatFlags, BitSet[] atomDist, int[] optFl, int dim,
			double[] coordMetric, int redDim, DebugPrinter debugClass ) {
		// All arrays are stored by reference, not copied, so later changes the caller makes to
		// metridMat, metridMatFlags, optFl or coordMetric are seen by f and df.
		debug = debugClass;
		m = molecule;
		dimension = dim;
		distA = atomDist;
		csMetric = coordMetric;
		reducedDimension = redDim;
		m.getAtomCount();
		ctab = m.getCtab();
		btab = m.getBondTable();
		optFlag = optFl;
		metridM = metridMat;
		metridMFlags = metridMatFlags;
		// Sets two fields inherited from the base class: an iteration cap of 10000 for frprmin and
		// the Use_Derivatives switch.
		ITMAX_frprmin = 10000;
		Use_Derivatives = true;
	}
	
	/**
	 * Writes a static field, so the new weight applies to every instance and stays in force after
	 * this object is gone.
	 */
	public void setWeight_dimension(double w){
		DIMENSION_WEIGHT = w;
	}
	
	/**
	 * Static as well; this affects the not-connected weight of every Opt3D, including ones already
	 * built.
	 */
	public void setWeight_not_conn(double w){
		NOT_CONNECTED_WEIGHT = w;
	}
	

	/**
	 * Calculates the final output coordinate
	 * @param methodFlag not used
	 * @param coordinates initial coordinate
	 * @param FTOL see Numerical recipes
	 * @param itime maximal time for iteration (in millisec)
	 * @return resultant coordinate
	 */
	public double[][] gradMin(int methodFlag,double coordinates[], double FTOL,
			long itime) {
		// iter is passed as a one-element array, the usual shape of an in/out counter; here its
		// value is only read for the debug line.
		int d = dimension;
		int iter[] = new int[1];
		iter[0] = 0;

		frprmin(coordinates, FTOL, iter, itime);
		
		if (dodebug)
			debug.println("Ossziteracio "+iter[0]);
		// Keeps only the first three of the d entries of each atom. With d = 4, atom 2's row comes
		// from coordinates[8..10] and coordinates[11] is dropped. The values are read after
		// frprmin returns, so the result depends on frprmin leaving its final point in
		// coordinates.
		double coords[][] = new double[m.getAtomCount()][3];
		for (int i = 0; i < m.getAtomCount(); i++) {
			for (int j = 0; j < 3; j++) {
				coords[i][j] = coordinates[i * d + j];
			}
		}
		return coords;
	}

    /**
     * localOpt (METRID optimization) with reused upper diagonal matrix flags and distance
     * @param coordinates initial coordinate
     * @param FTOL see Numerical recipes
     * @param itime maximal time for iteration (in millisec)
     * @return resultant coordinate
     */
    public double[][] findMin(double coordinates[], double FTOL,
            long itime) {
        // Same flow as gradMin, with an optional debug print of csMetric before the minimization.
        int d = dimension;
        int iter[] = new int[1];
        iter[0] = 0;
        if (dodebug){
        	debug.println("Metric");
        	debug.printVector(csMetric);
        }
        frprmin(coordinates, FTOL, iter, itime);

        if (dodebug)
        	debug.println("Ossziteracio "+iter[0]);
        double coords[][] = new double[m.getAtomCount()][3];
        boolean reoptimize=false;
        if (reoptimize){
        	if (dodebug){
        		debug.println("Perturbacio utan ");
        		debug.printVector(coordinates);
        	}
            iter[0] = 0;
            frprmin(coordinates, FTOL, iter, itime);
        }
        // Same three-column copy as gradMin, with stride d.
        for (int i = 0; i < m.getAtomCount(); i++) {
                for (int j = 0; j < 3; j++) {
                    coords[i][j] = coordinates[i * d + j];
                }
        }
        return coords;
        
    }

	@Override
	double f(double x[]) {
		// Sums, over every pair i < j where neither atom is EXCLUDE_ATOM, w/2 times the squared
		// gap between the current and target distances, then adds atom i's dimension penalty.
		// Example: a bond pair (flag 1) with target 2.25 and current squared distance 2.56 gives
		// deltaD 1.6 - 1.5 = 0.1 and adds 5 * 0.01 / 2 = 0.025.
		int d = dimension;
		int mn = m.getAtomCount();
		double sum = 0.0;
		double m0_ij=0.0;
		for (int i = 0; i < mn; i++) {
			if (optFlag[i] != EXCLUDE_ATOM) {
				for (int j = i + 1; j < mn; j++) {
					if (optFlag[j] != EXCLUDE_ATOM) {
                        // Column in the packed triangle: for i = 1 and j = 4, jj = 2.
                        int jj=j-i-1;
						double w = 0.0;
						if (metridMFlags[i][jj] == 0.0) {
							w = NOT_CONNECTED_WEIGHT;
						} else if (metridMFlags[i][jj] == 1.0) {
							w = BOND_WEIGHT;
						} else if (metridMFlags[i][jj] == 2.0) {
							w = ANGLE_WEIGHT;
						} else if (metridMFlags[i][jj] == 3.0) {
							w = PLANAR_TORSION_WEIGHT;
						} else if (metridMFlags[i][jj] == 4.0) {
							w = TORSION_WEIGHT;
						} else {
							if (dodebug)
								debug.reportError("ERROR: Invalid metrid flag for "
												+ i + " " + j + " "
												+ metridMFlags[i][jj] );
						}

                        //
						// checking actual distance
                        //
						double m_ij = calcDist2(i, j, d, x);
						

						// Not-connected pairs target max(6, m_ij). Closer than sqrt(6), about
						// 2.449, they are pulled out to that distance; farther away, the target
						// equals the current distance and the pair adds nothing.
						if (metridMFlags[i][jj] == 0.0) {
                            //
                            //nonconnected atom pair
                            //
						    m0_ij=Math.max(6.0,m_ij);
						} else {
							//
                            //valid connected atom pair with metrid
                            //
                            if (metridM[i][jj] >= 0.) {
							    m0_ij = metridM[i][jj];
							} else {
								if (dodebug)
									debug.reportError("ERROR: Invalid desired metrid for "
												+ i + " " + j );
                                // A negative target returns 0 at once and discards the partial
                                // sum, so the caller sees an objective of 0 for this x.
                                return 0.;
							}
						}                        
						//actual metrid
                        if (m_ij >= MIN_DIST*MIN_DIST ){
                           //
                           //valid actual metrid   
                           //                            
                           double deltaD = Math.abs(Math.sqrt(m_ij)
                                            - Math.sqrt(m0_ij));                        	  
                            
                             // Pairs at distance 0.5 or more use the weight chosen from their
                             // flag.
                             sum += w * deltaD*deltaD / 2.0;
                        } else {
                            //
                            //invalid actual metrid (collision)   
                            //                              
                    		double deltaD =  Math.sqrt(MIN_DIST*MIN_DIST-m_ij);
                            // Collision branch. When 0 < m_ij < 0.25, the gap to 0.5 is used, and
                            // the weight becomes INVALID_METRID_WEIGHT. When m_ij <= 0 (coincident
                            // atoms, or negative csMetric entries), the gap is sqrt(0.25 - m_ij),
                            // which is 0.5 for m_ij = 0.
                            if (m_ij > 0.)
                            	deltaD = Math.abs(Math.sqrt(m_ij)-MIN_DIST);
                            w=INVALID_METRID_WEIGHT;
                            sum += w * deltaD * deltaD / 2.0;
                            if (m_ij<=0.0)
                            {
								if (dodebug)
									debug.println("ERROR: Invalid actual metrid for "
											+ i + " " + j + " "+m_ij+ " "+sum );
                            }
                        }
						                        
					}
				}
                double linearPenalty = 0.;
				// Runs for every included atom, even one whose pairs were all skipped, so each
				// atom's extra coordinates are pulled toward zero on their own.
				for (int j = reducedDimension; j < d; j++) {
                   
                    // Linear part: 0.1 per unit of |x| beyond 100. |x| = 103 adds 0.3, on top of
                    // the capped quadratic part.
                    linearPenalty = DIMENSION_WEIGHT
							* Math.max(Math.abs(x[i * d + j]) - MAX_QUAD_METRIC_PENALTY, 0.0);
              
					// The penalty is quadratic up to |x| = 100, then linear. At x = 2 it is 0.001 *
					// 4 / 2 = 0.002, and at |x| >= 100 the quadratic part is capped at 0.001 * 10000 / 2 = 5.
					double quadPenalty=Math.min(Math.abs(x[i * d + j]), MAX_QUAD_METRIC_PENALTY);                    
					double dimPenalty = ABS_DIMENSION_WEIGHT * quadPenalty * quadPenalty / 2.0;
                    sum += linearPenalty+dimPenalty;
				}
			}
		}
		return sum;
	}

	@Override
	double[] df(double x[]) {
		// Analytic gradient of f. For each pair, the term w/2 (r - r0)^2 contributes w (r - r0)
		// dr/dx, where dr/dx_i has components csMetric[k] (x_i - x_j)[k] / r. addGrad applies this
		// to atom i, and a second call with the atoms swapped applies it to atom j. For
		// not-connected pairs, r0 is treated as a constant.
		int d = dimension;
		int mn = m.getAtomCount();
		double sum = 0.0;
		double m0_ij=0.0;
		double grad[] = new double[x.length];
		for (int i = 0; i < mn; i++) {
			if (optFlag[i] != EXCLUDE_ATOM) {
				for (int j = i + 1; j < mn; j++) {
					if (optFlag[j] != EXCLUDE_ATOM) {
                        int jj=j-i-1;
						double w = 0.0;
						if (metridMFlags[i][jj] == 0.0) {
							w = NOT_CONNECTED_WEIGHT;
						} else if (metridMFlags[i][jj] == 1.0) {
							w = BOND_WEIGHT;
						} else if (metridMFlags[i][jj] == 2.0) {
							w = ANGLE_WEIGHT;
						} else if (metridMFlags[i][jj] == 3.0) {
							w = PLANAR_TORSION_WEIGHT;
						} else if (metridMFlags[i][jj] == 4.0) {
							w = TORSION_WEIGHT;
						} else {
							if (dodebug)
								debug.println("ERROR: Invalid metrid flag for "
												+ i + " " + j);
						}
						
						// Same squared metric distance that f uses, so the gradient is taken at
						// the same configuration.
						double m_ij = calcDist2(i, j, d, x);
						if (m_ij <= 0.0) {
							double d1 = -Math.sqrt(-m_ij) * INVALID_METRID_WEIGHT;
						}
						
						// Same target rule as f. When m_ij >= 6, the target equals m_ij, deltaD is
						// 0 and the pair adds no gradient.
						if (metridMFlags[i][jj] == 0.0) {
                            //
                            //nonconnected atom pair
                            //
						    m0_ij=Math.max(6.0,m_ij);
						} else {
                                //
                                //valid connected atom pair with metrid
                                //
                                if (metridM[i][jj] >= 0.) {
                                    m0_ij = metridM[i][jj];
                                } else {
									if (dodebug)
										debug.println("ERROR: Invalid desired metrid for "
                                                    + i + " " + j);
                                    // A negative target returns the partly filled gradient,
                                    // matching f's early return of 0.
                                    return grad;
                                }
						}
                        // actual metrid
                        if (m_ij >= MIN_DIST*MIN_DIST ){
                               //
                               //valid actual metrid   
                               //                            
                               double deltaD = Math.sqrt(m_ij) - Math.sqrt(m0_ij);                                    
                                // deltaD keeps its sign here, while f uses the absolute value,
                                // because the gradient must point one way for a pair that is too
                                // far apart and the other way for one that is too close.
                                addGrad(grad, i, j, x, w*deltaD, d);
                                addGrad(grad, j, i, x, w*deltaD, d);
                                sum += w * deltaD * deltaD/2.0;
                        } else {
                                //
                                //invalid actual metrid (collision)   
                                //                              
                                double deltaD =  -Math.sqrt(MIN_DIST*MIN_DIST-m_ij);
                                // Signed gap to 0.5, negative when the pair is too close, so
                                // descent pushes the atoms apart. For m_ij <= 0 the default
                                // -sqrt(0.25 - m_ij) stays in use.
                                if (m_ij > 0.)
                                        deltaD = Math.sqrt(m_ij)-MIN_DIST;
                                w=INVALID_METRID_WEIGHT;
                                addGrad(grad, i, j, x,  w*deltaD, d);
                                addGrad(grad, j, i, x, w*deltaD, d);
                                sum += w * deltaD * deltaD/2.0;
                                if (m_ij<=0.0)
                                {
									if (dodebug)
										debug.println("ERROR: Invalid actual metrid for "
                                                                + i + " " + j + " "+m_ij);
                                }
                        }						
					}
				}
                for (int j = reducedDimension; j < d; j++) {
                    // Derivative of f's dimension terms: ABS_DIMENSION_WEIGHT * x while |x| <=
                    // 100, otherwise DIMENSION_WEIGHT * sign(x). For example, x = -150 gives -0.1.
                    double deriv=ABS_DIMENSION_WEIGHT*x[i*d+j];
                    if (Math.abs(x[i*d+j])>MAX_QUAD_METRIC_PENALTY)
                        deriv = DIMENSION_WEIGHT*x[i * d + j]/Math.abs(x[i*d+j]);
                    grad[i*d+j] += deriv;
				}
			}
		}
		return grad;
	}

	double f_old(double x[]) {
		// Alternative objective built from the connection table instead of metridM. It adds
		// BOND_WEIGHT * f_dist over bonds, ANGLE_WEIGHT * f_angle over two-bond paths,
		// NOT_CONNECTED_WEIGHT * f_notConn over pairs whose bit is clear in distA, and
		// DIMENSION_WEIGHT * x^2 for the extra coordinates.
		int d = dimension;
		int mn = m.getAtomCount();
		double sum = 0.0;
		for (int i = 0; i < mn; i++) {
			if (optFlag[i] != EXCLUDE_ATOM) {
				// first order metric
				for (int j = 0; j < ctab[i].length; j++) {
					int nb = ctab[i][j];
					if (nb > i) {
						if (optFlag[nb] != EXCLUDE_ATOM) {
							double dist2 = calcDist2(i, nb, d, x);
							sum += BOND_WEIGHT * f_dist(i, nb, dist2);
						}
					}
					// second order metric
					for (int k = 0; k < ctab[nb].length; k++) {
						// Runs for every neighbour nb, including nb < i. The nb2 > i test counts
						// each path i-nb-nb2 from its lower end only and excludes nb2 == i.
						int nb2 = ctab[nb][k];
						if (nb2 > i) {
							if (optFlag[nb2] != EXCLUDE_ATOM) {
								double dist2 = calcDist2(i, nb2, d, x);
								sum += ANGLE_WEIGHT
										* f_angle(i, nb, nb2, dist2);
							}
						}
					}
				}
				// sum of averages
				for (int j = i + 1; j < mn; j++) {
					if (distA[i].get(j) == false) {
						if (optFlag[i] != EXCLUDE_ATOM) {
							double dist2 = calcDist2(i, j, d, x);
							sum += NOT_CONNECTED_WEIGHT * f_notConn(dist2);
						}
					}
				}
				// dimension
				for (int j = reducedDimension; j < d; j++) {
					double dist2 = x[i * d + j] * x[i * d + j];
					sum += DIMENSION_WEIGHT * dist2;
				}
			}
		}
		return sum;
	}

	double[] df_old(double x[]) {
		int d = dimension;
		int mn = m.getAtomCount();
		double grad[] = new double[x.length];
		double numericGrad[] = new double[x.length];
		if (dodebug)
			debug
					.println("Start Numeric Gradient "
							);
		// The returned vector is a central difference of f, not f_old, taken in every coordinate
		// of every atom, excluded atoms included. Each entry is (f(x + 1e-5) - f(x - 1e-5)) /
		// 2e-5.
		for (int i = 0; i < mn; i++) {
			for (int j = 0; j < d; j++) {
				x[i * d + j] += DELTA;
				double fp = f(x);
				x[i * d + j] -= 2.0 * DELTA;
				double fm = f(x);
				numericGrad[i * d + j] += (fp - fm) / (2 * DELTA);
				// Restores the coordinate before the next one is probed, so x leaves this method
				// as it came in, up to rounding.
				x[i * d + j] += DELTA;
			}
			if (optFlag[i] != EXCLUDE_ATOM) {
				// first order metric
				for (int j = 0; j < ctab[i].length; j++) {
					int nb = ctab[i][j];
					if (nb > i) {
						if (optFlag[nb] != EXCLUDE_ATOM) {
							double dist2 = calcDist2(i, nb, d, x);
							double deriv = BOND_WEIGHT
									* f_distDeriv(i, nb, dist2);
							addGrad(grad, i, nb, x, deriv, d);
						}
					}
					// second order metric
					for (int k = 0; k < ctab[nb].length; k++) {
						int nb2 = ctab[nb][k];
						if (nb2 > i) {
							if (optFlag[nb2] != EXCLUDE_ATOM) {
								double dist2 = calcDist2(i, nb2, d, x);
								double deriv = ANGLE_WEIGHT
										* f_angleDeriv(i, nb, nb2, dist2);
								addGrad(grad, i, nb2, x, deriv, d);
							}
						}
					}
				}
			}
			// sum of averages
			for (int j = 0; j < mn; j++) {
				if (distA[i].get(j) == false) {
					if (optFlag[i] != EXCLUDE_ATOM) {
						double dist2 = calcDist2(i, j, d, x);
						double deriv = NOT_CONNECTED_WEIGHT
								* f_notConnDeriv(dist2);
						addGrad(grad, i, j, x, deriv, d);
					}
				}
			}
			// dimension
			for (int j = reducedDimension; j < d; j++) {
				double dist = x[i * d + j];
				double deriv = 2.0 * dist;
				grad[i * d + j] += DIMENSION_WEIGHT * deriv;
			}
		}
		if (dodebug)
			debug.println("Complete Numeric Gradient "
							);
		return numericGrad;
	}

	/**
	 * Squared deviation of the current bond length from DistanceMatrixCalculator's desired length;
	 * returns 0 when btab has no bond between the two atoms. Example: desired length 1.5 and dist2
	 * 2.56 give (1.6 - 1.5)^2 = 0.01.
	 */
	double f_dist(int atom1, int atom2, double dist2) {
		int bN = btab.getBondIndex(atom1, atom2);
		if (bN < 0)
			return 0.0;
		MolBond b = m.getBond(bN);
		double length = DistanceMatrixCalculator.getDesiredLength(m, b);

		dist2 = Math.sqrt(Math.abs(dist2));
		length = dist2 - length;

		return (length * length);
	}

	/**
	 * Derivative of f_dist with respect to the distance, 2 (r - length); callers turn it into
	 * coordinate terms with addGrad.
	 */
	double f_distDeriv(int atom1, int atom2, double dist2) {
		int bN = btab.getBondIndex(atom1, atom2);
		if (bN < 0)
			return 0.0;
		MolBond b = m.getBond(bN);
		double length = DistanceMatrixCalculator.getDesiredLength(m, b);

		dist2 = Math.sqrt(Math.abs(dist2));
		return (2.0 * (dist2 - length));
	}

	/**
	 * Target 1-3 distance from the two desired bond lengths and the ideal angle at atom2:
	 * sqrt(l2^2 sin^2 fi + (l1 - l2 cos fi)^2), which is the law of cosines. With l1 = l2 = 1.5
	 * and TETRAHEDRAL (cosine about -1/3) it gives sqrt(6.0), about 2.449; with TRIGONAL,
	 * sqrt(6.75), about 2.598.
	 */
	double f_angle(int atom1, int atom2, int atom3, double dist2) {
		MolBond b1 = m.getBond(btab.getBondIndex(atom1, atom2));
		MolBond b2 = m.getBond(btab.getBondIndex(atom2, atom3));

		double length1 = DistanceMatrixCalculator.getDesiredLength(m, b1);
		double length2 = DistanceMatrixCalculator.getDesiredLength(m, b2);

		MolAtom a = m.getAtom(atom2);
		int hybr = a.getHybridizationState();
		// An unknown hybridization gives fi = 0, and the target then reduces to |l1 - l2|.
		double fi = getAngleFromHybridization(hybr);

		double lenSin = length2 * Math.sin(fi);
		double lenCos = length2 * Math.cos(fi);
		length2 = lenSin * lenSin + (length1 - lenCos) * (length1 - lenCos);
		dist2 = Math.sqrt(Math.abs(dist2));
		length2 = Math.sqrt(length2);
		return ((dist2 - length2) * (dist2 - length2));
	}

	/**
	 * Same target as f_angle; returns 2 (r - target) as the distance derivative.
	 */
	double f_angleDeriv(int atom1, int atom2, int atom3, double dist2) {
		MolBond b1 = m.getBond(btab.getBondIndex(atom1, atom2));
		MolBond b2 = m.getBond(btab.getBondIndex(atom2, atom3));

		double length1 = DistanceMatrixCalculator.getDesiredLength(m, b1);
		double length2 = DistanceMatrixCalculator.getDesiredLength(m, b2);

		MolAtom a = m.getAtom(atom2);
		int hybr = a.getHybridizationState();
		double fi = getAngleFromHybridization(hybr);

		double lenSin = length2 * Math.sin(fi);
		double lenCos = length2 * Math.cos(fi);
		length2 = lenSin * lenSin + (length1 - lenCos) * (length1 - lenCos);
		dist2 = Math.sqrt(Math.abs(dist2));
		length2 = Math.sqrt(length2);
		return (2.0 * (dist2 - length2));
	}

	/**
	 * Compares dist2 with the sum of the three squared desired bond lengths and returns the
	 * absolute difference. Lengths of 1.5 each sum to 6.75, so dist2 = 7.0 returns 0.25.
	 */
	double f_torsion(int atom1, int atom2, int atom3, int atom4, double dist2) {
		MolBond b1 = m.getBond(btab.getBondIndex(atom1, atom2));
		MolBond b2 = m.getBond(btab.getBondIndex(atom2, atom3));
		MolBond b3 = m.getBond(btab.getBondIndex(atom3, atom4));

		double length1 = DistanceMatrixCalculator.getDesiredLength(m, b1);
		double length2 = DistanceMatrixCalculator.getDesiredLength(m, b2);
		double length3 = DistanceMatrixCalculator.getDesiredLength(m, b3);

		length3 = length1 * length1 + length2 * length2 + length3 * length3;

		return dist2 > length3 ? dist2 - length3 : length3 - dist2;
	}

	/**
	 * Returns +sqrt|dist2| when dist2 is above that sum and -sqrt|dist2| otherwise.
	 */
	double f_torsionDeriv(int atom1, int atom2, int atom3, int atom4,
			double dist2) {
		MolBond b1 = m.getBond(btab.getBondIndex(atom1, atom2));
		MolBond b2 = m.getBond(btab.getBondIndex(atom2, atom3));
		MolBond b3 = m.getBond(btab.getBondIndex(atom3, atom4));

		double length1 = DistanceMatrixCalculator.getDesiredLength(m, b1);
		double length2 = DistanceMatrixCalculator.getDesiredLength(m, b2);
		double length3 = DistanceMatrixCalculator.getDesiredLength(m, b3);

		length3 = length1 * length1 + length2 * length2 + length3 * length3;
		return dist2 > length3 ? Math.sqrt(Math.abs(dist2)) : -Math
				.sqrt(Math.abs(dist2));
	}

	/**
	 * Inverse distance, 1 / sqrt|dist2|, which grows as a pair gets closer; dist2 = 0.25 gives 2.
	 */
	double f_notConn(double dist2) {
		return 1.0 / Math.sqrt(Math.abs(dist2));
	}

	double f_notConnDeriv(double dist2) {
		return -1.0 / (dist2);
	}

	/**
	 * Maps hybridization code 2, 3 or 4 to LINEAR, TRIGONAL or TETRAHEDRAL; any other code returns
	 * 0 radians.
	 */
	double getAngleFromHybridization(int hybr) {

		if (hybr == 2)
			return LINEAR;
		if (hybr == 3)
			return TRIGONAL;
		if (hybr == 4)
			return TETRAHEDRAL;

		if (dodebug)
			debug.println("Oh my God, I don't know the hybridization");
		return 0; // unknown hybridization
	}

	/**
	 * Metric-weighted squared distance between two atom blocks over all d coordinates. With d = 4
	 * and metric [1, 1, 1, 0], the fourth coordinate is ignored.
	 */
	double calcDist2(int atom1, int atom2, int d, double x[]) {
		double s = 0.0;
		for (int i = 0; i < d; i++) {
			double x1 = x[atom1 * d + i];
			double x2 = x[atom2 * d + i];
			s += (x1 - x2) * (x1 - x2) * csMetric[i];
		}
		return s;
	}

	/**
	 * Adds deriv times the metric-weighted unit direction from atom2 to atom1, scaled per
	 * coordinate by csMetric, to atom1's block only. Callers make a second call with the atoms
	 * swapped for the partner. Each call allocates two temporary arrays of length d.
	 */
	void addGrad(double g[], int atom1, int atom2, double x[], double deriv,
			int d) {
		double x1[] = new double[d];
		double x2[] = new double[d];
		for (int i = 0; i < d; i++) {
			x1[i] = x[atom1 * d + i];
			x2[i] = x[atom2 * d + i];
		}
		double dx[] = minus(x1, x2);
        // Dividing by the metric length makes dx * deriv * csMetric the gradient of deriv * r.
        // Coincident atoms give a length of 0, and the division yields NaN components.
        normalizeWithMetric(dx,csMetric);
		for (int i = 0; i < d; i++) {
			g[atom1 * d + i] += dx[i] * deriv *csMetric[i];
		}
	}

	/**
	 * Scales v in place to metric length 1. The absolute value under the root keeps negative
	 * metric weights from producing NaN; a zero-length v still divides by zero.
	 */
	static void normalizeWithMetric(double v[], double metric[]){
		double l=0.0;
		for (int i = 0; i < v.length; i++) {
			l += v[i] * v[i]*metric[i];
		}
		l = Math.sqrt(Math.abs(l));
		for (int i = 0; i < v.length; i++) {
			v[i] /= l;
		}
	}

    /**
     * Euclidean version of normalizeWithMetric, without the metric and without a zero-length
     * check.
     */
    static void normalize(double v[]){
        double l=0.0;
        for (int i = 0; i < v.length; i++) {
            l += v[i] * v[i];
        }
        l = Math.sqrt(l);
        for (int i = 0; i < v.length; i++) {
            v[i] /= l;
        }
   }
	
	/**
	 * Metric length of v, sqrt|sum v[i]^2 metric[i]|; v itself is not changed.
	 */
	static double metricLength(double v[], double metric[]){
	    double l = 0.0;
	    for (int i = 0; i < v.length; i++) {
	        l += v[i] * v[i]*metric[i];
	    }
	    l = Math.sqrt(Math.abs(l));
	    return l;
	}
	
	public static double[] minus(double a[], double b[]) {
		double result[] = new double[a.length];
		for (int i = 0; i < a.length; i++) {
			result[i] = a[i] - b[i];
		}
		return result;
	}

	/**
	 * Difference of atom block ia of a and block ib of b, each d entries long. For example, ia = 2
	 * with d = 3 reads a[6..8].
	 */
	public static double[] minus(double a[], double b[], int ia, int ib, int d) {
		double result[] = new double[d];
		for (int i = 0; i < d; i++) {
			result[i] = a[ia * d + i] - b[ib * d + i];
		}
		return result;
	}

	/**
	 * Normalizes in place like normalize, but a zero vector stays zero because sc stays 0.
	 */
	public static void norma(double a[]) {
		double dot = 0.;

		for (int i = 0; i < a.length; i++)
			dot += a[i] * a[i];
		double len_a = Math.sqrt(dot);
		double sc = 0.;
		if (len_a > 0.)
			sc = 1. / len_a;
		for (int i = 0; i < a.length; i++)
			a[i] *= sc;
	}

	/**
	 * Returns true as soon as any atom has a coordinate from reducedDimension onward whose
	 * magnitude exceeds eps; c is read with stride dimension.
	 */
	boolean checkHighDimension(double c[], double eps) {
		for (int i = 0; i < m.getAtomCount(); i++)
			for (int j = reducedDimension; j < dimension; j++) {
				if (Math.abs(c[i * dimension + j]) > eps)
					return true;
			}
		return false;
	}

	/**
	 * Reorders coordinate columns so the first three hold, in decreasing order, the columns with
	 * the largest sum of |coordinate| over the first nc atoms; metric entries move with their
	 * columns. Columns with metric <= 0 keep a sum of 0. Example with d = 4 and sums [1, 5, 0, 3]:
	 * the steps swap columns 0 and 1, then 1 and 3, then 2 and 3, leaving original columns 1, 3
	 * and 0 in front.
	 */
	void rearrangeDim(double coords[], double metric[], int d, int redD, int nc) {

		if (dodebug)
			debug.println(nc + " atom " + (coords.length / d));
		double subdimSum[] = new double[d];
		for (int i = 0; i < d; i++) {
			if (metric[i] > 0.) {
				double sum = 0.;
				for (int j = 0; j < nc; j++) {
					sum += Math.abs(coords[j * d + i]);
				}
				subdimSum[i] = sum;
			}
		}

		for (int i = 0; i < 3; i++) {
			int maxDim = -1;
			double maxsum = -1.;
			for (int j = 0; j < d; j++) {
				if (maxsum < subdimSum[j]) {
					maxDim = j;
					maxsum = subdimSum[j];
				}
			}

			for (int j = 0; j < nc; j++) {
				double tmp = coords[j * d + i];
				coords[j * d + i] = coords[j * d + maxDim];
				coords[j * d + maxDim] = tmp;
			}
			double tmp = metric[i];
			metric[i] = metric[maxDim];
			metric[maxDim] = tmp;
			// Moves the displaced column's sum to its new index and zeroes position i, so the
			// column just placed loses to any remaining positive sum.
			subdimSum[maxDim] = subdimSum[i];
			subdimSum[i] = 0.;
		}
	}

	/**
	 * Position Verlet step x(t+dt) = 2 x(t) - x(t-dt) - a dt^2 for n atoms of d entries each. The
	 * minus sign treats a as the energy gradient. Example: x = 1, previous x = 1, a = 2 and dt =
	 * 0.1 give 0.98.
	 */
	static void verlet(double xt_m[], double xt[], double xt_p[], double a[],
			double dt, int n, int d) {
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < d; j++) {
				xt_p[i * d + j] = 2. * xt[i * d + j] - xt_m[i * d + j] - a[i
						* d + j]
						* dt * dt;
			}
		}
	}

	/**
	 * xt_m starts equal to xt, so the first step starts from rest. Each step evaluates df at the
	 * current point, advances, then shifts the history: the old xt becomes xt_m and the new point
	 * becomes xt, which is updated in place.
	 */
	void dynamics(double xt[], int Dynamic_steps, double dt) {
		int d = dimension;

		int n = xt.length;
		double xt_m[] = new double[n];
		double xt_p[] = new double[n];
		double a[] = new double[n];
		System.arraycopy(xt, 0, xt_m, 0, n);
		for (int i = 0; i < Dynamic_steps; i++) {
			a = df(xt);
			verlet(xt_m, xt, xt_p, a, dt, n / d, d);
			System.arraycopy(xt, 0, xt_m, 0, n);
			System.arraycopy(xt_p, 0, xt, 0, n);
			// setCoordinates reads xt in triples with stride 3, whatever dimension is.
			setCoordinates(m, xt);
		}

	}

	/**
	 * Runs `steps` Verlet steps with dt = 0.1, changing xt in place, and returns the first three
	 * entries of each atom's d-entry block.
	 */
	double[][] Verlet_MD(double xt[], int steps) {

		dynamics(xt, steps, .1);

		int d = dimension;

		double coords[][] = new double[m.getAtomCount()][3];
		for (int i = 0; i < m.getAtomCount(); i++) {
			System.arraycopy(xt, i * d, coords[i], 0, 3);
		}

		return coords;
	}

	/**
	 * Writes x[3i], x[3i+1] and x[3i+2] into atom i of the molecule, for every atom.
	 */
	static void setCoordinates(SelectionMolecule m, double x[]) {
		int mn = m.getAtomCount();
		int dim = 3;
		for (int i = 0; i < mn; i++) {
			MolAtom a = m.getAtom(i);
			a.setXYZ(x[i * dim], x[i * dim + 1], x[i * dim + 2]);
		}
	}

	/***************************************************************************
	 * class DreidingEqn
	 * 
	 * Equations of the Dreiding force field
	 * 
	 **************************************************************************/

	public static class DreidingEqn {

		// -------------------------------------------------
		/** returns the equilibrium bond length between the given type atoms */
		public static double Bond(int Type1, int Type2) {

			// Sum of the two types' bond radii minus 0.01. C_3 (0.770) with H__ (0.330) gives
			// 1.09, and C_R with C_R gives 1.39.
			return DreidingParms.BondRadius[Type1]
					+ DreidingParms.BondRadius[Type2] - 0.01;
		}

		/**
		 * The equilibrium length of a bond of the given stored order. The radii of the sp2 carbon
		 * types are those of their double and aromatic bonds, so a single bond (order 2) between
		 * two of them (butadiene, biphenyl, an aryl ketone or acid) is 0.10 longer than their sum:
		 * C_2-C_R 1.46.
		 */
		public static double Bond(int Type1, int Type2, int order) {
			// Only stored order 2 between two sp2 carbons is lengthened; C_R with C_R at order 3
			// keeps 1.39.
			boolean conjugated = order == 2 && DreidingParms.isSp2Carbon(Type1)
					&& DreidingParms.isSp2Carbon(Type2);
			return Bond(Type1, Type2) + (conjugated ? 0.10 : 0.0);
		}

		// ---------------------------------------------------------------
		/** returns in E[0] the bond energy and E[1] the derivative */
		public static void Bond(int Type1, int Type2, int order, double R,
				double E[]) {

			// Harmonic stretch E = k/2 (R - Re)^2, with E[1] = dE/dR. k = 700 * order / 2, scaled
			// by 0.3 if either type is 43 (a_default). Example: two C_3 at order 2 give Re 1.53
			// and k 700, so R = 1.63 yields E[0] = 3.5 and E[1] = 70.
			E[0] = 0.0;
			E[1] = 0.0;
			int a_default = 43;
			double unknownFactor = 1.0;
			if (Type1 == a_default || Type2 == a_default) {
				unknownFactor = 0.3;
			}

			double Re = Bond(Type1, Type2, order);
			// order / 2.0 is floating-point division, so order 3 gives k = 1050 and order 4 gives
			// 1400.
			double k = DreidingParms.bond_K * (order / 2.0) * unknownFactor;

			E[0] = 0.5 * k * (R - Re) * (R - Re);
			E[1] = k * (R - Re);

		}

		// ---------------------------------------------------------------
		/** returns in E[0] the angle energy and E[1] the derivative */
		public static void AngleCosE(int Type, double cosang, double E[]) {

			// Angle bend in cosine form, with E[1] = dE/dtheta. A linear reference (cosAng0 = -1)
			// uses K (1 + cos), which is zero at 180 degrees. Otherwise E = C/2 (cos - cos0)^2
			// with C = K / sin^2 theta0; for C_3, cos0 is about -0.3333 and C about 112.5.
			E[0] = 0.0;
			E[1] = 0.0;
			double cosAng0 = DreidingParms.CosAngle[Type];
			double SinAngSq = 1.0 - cosang * cosang;
			double sinang = Math.sqrt(SinAngSq);

			double unknownFactor = 1.0;
			int a_default = 43;
			// Only type 43 itself is damped to 0.1 here, while AngleE damps every type from 43 up.
			if (Type == a_default) { // Default atom ->Decrease activity
				unknownFactor = 0.1;
			}
			double K = DreidingParms.angle_K * unknownFactor;
			double x = 0.0;

			if (cosAng0 == -1.0) {
				E[0] = K * (1.0 + cosang);
				E[1] = -1.0 * K * sinang;
			} else {
				double SinAngSq0 = 1.0 - cosAng0 * cosAng0;
				double C = K / SinAngSq0;
				x = cosang - cosAng0;
				E[0] = 0.5 * C * x * x;
				E[1] = -1.0 * C * x * sinang;
			}

		}

		public static void AngleE(int Type, double angle, int a1, int a2,
				int a3, double E[]) {
			// Harmonic in the angle itself: E = K/2 (theta - theta0)^2 with K = 100, or 10 for
			// types 43 and above. Example: C_2 (theta0 2.0944) at 2.0 rad gives x = -0.0944, E[0]
			// about 0.446 and E[1] about -9.44.
			E[0] = 0.0;
			E[1] = 0.0;
			double angle0 = DreidingParms.AngleInRadian[Type];
			double unknownFactor = 1.0;
			int a_default = 43;
			if (Type >= a_default)
				unknownFactor = 0.1;
			double K = DreidingParms.angle_K * unknownFactor;
			double x = angle - angle0;
			// Prints whenever CleanArgs.getDebug() is non-null, regardless of dodebug.
			DebugPrinter debug = CleanArgs.getDebug();
			if (debug != null){
				debug.println("K="+K+" x="+x);
			}
			E[0] = 0.5 * K * x * x;
			E[1] = K * x;
		}

		// ----------------------------------------------------------------
		/** return true, if the two atom types make an aromatic bond */
		public static boolean GetArom(int atomi, int atomj) {

			// Types 6 and 10 are a_C_R and a_N_R, so this is true only when both types are among
			// these two.
			if (atomi == 6 && atomj == 6 || atomi == 6 && atomj == 10
					|| atomi == 10 && atomj == 6 || atomi == 10 && atomj == 10)
				return true;
			return false;
		}

		// -----------------------------------------------
		/** returns in E[0] the torsion energy and E[1] the derivative */
		public static void Torsion(int atomi, int atomj, int atomk, int atoml,
				int Border, double psi, int ntors, double E[]) {

			// Chooses V, n and psi0 from the hybridizations of the central atoms j and k, then
			// computes E = V/(2 ntors) (1 - cos(n (psi - psi0))), with E[1] = dE/dpsi. Example:
			// two C_3 centres (V 2, n 3, psi0 pi) with 9 torsions give an amplitude of 1/9; psi =
			// 0 yields 0.222 and psi = pi/3 yields 0.
			double psi0 = 0.0;
			double V = 0.0;

			int n = 0;
			E[0] = 0.0;
			E[1] = 0.0;

			double Hybr_i = DreidingParms.Hybr[atomi];
			double Hybr_j = DreidingParms.Hybr[atomj];
			double Hybr_k = DreidingParms.Hybr[atomk];
			double Hybr_l = DreidingParms.Hybr[atoml];
			boolean Ocol_j = DreidingParms.Ocol[atomj];
			boolean Ocol_k = DreidingParms.Ocol[atomk];
			// Both centres sp3 (Hybr 3 + 3). If both are marked in Ocol, the Tors3O3O set applies;
			// otherwise Tors33.
			if (Hybr_j + Hybr_k == 6.) {
				if (Ocol_j && Ocol_k) {
					V = DreidingParms.Tors3O3OV;
					n = DreidingParms.Tors3O3ON;
					psi0 = DreidingParms.Tors3O3OPsi_rad;
				} else {
					V = DreidingParms.Tors33V;
					n = DreidingParms.Tors33N;
					psi0 = DreidingParms.Tors33Psi_rad;
				}
			}

			// One sp3 and one sp2 centre. Tors23 applies when the sp2 centre's outer neighbour is
			// also sp2 (i with j, or l with k). Within that case, Tors3O2 replaces it when exactly
			// one centre is marked in Ocol and that centre is sp3. Otherwise Tors332 applies.
			if (Hybr_j + Hybr_k == 5) {
				if (Hybr_i == 2. && Hybr_j == 2. || Hybr_l == 2.
						&& Hybr_k == 2.) {
					V = DreidingParms.Tors23V;
					n = DreidingParms.Tors23N;
					psi0 = DreidingParms.Tors23Psi_rad;
					if (Ocol_j && Hybr_j == 3.0 && !Ocol_k || Ocol_k
							&& Hybr_k == 3.0 && !Ocol_j) {
						V = DreidingParms.Tors3O2V;
						n = DreidingParms.Tors3O2N;
						psi0 = DreidingParms.Tors3O2Psi_rad;
					}
				} else {
					V = DreidingParms.Tors332V;
					n = DreidingParms.Tors332N;
					psi0 = DreidingParms.Tors332Psi_rad;
				}
			}
			// Both centres sp2: the stored order of the central bond selects the set. Any other
			// order, or any hybridization pair not matched above, leaves V at 0 and the energy at
			// 0.
			if (Hybr_j == 2.0 && Hybr_k == 2.0) {
				switch (Border) {
				case 4:
					V = DreidingParms.Tors22V;
					n = DreidingParms.Tors22N;
					psi0 = DreidingParms.Tors22Psi_rad;
					break;
				case 3:
					V = DreidingParms.Tors22resV;
					n = DreidingParms.Tors22resN;
					psi0 = DreidingParms.Tors22resPsi_rad;
					break;
				case 2:
					boolean BothAromatic = GetArom(atomj, atomk);
					if (BothAromatic) {
						V = DreidingParms.Tors22sinArV;
						n = DreidingParms.Tors22sinArN;
						psi0 = DreidingParms.Tors22sinArPsi_rad;
					} else {
						V = DreidingParms.Tors22sinV;
						n = DreidingParms.Tors22sinN;
						psi0 = DreidingParms.Tors22sinPsi_rad;
					}
				}
			}

			int a_default = 43;
			double unknownFactor = 1.0;

			// A type-43 centre overrides every choice above with the Tors3O3O set at 0.3 of its
			// barrier.
			if (atomj == a_default || atomk == a_default) {
				unknownFactor = 0.3;
				V = DreidingParms.Tors3O3OV;
				n = DreidingParms.Tors3O3ON;
				psi0 = DreidingParms.Tors3O3OPsi_rad;
			}
			V = V * unknownFactor;

			E[0] = 0.5 * V / ntors * (1.0 - Math.cos(n * (psi - psi0)));
			E[1] = 0.5 * V / ntors * n * Math.sin(n * (psi - psi0));

		}

		// ------------------------------------------------
		/** returns in E[0] the inversion energy and E[1] the derivative */
		public static void Inversion(int atomi, double CosInv, double SinInv,
				double E[]) {
			// atomi holds a type number here. Type 41 (a_C_31) uses a harmonic term in the cosine
			// around invCcosPsi0; every other type uses K (1 - CosInv), which is zero when CosInv
			// = 1.
			E[0] = 0.0;
			E[1] = 0.0;
			if (atomi == 41) {
				double C = DreidingParms.invC;
				double CosPsi0 = DreidingParms.invCcosPsi0;
				double x = CosInv - CosPsi0;
				E[0] = 0.5 * C * x * x;
				E[1] = -1.0 * C * x * SinInv;
			} else {
				double K = DreidingParms.invK;
				E[0] = K * (1.0 - CosInv);
				E[1] = K * SinInv;
			}

		}

		// ------------------------------------------------------
		public static double intPow(double a, int e) {
			// Multiplies a by itself |e| times, then takes the reciprocal when e <= 0: intPow(2,
			// -3) = 0.125 and intPow(a, 0) = 1.
			double r = 1.0;
			int ee = Math.abs(e);
			for (int i = 0; i < ee; i++)
				r = r * a;
			return e > 0 ? r : 1.0 / r;
		}

		// ---------------------------------------------------------------
		/** returns in E[0] the vdw energy and E[1] the derivative */

		public static void vDW(int atomi, int atomj, double r, double E[]) {
			// Lennard-Jones 12-6 term, with D0 the geometric mean and r0 the arithmetic mean of
			// the two types' values. E = D0 (rho^-12 - 2 rho^-6) has its minimum -D0 at r = r0,
			// and E[1] = dE/dr. Two C_3 atoms at r = 3.8983 give E[0] = -0.0951 and E[1] = 0. Each
			// call also increments Clean3D.OPT_counter_dreidingvdwcount.
			Clean3D.OPT_counter_dreidingvdwcount++;
			E[0] = 0.0;
			E[1] = 0.0;
			double D0;
			double r0;

			if (atomi == atomj) {
				D0 = DreidingParms.vdWD0[atomi];
				r0 = DreidingParms.vdWR0[atomi];
			} else {
				D0 = Math.sqrt(DreidingParms.vdWD0[atomi]
						* DreidingParms.vdWD0[atomj]);
				r0 = (DreidingParms.vdWR0[atomi] + DreidingParms.vdWR0[atomj]) / 2.0;
			}
			double ro = r / r0;
			E[0] = D0 * (intPow(ro, -12) - 2.0 * intPow(ro, -6));
			E[1] = D0
					* (2.0 * (6.0 * intPow(r0, 6) / intPow(r, 7))
							- 12.0 * intPow(r0, 12) / intPow(r, 13));
			// Logs the inputs only when verbose output is on and a result fails
			// ArrayUtils.isDoubleOK, for example when r = 0.
			if (CleanArgs.doVerbose()&&!(ArrayUtils.isDoubleOK(E[0])&&ArrayUtils.isDoubleOK(E[1])))
				CleanArgs.verbose("VDW r="+r+" ro="+ro+" r0="+r0+" E[0]="+E[0]+" E[1]="+E[1]);
		}

		/**
		 * Exponential-6 form. Unlike vDW, r0 for unlike types is the geometric mean. At rho = 1
		 * the two terms give 6/(khi0 - 6) - khi0/(khi0 - 6) = -1, so the minimum is again -D0.
		 * khi0 = 6 would divide by zero; every entry in vdWKhi0 is 12 or above.
		 */
		public static void vDWexp(int atomi, int atomj, double r, double E[]) {
			E[0] = 0.0;
			E[1] = 0.0;
			double D0;
			double r0;

			Clean3D.OPT_counter_dreidingvdwcount++;
			double khi0;
			if (atomi == atomj) {
				D0 = DreidingParms.vdWD0[atomi];
				r0 = DreidingParms.vdWR0[atomi];
				khi0 = DreidingParms.vdWKhi0[atomi];
			} else {
				D0 = Math.sqrt(DreidingParms.vdWD0[atomi]
						* DreidingParms.vdWD0[atomj]);
				r0 = Math.sqrt(DreidingParms.vdWR0[atomi]
						* DreidingParms.vdWR0[atomj]);
				khi0 = (DreidingParms.vdWKhi0[atomi] + DreidingParms.vdWKhi0[atomj]) / 2.0;
			}

			double ro = r / r0;

			double x1 = 6. / (khi0 - 6.);
			double x2 = khi0 / (khi0 - 6.);
			double exp = Math.exp(khi0 * (1.0 - ro));
			E[0] = D0 * (x1 * exp - x2 * intPow(ro, -6));
			E[1] = D0 * (6. * x2 * intPow(ro, -7) / r0 - exp * khi0 * x1 / r0);

		}

		// ---------------------------------------------------------------
		/**
		 * Dreiding H-bond energy, returns Energy in E[0], the distance
		 * derivative in E[1] and the angle derivative in E[2], given the
		 * Donor-Acceptor distance and the Donor-Hydrogen-Acceptor angle cosine
		 */

		public static void Hbond(double Rda, double cosDha, double E[]) {
			// E = Dhb (5 x^12 - 6 x^10) cos^4 with x = Rhb / Rda, so Rda = Rhb = 2.75 and |cos| =
			// 1 give E[0] = -9.5. E[1] is dE/dRda and E[2] is dE/dtheta. A cosine of 0 removes the
			// energy and both derivatives.
			E[0] = 0.0;
			E[1] = 0.0;
			E[2] = 0.0;
			double Dhb = DreidingParms.HydDhb;
			double Rhb = DreidingParms.HydRhb;
			double x = Rhb / Rda;

			double sinDha = Math.sqrt(1.0 - cosDha * cosDha);
			E[0] = Dhb * (5.0 * intPow(x, 12) - 6 * intPow(x, 10))
					* intPow(cosDha, 4);
			E[1] = Dhb * 60.0 * (intPow(Rhb, 10) / intPow(Rda, 11) - intPow(
					Rhb, 12)
					/ intPow(Rda, 13))
					* intPow(cosDha, 4);
			E[2] = -4.0 * Dhb * (-6 * intPow(x, 10) + 5.0 * intPow(x, 12))
					* intPow(cosDha, 3) * sinDha;

		}

	}; // End of class

	// ***************************************************************************
	/**
	 * class MMOptimization
	 * 
	 * Molecule manager(Instance of Molecule wrapper) for Dreiding.
	 * 
	 ***************************************************************************/
	public static class MMOptimization implements FunctionOptimization {
		// -------------------------------------------------------------------------
		public DebugPrinter debug = null;
		/**
		 * mol and MM are the molecule and its force field. atomCoords is mol's coordinate scratch:
		 * it is read after askCoordinates(i) and written before setCoordinates(i), and its length
		 * sets nDim.
		 */
		MolCT mol = null;
		double atomCoords[] = null;
		public Dreiding MM = null;
		int nAtoms = 0;
		int nDim = 0;
		/**
		 * Flat vectors of nAtoms * nDim entries, allocated lazily by getVariablesScratch and
		 * getGradientsScratch. Both must exist before GetFunction updates coordinates or writes
		 * gradients.
		 */
		double var[], grad[];
		public double dX = 1e-6;
		/**
		 * Multiplies both the energy and every gradient entry handed to the optimizer, so the two
		 * stay consistent with each other.
		 */
		double scale = 0.0015936001019904065;
		//
		Pinger molUpdatePing = null;
		/**
		 * Optional callbacks: molUpdatePing fires before and after UpdateCoords writes the
		 * molecule, and functEvalPing fires at the start of every GetFunction.
		 */
		Pinger functEvalPing = null;

		/**
		 * Reuses an existing Dreiding and its molecule, so no force field is built here and the
		 * static dodebug is left as it is.
		 */
		public MMOptimization(Dreiding dreiding, DebugPrinter debug) {
			this.debug = debug;
			boolean mydodebug = dodebug;

			if (mydodebug)
				debug.println("MMOptimization constructor invoked."
						);

			mol = dreiding.getMol();
			atomCoords = mol.getAtomCoordinateScratch();
			if (mydodebug) {
				debug.println("Atomic numbers:");
				debug.printVector(mol.getAtomNumbers());
			}

			MM = dreiding;

			// nAtoms comes from the atomic-number list and nDim from the scratch length, which
			// fixes the block size of var and grad.
			nAtoms = mol.getAtomNumbers().length;
			nDim = atomCoords.length;
		}

		/**
		 * @param molFrag
		 */
		public MMOptimization(MolCT molFrag, DebugPrinter debugClass) {
			this.debug = debugClass;
			// mydodebug copies the static flag before the Dreiding constructor below resets it, so
			// the decLevel call matches the incLevel that ran before it.
			boolean mydodebug = dodebug;
			// instance constructor
			if (mydodebug)
				debug.println("MMOptimization constructor invoked."
						);

			mol = molFrag;
			atomCoords = mol.getAtomCoordinateScratch();
			if (mydodebug) {
				debug.println("Atomic numbers:");
				debug.printVector(mol.getAtomNumbers());
			}
			if (mydodebug)
				debug.incLevel("Invoke Dreiding constructor.");
			MM = new Dreiding(mol, debug);
			if (mydodebug)
				debug.decLevel();
			nAtoms = mol.getAtomNumbers().length;
			nDim = atomCoords.length;
		}

		/**
		 * copies the variable vector back to the molecule coordinates
		 */
		public void UpdateCoords() {
			// Copies var into the molecule entry by entry and stores atom i after each of its nDim
			// entries; var must already be allocated. With debugging on, the old coordinates are
			// loaded first for the before-and-after table.
			if (dodebug && debug != null) {
				debug.println("Before update");
			}
			if (molUpdatePing != null) {
				molUpdatePing.ping();
			}
			if (dodebug && debug != null) {
				debug.incLevel("New coordinates:");
				debug.Tstart();
				debug.Trow();
				debug.TprintBC("Atom");
				debug.TprintBC("Old");
				debug.TprintBC("New");
			}
			for (int i = 0; i < nAtoms; i++) {
				String oc = "";
				String nc = "";
				if (dodebug && debug != null) {

					mol.askCoordinates(i);
					for (int j = 0; j < nDim; j++) {
						oc += TextUtils.formatNumber(atomCoords[j]) + " ";
					}
				}
				for (int j = 0; j < nDim; j++) {
					atomCoords[j] = var[i * nDim + j];
					// setCoordinates(i) runs after every single entry, nDim times per atom.
					mol.setCoordinates(i);
					if (dodebug && debug != null) {
						nc += TextUtils.formatNumber(atomCoords[j]) + " ";
					}
				}
				if (dodebug && debug != null) {
					debug.Trow();
					debug.TprintBC(i);
					debug.Tprint(oc);
					debug.Tprint(nc);
				}
			}
			if (dodebug && debug != null) {
				debug.Tstop();
				debug.decLevel();
			}
			if (dodebug && debug != null) {
				debug.println("After update");
			}
			if (molUpdatePing != null) {
				molUpdatePing.ping();
			}
		}

		public void setMolUpdatePing(Pinger molUpdatePing) {
			this.molUpdatePing = molUpdatePing;
		}

		public void setFunctEvalPing(Pinger functEvalPing) {
			this.functEvalPing = functEvalPing;
		}

		// -------------------------------------------------------------------------
		/**
		 * evaluates the energy and/or the gradients depending on the flags:
		 * 0 energy, 1 gradient, 2 numeric gradient, 3 update the molecule
		 * from the variables first
		 */
		@Override
		public double GetFunction(BitSet funcFlags) {
			// Flag combinations: bit 3 writes var to the molecule first. Bits 0 and 1 without 2
			// give the energy with the analytic gradient; bit 0 otherwise gives the energy alone.
			// Bit 1 without 0 and without 2 still computes the energy with derivatives. Bits 1 and
			// 2 add a numeric gradient. Example: {1, 2} leaves fValue at 0 and only fills grad
			// numerically. The return value is energy times scale.
			if (functEvalPing != null) {
				functEvalPing.ping();
			}
			if (dodebug && debug != null) {
				debug.incLevel("Function evaluation:");
			}

			BitSet fFlags = funcFlags;

			double fValue = 0;

			if (fFlags.get(3)) {
				UpdateCoords();
			}

			if (fFlags.get(0)
					&& fFlags.get(1)
					&& !fFlags.get(2)) {
				if (dodebug && debug != null)
					debug.println("Get the energy and the analytic gradients");

				// getEnergy(true) fills MM.Deriv, which setAnaliticGradients then copies into
				// grad.
				fValue = MM
						.getEnergy(fFlags
								.get(1));
				setAnaliticGradients();
			} else if (fFlags.get(0)) {

				if (dodebug && debug != null)
					debug.println("Get the energy no gradient");

				fValue = MM.getEnergy();
			} else {
				if (fFlags.get(1)
						&& !fFlags
								.get(2)) {
					fValue = MM.getEnergy(fFlags
							.get(1));
					setAnaliticGradients();
					if (dodebug && debug != null)
						debug.println("Get the analytic gradient, no energy");
				}
			}

			if (fFlags.get(1)
					&& fFlags.get(2)) {
				if (dodebug && debug != null)
					debug.println("Numeric gradient started");

				NumericGradients();

			}

			if (dodebug && debug != null)
				debug.decLevel();

			return fValue * scale;
		}

		/**
		 * Copies the scaled MM.Deriv into a caller array of at least nAtoms rows by 3 columns;
		 * grad is left unchanged.
		 */
		public void AnaliticGradients(double anal[][]) {
			for (int il = 0; il < mol.getAtomNumbers().length; il++) {
				for (int jl = 0; jl < 3; jl++) {
					anal[il][jl] = MM.Deriv[il][jl] * scale;
				}
			}
		}

		/**
		 * Writes grad with a stride of 3 per atom; grad must already come from
		 * getGradientsScratch.
		 */
		public void setAnaliticGradients() {
			for (int il = 0; il < mol.getAtomNumbers().length; il++) {
				for (int jl = 0; jl < 3; jl++) {
					int k = il * 3 + jl;
					grad[k] = MM.Deriv[il][jl] * scale;
				}
			}
		}

		/**
		 * compare gradients
		 */
		public void CompareGradients(double anal[][]) {
			// Prints the numeric grad next to the given analytic values, to debug when enabled and
			// always to System.err, along with the column sums. It then calls System.exit(0), so
			// any call ends the process.
			if (dodebug && debug != null) {
				int l = 3;
				double output[][] = new double[l][3];
				debug.incLevel("Gradients");
				debug.println("Numeric / Analitic / Diff ");
				double v = 0.0;
				double s[] = new double[3];
				double sn[] = new double[3];
				int k = 0;

				for (int i = 0; i < mol.getAtomNumbers().length; i++) {
					for (int j = 0; j < 3; j++) {
						k = i * 3 + j;
						s[j] = s[j] + anal[i][j];
						sn[j] = sn[j] + grad[k];
						v = grad[k] - anal[i][j];
						output[j][0] = grad[k];
						output[j][1] = anal[i][j];
						output[j][2] = v;
					}
					debug.printMatrix(output);
				}
				debug.printHR();
				debug.println("summs (anal):" + s[0] + " " + s[1] + " " + s[2]);
				debug.println("summs (numer):" + sn[0] + " " + sn[1] + " "
						+ sn[2]);

				debug.decLevel();
			}
			double v = 0.0;
			double v2 = 0.0;
			int k = 0;
			System.err.println("Anal / Num / Diff ");
			for (int i = 0; i < mol.getAtomNumbers().length; i++) {
				for (int j = 0; j < 3; j++) {
					k = i * 3 + j;

					v = anal[i][j] - grad[k];
					v2 += v;
					System.err.println(" " + anal[i][j] + " " + grad[k] + " "
							+ v);
				}
			}
			System.err.println("summ: " + v2);

			System.exit(0);
		}

		/**
		 * Overwrites grad with the caller's per-atom values and prints every entry with its index
		 * to System.err.
		 */
		public void MvGrad(double anal[][]) {
			int k = 0;
			int it = 0;
			int jt = 0;
			for (it = 0; it < mol.getAtomNumbers().length; it++) {
				for (jt = 0; jt < 3; jt++) {
					k = it * 3 + jt;
					grad[k] = anal[it][jt];

					System.err.println(k + ". " + grad[k]);
				}
			}
		}

		// -------------------------------------------------------------------------
		/**
		 * fills the gradient vector by central finite differences of the
		 * one center energies
		 */
		public void NumericGradients() {
			// Central difference of the one-centre energy MM.getEnergy(i): move a coordinate by
			// +dX, evaluate, move it to -dX, evaluate, move it back, and store (E1 - E2) / (2 dX)
			// times scale. With dX = 1e-6, E1 - E2 = 2e-6 gives a raw slope of 1. Terms that do
			// not involve atom i have no effect on its slope.
			int debugLevel = 0;
			if (dodebug)
				debug.incLevel("Numeric gradient evaluation:");
			double E1 = 0.;
			double E2 = 0.;

			for (int i = 0; i < nAtoms; i++) { // move one atom at a time
				mol.askCoordinates(i);
				for (int j = 0; j < nDim; j++) {
					atomCoords[j] = atomCoords[j] + dX;
					mol.setCoordinates(i);
					if (dodebug)
						debug.incLevel("getEnergy, E1");
					E1 = MM.getEnergy(i);
					if (dodebug)
						debug.decLevel();
					atomCoords[j] = atomCoords[j] - 2 * dX;
					mol.setCoordinates(i);
					if (dodebug)
						debug.incLevel("getEnergy, E2");
					E2 = MM.getEnergy(i);
					if (dodebug)
						debug.decLevel();
					atomCoords[j] = atomCoords[j] + dX;
					mol.setCoordinates(i);

					grad[i * nDim + j] = (E1 - E2) / (2. * dX) * scale;
				}
			}
			if (dodebug)
				debug.decLevel();
		}

		/**
		 * returns the gradient vector, allocated at the first call
		 */
		@Override
		public double[] getGradientsScratch() {
			// Allocated once and reused afterwards; every caller and GetFunction share this same
			// array.
			if (grad == null)
				grad = new double[nAtoms * nDim];
			if (dodebug)
				debug.printVector(grad);
			return grad;
		}

		public void initVar() {
			// Reloads var from the molecule. Unlike getVariablesScratch it never allocates, and it
			// throws if var was never created.
			if (var == null) {
				System.err.println("Invalid var init request");
				throw new UnsupportedOperationException();
			}

			for (int i = 0; i < nAtoms; i++) {
				for (int j = 0; j < nDim; j++) {
					// askCoordinates(i) runs once per entry, reloading atom i each time.
					mol.askCoordinates(i);
					var[i * nDim + j] = atomCoords[j];
				}
			}
		}

		/**
		 * fills the variable vector with the current position of the
		 * molecule coordinates
		 */
		@Override
		public double[] getVariablesScratch() {
			// Allocates once but refreshes var from the current molecule coordinates on every
			// call, overwriting anything the caller wrote there.
			if (var == null) {
				var = new double[nAtoms * nDim];
			}

			if (dodebug)
				debug.incLevel("Starting coordinates:");

			for (int i = 0; i < nAtoms; i++) {
				for (int j = 0; j < nDim; j++) {
					mol.askCoordinates(i);
					var[i * nDim + j] = atomCoords[j];
				}
				if (dodebug)
					debug.printVector(atomCoords);
			}

			if (dodebug)
				debug.decLevel();

			return var;
		}

		@Override
		public DebugPrinter getDebug() {
			return debug;
		}

		@Override
		public int GetBlockSize() {
			// Entries per atom in var and grad, equal to the length of the coordinate scratch.
			return nDim;
		}
	}

	// ***************************************************************************
	/**
	 * interface MolCT
	 * 
	 * The 3D molecule interface
	 * 
	 ***************************************************************************/
	public static interface MolCT {
		/**
		 * Dreiding uses the two scratch arrays as a request channel: it writes atom indices into
		 * getAtomNumberScratch, calls askLocalCoordinates(n), and reads the first n rows of
		 * getAtomLocalCoordinateScratch.
		 */
		public abstract int[] getAtomNumberScratch();

		public abstract double[][] getAtomLocalCoordinateScratch();

		public abstract double[] getAtomCoordinateScratch();

		public abstract double[][] getLocalDerivateScratch();

		public abstract void askLocalCoordinates(int atomIndex);

		/**
		 * MMOptimization moves one atom at a time through getAtomCoordinateScratch, calling
		 * askCoordinates before reading it and setCoordinates after writing it.
		 */
		public abstract void askCoordinates(int atomIndex);

		public abstract void setCoordinates(int atomIndex);

		public abstract void derivateUpdatedNotification();

		public abstract int[] getAtomNumbers();

		public abstract int[] getBondOrders();

		/**
		 * getBAtom1 and getBAtom2 give each bond's two atoms. Dreiding reads getCtab, getBOlist
		 * and getBList as per-atom rows that hold the neighbour, the stored bond order and the
		 * bond index at the same position.
		 */
		public abstract int[] getBAtom1();

		public abstract int[] getBAtom2();

		public abstract int[][] getCtab();

		public abstract int[][] getBOlist();

		public abstract int[][] getBList();

		public abstract int getBond(int i, int j);
	}; // End of interface

	// ***************************************************************************
	/**
	 * class Dreiding
	 * 
	 * Basic Dreiding equations
	 * 
	 **************************************************************************/

	public static class Dreiding {

		/**
		 * Topology arrays are taken from mol by reference in the constructor; coordinates are
		 * always fetched through mol's scratch arrays.
		 */
		MolCT mol = null;

		// Structures copied from mol to ensure high performance
		int intAtoms[] = null;
		int Types[] = null;
		int cTab[][] = null;
		int bAtom1[] = null;
		int bAtom2[] = null;
		int bondOrders[] = null;
		int bOList[][] = null;
		int BList[][] = null;
		int Anum[] = null;
		// These hold the atom coords and the bond vectors
		double intAtomCoords[][] = null;
		/**
		 * AllBonds[b] holds the coordinates of bAtom1 minus those of bAtom2, with the length in
		 * [3]; AllNormalizedBonds[b] holds the unit vector. The bond, angle, torsion and inversion
		 * terms read these instead of coordinates, so they must be refreshed first.
		 */
		double AllBonds[][] = null;
		double AllNormalizedBonds[][] = null;
		/**
		 * Shared scratch vectors handed out through lasttmp, which each one-centre method resets
		 * to 0, so these calls must not interleave while a caller still needs its rows.
		 * getInversionAngle takes the most, rows 0 to 8 of the 10 set by alltmp.
		 */
		double tmp[][] = null;
		double tmp4D[][] = null;
		/**
		 * Two-entry result buffer shared by bond, angle, torsion, inversion and vdW calls; every
		 * call overwrites it.
		 */
		double Etmp[] = null;
		/**
		 * Threshold for ifzero: values strictly inside (-1e-6, 1e-6) count as zero.
		 */
		double tol = 1e-6;
		int alltmp = 10;
		int lasttmp;
		/**
		 * Energy gradient per atom and axis. Every term adds into it while derivatesRequested is
		 * set, and getEnergyComponents() zeroes it beforehand.
		 */
		double Deriv[][] = null;

		/**
		 * @return the energy derivatives of the atoms
		 */
		public double[][] getDeriv() {
			return this.Deriv;
		}

		boolean useCosAngleTermForBendEnergy = false;
		boolean useExpTermForVanDerWaalsEnergy = false;
		/**
		 * Gates every gradient update. getEnergy(boolean, ...) sets it and getEnergy(int, ...)
		 * clears it.
		 */
		boolean derivatesRequested = false;
		/**
		 * When set, getHydBondEnergy() returns 0 without scanning donors or acceptors.
		 */
		boolean disableHBond = false;
		DebugPrinter debug = null;

		/**
		 * @return the Dreiding atom type vector
		 */
		public int[] getTypes() {
			return Types;
		}

		/**
		 * @return the connection matrix of the molecule
		 */
		public int[][] getCTab() {
			return cTab;
		}

		/**
		 * @return the first atom of every bond
		 */
		public int[] getBAtom1() {
			return bAtom1;
		}

		/**
		 * @return the second atom of every bond
		 */
		public int[] getBAtom2() {
			return bAtom2;
		}

		/**
		 * @return the bond list in columns
		 */
		public int[][] getBList() {
			return BList;
		}

		/**
		 * @return the bond order list in columns
		 */
		public int[][] getBOList() {
			return bOList;
		}

		/**
		 * @return the bond order values of every bond
		 */
		public int[] getBondOrders() {
			return bondOrders;
		}

		/**
		 * @return the atomic numbers
		 */
		public int[] getAnum() {
			return Anum;
		}

		/**
		 * @return the Molecule Wrapper
		 */
		public MolCT getMol() {
			return mol;
		}

		/**
		 * With fromctab, builds one atom per cTab row, placed using a one-atom coordinate request,
		 * and one plain bond per bAtom1/bAtom2 pair, without bond orders. Otherwise it delegates
		 * to MoleculeWrapper.
		 */
		public Molecule getTopologyMol(boolean fromctab) {
			Molecule ret;
			if (fromctab) {
				int atct = cTab.length;
				ret = new Molecule();
				for (int i = 0; i < atct; i++) {
					MolAtom a = new MolAtom(Anum[i]);
					intAtoms[0] = i;
					mol.askLocalCoordinates(1);
					a.setXYZ(intAtomCoords[0][0], intAtomCoords[0][1],
							intAtomCoords[0][2]);
					ret.add(a);
				}
				for (int i = 0; i < bAtom1.length; i++) {
					MolBond b = new MolBond(ret.getAtom(bAtom1[i]), ret.getAtom(bAtom2[i]));
					ret.add(b);
				}

			} else
				ret = MoleculeWrapper.constructMolecule(getMol());
			return ret;
		}

		/**
		 * instance constructor, initialize a copy of the topology data
		 */
		public Dreiding(MolCT molFrag, DebugPrinter debugClass) {
			// Writes the static Opt3D.dodebug, so building a Dreiding switches debug output on or
			// off for every instance.
			debug = debugClass;
			dodebug = debug != null && debug.getWillPrint();

			if (dodebug)
				debug.println("Dreiding initialization."
						);
			mol = molFrag;
			// connection matrix
			cTab = mol.getCtab();

			bAtom1 = mol.getBAtom1();
			bAtom2 = mol.getBAtom2();
			bondOrders = mol.getBondOrders();
			bOList = mol.getBOlist();
			BList = mol.getBList();
			Anum = mol.getAtomNumbers();
			intAtoms = mol.getAtomNumberScratch();
			intAtomCoords = mol.getAtomLocalCoordinateScratch();

			// the real vectors
			AllBonds = new double[bAtom1.length][4];
			// Per-bond and per-atom buffers are sized once from bAtom1 and Anum, and the types are
			// assigned once below, so the topology must not change after construction.
			AllNormalizedBonds = new double[bAtom1.length][3];
			// vectors for calculations
			tmp = new double[alltmp][3];
			tmp4D = new double[alltmp][4];
			Etmp = new double[2];
			// Atom derivates
			Deriv = new double[Anum.length][3];
			//
			Types = DreidingParms.GetTypes(Anum, cTab, bOList);
			if (dodebug) {
				debug.println("Atomic numbers ");
				debug.Tstart();
				debug.Trow();
				debug.TprintBC("#");
				debug.TprintBC("anum");
				debug.TprintBC("Type");
				debug.TprintBC("Types");
				debug.TprintBC("Hybr");
				for (int jj = 0; jj < Anum.length; jj++) {
					debug.Trow();
					debug.TprintBC("" + jj);
					debug.Tprint("" + Anum[jj]);
					debug.Tprint(DreidingParms.Type[Types[jj]]);
					debug.Tprint("" + Types[jj]);
					debug.Tprint("" + DreidingParms.Hybr[Types[jj]]);
				}

				debug.Tstop();
			}
		}

		/** fill the intAtoms array, and ask the mol for coords */
		public void getCoords(int i, int j, int k, int l, int nAtoms) {
			// Loads up to four atoms into rows 0 to 3 of intAtomCoords by writing their indices
			// into intAtoms and asking mol for the first nAtoms. The shorter overloads pad the
			// unused slots with 0.
			intAtoms[0] = i;
			intAtoms[1] = j;
			intAtoms[2] = k;
			intAtoms[3] = l;
			mol.askLocalCoordinates(nAtoms);
		}

		// ---------------------------------------------------------------
		public void getCoords(int i, int j, int k, int l) {
			getCoords(i, j, k, l, 4);
		}

		// ---------------------------------------------------------------
		public void getCoords(int i, int j, int k) {
			getCoords(i, j, k, 0, 3);
		}

		// ---------------------------------------------------------------
		public void getCoords(int i, int j) {
			getCoords(i, j, 0, 0, 2);
		}

		// ---------------------------------------------------------------
		/**
		 * @return try to calculate the desired bond length, in angstrom
		 */
		public double getDesiredBondLength(int a1, int a2) {
			// Uses the order-free Bond, so it leaves out the 0.10 lengthening for conjugated sp2
			// carbons.
			return DreidingEqn.Bond(Types[a1], Types[a2]);
		}

		// -------------------------------------------------------------------------
		// v3 multiplied by s gives result
		public static void mul(double v[], double s, double result[]) {
			int l = 3;
			for (int i = 0; i < l; i++)
				result[i] = v[i] * s;
		}

		// -------------------------------------------------------------------------
		// result = v1+v2
		public static void add(double v1[], double v2[], double result[]) {
			int l = 3;
			for (int i = 0; i < l; i++)
				result[i] = v1[i] + v2[i];
		}

		// ----------------------------------------------------------------
		/**
		 * get the difference vector of the two atoms and its length
		 */
		public void getBondLength(int atom1, int atom2, double d[]) {

			getCoords(atom1, atom2);
			// d receives atom1 minus atom2, with the length in d[3], so d needs four entries.
			// Atoms at (1, 0, 0) and (0, 0, 0) give (1, 0, 0, 1).
			d[0] = (intAtomCoords[0][0] - intAtomCoords[1][0]);
			d[1] = (intAtomCoords[0][1] - intAtomCoords[1][1]);
			d[2] = (intAtomCoords[0][2] - intAtomCoords[1][2]);
			d[3] = Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]);
		}

		// ----------------------------------------------------------------
		/**
		 * get scalar product of vectors
		 */
		public static double getScalar(double[] d1, double[] d2) {
			return (d1[0] * d2[0] + d1[1] * d2[1] + d1[2] * d2[2]);
		}

		// ---------------------------------------------------------------------------
		public static void getVector(double[] d1, double[] d2, double[] result) {
			// Cross product d1 x d2 for three-entry vectors.
			result[0] = d1[1] * d2[2] - d1[2] * d2[1];
			result[1] = d1[2] * d2[0] - d1[0] * d2[2];
			result[2] = d1[0] * d2[1] - d1[1] * d2[0];
		}

		public static void Normalize(double v[], double result[]) {
			int l = v.length;
			double norm = 0.0;
			for (int i = 0; i < l; i++)
				norm += v[i] * v[i];
			// mul writes only the first three entries of result. A zero vector gives an infinite
			// factor and NaN components.
			norm = 1.0 / Math.sqrt(norm);
			mul(v, norm, result);
		}

		// ----------------------------------------------------------------
		/**
		 * copy a vector
		 */
		public void CpVec(double[] from, double[] to) {
			System.arraycopy(from, 0, to, 0, from.length);
		}

		// ----------------------------------------------------------------
		/**
		 * test if the atom is a transition metal
		 */
		public boolean ifTransitionMetal(int atom) {

			// Tests the atom's atomic number against six fixed inclusive ranges.
			int a = Anum[atom];
			if (a >= 21 && a <= 30)
				return true;
			else if (a >= 39 && a <= 48)
				return true;
			else if (a >= 71 && a <= 80)
				return true;
			else if (a >= 103 && a <= 112)
				return true;
			else if (a >= 57 && a <= 70)
				return true;
			else if (a >= 89 && a <= 102)
				return true;

			return false;
		}

		// --------------------------------------------------------------------------
		/**
		 * get the Ta-Tb-Ta angle cosine
		 */
		public double getCosAngle(int i, int j, boolean inv1, boolean inv2) {
			// Dot product of two unit bond vectors, each optionally negated so both point away
			// from the shared atom.
			CpVec(AllNormalizedBonds[i], tmp[0]);
			CpVec(AllNormalizedBonds[j], tmp[1]);

			if (inv1)
				mul(tmp[0], -1.0, tmp[0]);
			if (inv2)
				mul(tmp[1], -1.0, tmp[1]);
			return (getScalar(tmp[0], tmp[1]));

		}

		// --------------------------------------------------------------------------
		/**
		 * get the Ta-Tb-Ta angle cosine
		 */
		public double getCosAngle(int i, int j, int k) {
			// Angle at j: the tmp4D rows hold i - j and k - j, so the cosine is their dot product
			// divided by both lengths.
			getBondLength(i, j, tmp4D[0]);
			getBondLength(k, j, tmp4D[1]);
			return getScalar(tmp4D[0], tmp4D[1]) / (tmp4D[0][3] * tmp4D[1][3]);
		}

		public double getDihed(int i, int j, int k, boolean inv1, boolean inv2,
				boolean inv3) {
			// Unsigned torsion angle in [0, pi] between the planes of bonds i, j and j, k, taken
			// from the cross products. The clamp keeps rounding just outside [-1, 1] from
			// producing NaN in acos.
			double v1[] = new double[3];
			double v2[] = new double[3];

			CpVec(AllNormalizedBonds[i], tmp[0]);
			CpVec(AllNormalizedBonds[j], tmp[1]);
			CpVec(AllNormalizedBonds[k], tmp[2]);
			if (inv1)
				mul(tmp[0], -1.0, tmp[0]);
			if (inv2)
				mul(tmp[1], -1.0, tmp[1]);
			if (inv3)
				mul(tmp[2], -1.0, tmp[2]);

			double cos1 = getScalar(tmp[0], tmp[1]);
			double cos2 = -1.0 * getScalar(tmp[2], tmp[1]);
			double sin1 = Math.sqrt(1 - (cos1 * cos1));
			double sin2 = Math.sqrt(1 - (cos2 * cos2));

			getVector(tmp[0], tmp[1], v1);
			getVector(tmp[2], tmp[1], v2);
			double coscos = getScalar(v1, v2) / (sin1 * sin2);

			coscos = Math.min(1.0, Math.max(-1.0, coscos));
			double delta = Math.acos(coscos);

			if (dodebug) {
				debug.println("bi,bj,bk " + i + " " + j + " " + k
						+ "  TORSION:" + Math.toDegrees(delta));
			}

			return delta;
		}

		public double getInversionAngle(int iu, int iv, int iw, int Type) {

			// Out-of-plane term for three bonds u, v and w that meet at atom o. The first four
			// tests flip u and v so they point from o toward m and p, and the last two make w
			// point from o toward n. Inv_sin is the sine of w's angle to the u-v plane. Inv_cos is
			// made negative when w leans to the same side as u + v. The gradient is split over the
			// four atoms with a factor of 1/3, matching OneCenterInversion's averaging.
			double E[] = Etmp;

			lasttmp = 0;
			double u[] = tmp[lasttmp];
			lasttmp++;
			double v[] = tmp[lasttmp];
			lasttmp++;
			double w[] = tmp[lasttmp];

			CpVec(AllNormalizedBonds[iu], u);
			CpVec(AllNormalizedBonds[iv], v);
			CpVec(AllNormalizedBonds[iw], w);

			int o = 0;
			int n = 0;
			int p = 0;
			int m = 0;

			if (bAtom1[iu] == bAtom1[iv]) {
				mul(u, -1.0, u);
				mul(v, -1.0, v);
				o = bAtom1[iu];
				p = bAtom2[iv];
				m = bAtom2[iu];

			}

			if (bAtom1[iu] == bAtom2[iv]) {
				mul(u, -1.0, u);
				o = bAtom1[iu];
				p = bAtom1[iv];
				m = bAtom2[iu];

			}

			if (bAtom2[iu] == bAtom1[iv]) {
				mul(v, -1.0, v);
				o = bAtom2[iu];
				p = bAtom2[iv];
				m = bAtom1[iu];

			}

			if (bAtom2[iu] == bAtom2[iv]) {
				o = bAtom2[iu];
				p = bAtom1[iv];
				m = bAtom1[iu];
			}

			if (bAtom2[iw] == o)
				n = bAtom1[iw];

			if (bAtom1[iw] == o) {
				mul(w, -1.0, w);
				n = bAtom2[iw];
			}

			if (dodebug) {
				debug.println("u: " + o + " ->" + m);
				debug.println("w: " + o + " ->" + n);
				debug.println("v: " + o + " ->" + p);
				debug.println("Atom numbers  : " + m + ", " + o + ", " + p
						+ ", " + n);
				debug.println("Bond numbers  : " + iu + " " + iw + " " + iv);
			}
			double Cos_uv = getScalar(u, v);
			double SinSq_uv = 1.0 - (Cos_uv * Cos_uv);
			double Sin_uv = Math.sqrt(SinSq_uv);
			// When u and v are collinear the plane is undefined, so the term returns 0 energy and
			// adds no gradient.
			if (ifzero(Sin_uv)) {
				return 0.0;
			}
			lasttmp++;
			double uv[] = tmp[lasttmp];
			lasttmp++;
			double norm_uv[] = tmp[lasttmp];

			getVector(u, v, uv);
			mul(uv, 1.0 / Sin_uv, norm_uv);

			double Inv_sin = Math.min(1, Math.max(-1, getScalar(w, norm_uv)));
			double Inv_cos = Math.sqrt(1.0 - (Inv_sin * Inv_sin));

			// A positive (u + v) . w means w lies on the same side as the two other bonds, which
			// sets the negative cosine branch.
			if ((getScalar(u, w) + getScalar(v, w)) > 0.0)
				Inv_cos = -Inv_cos;

			lasttmp++;
			double Projection_w[] = tmp[lasttmp];

			mul(norm_uv, -Inv_sin, Projection_w);
			add(w, Projection_w, Projection_w);
			Normalize(Projection_w, Projection_w);

			lasttmp++;
			double uplusv_norm[] = tmp[lasttmp];
			add(u, v, uplusv_norm);
			Normalize(uplusv_norm, uplusv_norm);

			getScalar(Projection_w, uplusv_norm);

			// here is the inversion energy calculated
			DreidingEqn.Inversion(Type, Inv_cos, Inv_sin, E);

			if (derivatesRequested) {

				lasttmp++;
				double vw[] = tmp[lasttmp];
				lasttmp++;
				double wu[] = tmp[lasttmp];

				getVector(v, w, vw);
				getVector(w, u, wu);

				double T1 = 1.0 / (Inv_cos * Sin_uv);
				double TanT = Inv_sin / Inv_cos;
				double T2 = TanT / SinSq_uv;
				double l_u = AllBonds[iu][3];
				double l_w = AllBonds[iw][3];
				double l_v = AllBonds[iv][3];
				for (int icrd = 0; icrd < 3; icrd++) {

					double component_n = (T1 * uv[icrd] - TanT * w[icrd]) / l_w;
					double component_m = (T1 * vw[icrd] - T2
							* (u[icrd] - Cos_uv * v[icrd]))
							/ l_u;
					double component_p = (T1 * wu[icrd] - T2
							* (v[icrd] - Cos_uv * u[icrd]))
							/ l_v;
					// o receives minus the sum of the other three components, so the four forces
					// add up to zero.
					double component_o = -(component_m + component_n + component_p);

					Deriv[n][icrd] = Deriv[n][icrd] + component_n * E[1] / 3.;
					Deriv[m][icrd] = Deriv[m][icrd] + component_m * E[1] / 3.;
					Deriv[p][icrd] = Deriv[p][icrd] + component_p * E[1] / 3.;
					Deriv[o][icrd] = Deriv[o][icrd] + component_o * E[1] / 3.;
				}

			}

			if (dodebug) {
				debug.println("Bondangle uv: "
						+ Math.toDegrees(Math.acos(Cos_uv)));
				debug.println("u: " + u[0] + " " + u[1] + " " + u[2]);
				debug.println("v: " + v[0] + " " + v[1] + " " + v[2]);
				debug.println("w: " + w[0] + " " + w[1] + " " + w[2]);
				debug.println("inv_sin:" + Inv_sin + " inv_cos: " + Inv_cos);
				debug.println("Energy: " + E[0] + " Derivateive:" + E[1]);
				debug
						.println("length nuv : "
								+ (norm_uv[0] * norm_uv[0] + norm_uv[1]
										* norm_uv[1] + norm_uv[2] * norm_uv[2]));

				double sign = 1.0;
				if (Inv_sin < 0.)
					sign = -1.0;
				double angle = Math.acos(Inv_cos) * sign;
				debug.println("<b> The inversion angle: "
						+ Math.toDegrees(angle) + " </b>");
				debug.println("lasttmp: " + lasttmp + " alltmp:" + alltmp);
				debug.printHR();
			}
			return E[0];

		}

		// ------------------------------------------------------------------------------------
		/**
		 * get the energy of the molecule and the force on the atoms
		 */
		public double getBondEnergy() {

			// Sums the stretch term over every bond in bond-list order. AllNormalizedBonds[i]
			// points from bAtom2 to bAtom1, so dR/dx is that unit vector for atom m and its
			// negative for atom n. A bond longer than Re therefore adds a positive E[1] along the
			// bond to m.
			double Ebond = 0.0;
			double E[] = Etmp;
			if (dodebug) {
				debug.println("Run through bonds:");
				debug.Tstart();
				debug.Trow();
				debug.TprintBC("i");
				debug.TprintBC("m-n");
				debug.TprintBC("Type[m]");
				debug.TprintBC("Type[n]");
				debug.TprintBC("order");
				debug.TprintBC("length");
				debug.TprintBC("energy E[0]");
				debug.TprintBC("derivate E[1]");

			}

			for (int i = 0; i < bAtom1.length; i++) {
				int m = bAtom1[i];
				int n = bAtom2[i];

				DreidingEqn.Bond(Types[m], Types[n], bondOrders[i],
						AllBonds[i][3], E);

				if (dodebug) {
					debug.Trow();
					debug.TprintBC(i);
					debug.TprintC(m + " - " + n);
					debug.TprintC(DreidingParms.Type[Types[m]]);
					debug.TprintC(DreidingParms.Type[Types[n]]);
					debug.TprintC("" + bondOrders[i]);
					debug.TprintC("" + AllBonds[i][3]);
					debug.TprintC("" + E[0]);
					debug.TprintC("" + E[1]);
				}
				Ebond += E[0];
				if (derivatesRequested) {
					for (int j = 0; j < 3; j++) {
						Deriv[m][j] = Deriv[m][j] + AllNormalizedBonds[i][j]
								* E[1];
						Deriv[n][j] = Deriv[n][j] + AllNormalizedBonds[i][j]
								* -E[1];

					}
				}
			}
			if (dodebug) {
				debug.Tstop();
			}

			return Ebond;
		}

		// ---------------------------------------------------------------------------
		/**
		 * partial energy for moving one atom
		 */
		public double getBondEnergy(int atomi) {

			// Stretch energy of atomi's bonds only, found through cTab, bOList and BList at the
			// same index. No gradient is accumulated.
			double Ebond = 0.0;
			double E[] = Etmp;
			if (dodebug) {
				debug.println("Run through bonds:");
				debug.Tstart();
				debug.Trow();
				debug.TprintBC("i");
				debug.TprintBC("m-n");
				debug.TprintBC("Type[m]");
				debug.TprintBC("Type[n]");
				debug.TprintBC("order");
				debug.TprintBC("length");
				debug.TprintBC("energy");

			}

			int m = atomi;
			for (int i = 0; i < cTab[m].length; i++) {
				int n = cTab[m][i];

				DreidingEqn.Bond(Types[m], Types[n], bOList[m][i],
						AllBonds[BList[m][i]][3], E);

				Ebond += E[0];
				if (dodebug) {
					debug.Trow();
					debug.TprintBC(i);
					debug.TprintC(m + " - " + n);
					debug.TprintC(DreidingParms.Type[Types[m]]);
					debug.TprintC(DreidingParms.Type[Types[n]]);
					debug.TprintC("" + bondOrders[i]);
					debug.TprintC("" + AllBonds[BList[m][i]][3]);
					debug.TprintC("" + E[0]);
				}
			}

			if (dodebug) {
				debug.Tstop();
			}

			return Ebond;
		}

		// ---------------------------------------------------------------------------
		/**
		 * return the equilibrium length for 2 atoms
		 */
		public double getEquilibriumBondLength(int a1, int a2) {
			return DreidingEqn.Bond(Types[a1], Types[a2]);

		}

		// ---------------------------------------------------------------------------
		/** test the vector nullity, return true if nullvector */
		public boolean ifnullvector(double w[]) {
			// Euclidean length of the first three entries, tested against tol.
			double r = Math.sqrt(w[0] * w[0] + w[1] * w[1] + w[2] * w[2]);
			return ifzero(r);
		}

		public boolean ifzero(double r) {
			boolean result = false;
			if ((0 - tol < r) && (0 + tol > r))
				result = true;
			return result;
		}

		// ---------------------------------------------------------------------------------------
		/**
		 * fill the Deriv parameter (given by the atom moving) and return the
		 * energy of this movement
		 */
		public double OneCenterAngle(int bu, int bv, int aType,
				boolean tabledebug) {
			// Bend energy of two bonds sharing atom o. The tests flip u and v so both point from o
			// toward the outer atoms m and n, which makes u . v the cosine of angle m-o-n. Bonds
			// (3, 5) and (5, 7) match the second test: v is flipped, giving m = 3, o = 5 and n =
			// 7.
			if (dodebug && !tabledebug) {
				debug.println("Calculate analitical derivatives for angle");
			}
			lasttmp = 0;
			double u[] = tmp[lasttmp];
			lasttmp++;
			double v[] = tmp[lasttmp];
			CpVec(AllNormalizedBonds[bu], u);
			CpVec(AllNormalizedBonds[bv], v);

			int m = 0;
			int o = 0;
			int n = 0;

			if (bAtom1[bu] == bAtom2[bv]) {
				mul(u, -1.0, u);
				if (dodebug && !tabledebug)
					debug.println("U inverted");
				m = bAtom2[bu];
				o = bAtom1[bu];
				n = bAtom1[bv];

			}

			if (bAtom1[bv] == bAtom2[bu]) {
				if (dodebug && !tabledebug)
					debug.println(v[0] + " " + v[1] + " " + v[2]);
				if (dodebug && !tabledebug)
					debug.println("V inverted");

				mul(v, -1.0, v);
				if (dodebug && !tabledebug)
					debug.println(v[0] + " " + v[1] + " " + v[2]);

				m = bAtom1[bu];
				o = bAtom2[bu];
				n = bAtom2[bv];

			}

			if (bAtom2[bv] == bAtom2[bu]) {
				if (dodebug && !tabledebug)
					debug.println("No inversion");
				m = bAtom1[bu];
				o = bAtom2[bu];
				n = bAtom1[bv];
			}

			if (bAtom1[bv] == bAtom1[bu]) {
				mul(v, -1.0, v);
				mul(u, -1.0, u);
				if (dodebug && !tabledebug)
					debug.println("U&V inverted");
				m = bAtom2[bu];
				o = bAtom1[bu];
				n = bAtom2[bv];
			}
			if (dodebug) {
				debug.println(" bAtom1[bu] " + bAtom1[bu] + " bAtom2[bu] "
						+ bAtom2[bu]);
				debug.println(" bAtom1[bv] " + bAtom1[bv] + " bAtom2[bv] "
						+ bAtom2[bv]);
				debug.println(" bu" + bu + " bv " + bv);
				debug.println(" o " + o + " m " + m + " n " + n + " ");
			}

			// An sp2 centre (Hybr 2) with a transition metal on either side contributes neither
			// energy nor gradient.
			if (DreidingParms.Hybr[Types[o]] == 2
					&& (ifTransitionMetal(m) || ifTransitionMetal(n))) {
				if (dodebug) {
					debug
							.println("Transition metal compexed with aromatic ligand; return 0");
				}
				return 0.0;
			}

			double cos = getScalar(u, v);
			// The clamp keeps rounding just outside [-1, 1] from producing NaN in acos.
			cos = Math.max(-1, Math.min(1, cos));

			double angleInRadian = Math.acos(cos);

			if (dodebug) {
				debug.println("<b>bondangle (deg):"
						+ DebugPrinter
								.formatNumber(angleInRadian * 180.0 / Math.PI)
						+ "</b>");
			}
			double E[] = Etmp;

			// The cosine form prints a line to System.err on every call.
			if (useCosAngleTermForBendEnergy) {
				System.err.println("Bond angle with cos");
				DreidingEqn.AngleCosE(aType, cos, E);

			} else
				DreidingEqn.AngleE(aType, angleInRadian, m, o, n, E);

			if (derivatesRequested) {
				// test on non-null vectors
				lasttmp++;
				double w[] = tmp[lasttmp];
				// w = u x v is normal to the angle plane. At 180 degrees it vanishes, so the fixed
				// axis (1, -1, 1), or (-1, 1, 1) if u lies along that axis, supplies a normal.
				getVector(u, v, w);
				if (ifnullvector(w)) {
					if (dodebug)
						debug.println("U,V parallel:");
					lasttmp++;
					double base1[] = tmp[lasttmp];

					base1[0] = 1.;
					base1[1] = -1.;
					base1[2] = 1.;
					getVector(u, base1, w);

					if (ifnullvector(w)) {
						if (dodebug)
							debug.println("U [1,-1,1] parallel:");
						base1[0] = -1.;
						base1[1] = 1.;
						base1[2] = 1.;
						getVector(u, base1, w);
					}
				}
				Normalize(w, w);
				lasttmp++;
				double uw[] = tmp[lasttmp];
				lasttmp++;
				double wv[] = tmp[lasttmp];

				// u x w / |bu| is the in-plane direction perpendicular to bond bu, divided by its
				// length, which is the size of dtheta/dx for m; w x v / |bv| plays the same role
				// for n. o gets minus their sum, so the three contributions cancel.
				getVector(u, w, uw);
				mul(uw, 1.0 / AllBonds[bu][3], uw);
				getVector(w, v, wv);
				mul(wv, 1.0 / AllBonds[bv][3], wv);

				if (dodebug) {
					debug.printHR();
					debug.println("length of w:"
							+ (w[0] * w[0] + w[1] * w[1] + w[2] * w[2]));
					debug.println("w: " + w[0] + " " + w[1] + " " + w[2]);
					debug.println("u: " + u[0] + " " + u[1] + " " + u[2]);
					debug.println("v: " + v[0] + " " + v[1] + " " + v[2]);
					debug.println("wv:" + wv[0] + " " + wv[1] + " " + wv[2]);
				}

				for (int icrd = 0; icrd < 3; icrd++) {

					Deriv[m][icrd] = Deriv[m][icrd]
							+ uw[icrd] * E[1];
					Deriv[o][icrd] = Deriv[o][icrd]
							+ -(uw[icrd] + wv[icrd])
							* E[1];
					Deriv[n][icrd] = Deriv[n][icrd]
							+ wv[icrd] * E[1];

				}

			}

			return E[0];

		}

		/*
		 * Hydrogen bond energy between the acceptor A, the donor D1 and the
		 * hydrogen i, with derivatives if requested.
		 */
		public double OneCenterHbond(int A, int D1, int i) {

			// u points from hydrogen i to acceptor A and v from i to donor D1, so u . v is the
			// cosine of angle D1-i-A. z is the unit vector from A to D1, with R = |D1 - A|. The
			// distance part of the gradient moves D1 along z and A against it. The angle part
			// reuses OneCenterAngle's construction, with i as the vertex and E[2] as dE/dtheta.
			getBondLength(A, i, tmp4D[0]);
			lasttmp = 0;
			double u[] = tmp[lasttmp];
			mul(tmp4D[lasttmp], 1.0 / tmp4D[lasttmp][3], u);

			lasttmp++;
			getBondLength(D1, i, tmp4D[lasttmp]);

			double v[] = tmp[lasttmp];
			mul(tmp4D[lasttmp], 1.0 / tmp4D[lasttmp][3], v);

			lasttmp++;
			getBondLength(D1, A, tmp4D[lasttmp]);
			double z[] = tmp[lasttmp];
			double R = tmp4D[lasttmp][3];

			mul(tmp4D[lasttmp], 1.0 / R, z);

			double cos = getScalar(u, v);
			cos = Math.max(-1, Math.min(1, cos));
			// A fresh three-entry array, because Hbond also returns an angle derivative and Etmp
			// has only two slots.
			double E[] = new double[3];
			DreidingEqn.Hbond(R, cos, E);

			if (dodebug) {
				debug.printHR();
				debug.println("<b>donor-H-acceptor angle:"
						+ Math.toDegrees(Math.acos(cos)) + "</b>");

				debug.println("Energy:" + E[0]);
				debug.println("Energy:" + E[1]);
				debug.println("Energy:" + E[2]);
				debug.println("z:");
				debug.printVector(z);
			}
			if (derivatesRequested) {

				// distance derivative along the donor-acceptor vector z
				for (int icrd = 0; icrd < 3; icrd++) {
					Deriv[D1][icrd] = Deriv[D1][icrd]
							+ z[icrd] * E[1];
					Deriv[A][icrd] = Deriv[A][icrd]
							+ z[icrd] * -E[1];
				}

				if (dodebug) {

					for (int ij = 0; ij < Deriv.length; ij++) {
						debug.println("D:" + Deriv[ij][0]);
						debug.println("D:" + Deriv[ij][1]);
						debug.println("D:" + Deriv[ij][2]);
					}

				}

				// test on non-null vectors
				lasttmp++;
				double w[] = tmp[lasttmp];
				getVector(u, v, w);
				if (ifnullvector(w)) {
					if (dodebug)
						debug.println("U,V parallel:");
					lasttmp++;
					double base1[] = tmp[lasttmp];

					base1[0] = 1.;
					base1[1] = -1.;
					base1[2] = 1.;
					getVector(u, base1, w);

					if (ifnullvector(w)) {
						if (dodebug)
							debug.println("U [1,-1,1] parallel:");
						base1[0] = -1.;
						base1[1] = 1.;
						base1[2] = 1.;
						getVector(u, base1, w);
					}
				}
				Normalize(w, w);
				lasttmp++;
				double uw[] = tmp[lasttmp];
				lasttmp++;
				double wv[] = tmp[lasttmp];

				getVector(u, w, uw);
				mul(uw, 1.0 / tmp4D[0][3], uw);
				getVector(w, v, wv);
				mul(wv, 1.0 / tmp4D[1][3], wv);

				if (dodebug) {
					debug
							.println("length of w:"
									+ (w[0] * w[0] + w[1] * w[1] + w[2] * w[2]));
					debug.println("w: " + w[0] + " " + w[1] + " " + w[2]);
					debug.println("u: " + u[0] + " " + u[1] + " " + u[2]);
					debug.println("v: " + v[0] + " " + v[1] + " " + v[2]);
					debug.println("wv:" + wv[0] + " " + wv[1] + " " + wv[2]);
				}

				for (int icrd = 0; icrd < 3; icrd++) {

					Deriv[A][icrd] = Deriv[A][icrd]
							+ uw[icrd] * E[2];
					Deriv[i][icrd] = Deriv[i][icrd]
							+ -(uw[icrd] + wv[icrd])
							* E[2];
					Deriv[D1][icrd] = Deriv[D1][icrd]
							+ wv[icrd] * E[2];

				}

				if (dodebug) {

					for (int ij = 0; ij < Deriv.length; ij++) {
						debug.println("D:" + Deriv[ij][0]);
						debug.println("D:" + Deriv[ij][1]);
						debug.println("D:" + Deriv[ij][2]);

					}

					debug.printHR();
				}

			} // derivates requested

			return E[0];

		}

		/**
		 * get angle energy total
		 */
		// ------------------------------------------------------------------------
		public double getAngleEnergy() {

			// Each unordered pair of neighbours of each atom forms one angle centred on that atom,
			// using the centre's type. An atom with 4 neighbours yields 6 angles; one with 0 or 1
			// neighbours yields none.
			double Eangle = 0.0;

			if (dodebug) {
				debug.printB("Run through angles:");
				debug.Tstart();
				debug.Trow();
				debug.TprintBC("aj");
				debug.TprintBC("ai");
				debug.TprintBC("ak");
				debug.TprintBC("bond1");
				debug.TprintBC("bond2");
				debug.TprintBC("aj T");
				debug.TprintBC("ai T");
				debug.TprintBC("ak T");
				debug.TprintBC("angle0");
				debug.TprintBC("?");
			}

			for (int i = 0; i < Anum.length; i++) {

				int aType = Types[i];
				int ai = i;

				for (int j = 0; j < cTab[i].length; j++) {
					int aj = cTab[i][j];
					int bond1 = BList[i][j];

					for (int k = j + 1; k < cTab[i].length; k++) {
						int ak = cTab[i][k];
						int bond2 = BList[i][k];

						if (dodebug) {
							debug.Trow();
							debug.TprintBC("" + aj);
							debug.TprintBC("" + ai);
							debug.TprintBC("" + ak);
							debug.TprintC(bond1 + " (" + bAtom1[bond1] + "-"
									+ bAtom2[bond1] + ")");
							debug.TprintC(bond2 + " (" + bAtom1[bond2] + "-"
									+ bAtom2[bond2] + ")");
							debug.TprintC(DreidingParms.Type[Types[aj]] + " ("
									+ Types[aj] + ")");
							debug.TprintC(DreidingParms.Type[Types[ai]] + " ("
									+ Types[ai] + ")");
							debug.TprintC(DreidingParms.Type[Types[ak]] + " ("
									+ Types[ak] + ")");

							// aj ai ak
							debug
									.Tprint(DebugPrinter
											.formatNumber(DreidingParms.AngleInRadian[aType]
													* 180.0 / Math.PI));
							debug.print("<TD>");
						}
						// tabledebug = true suppresses OneCenterAngle's per-step prints while the
						// table row is being written.
						Eangle = Eangle
								+ OneCenterAngle(bond1, bond2, aType, true);
						if (dodebug) {
							debug.print("</TD>");
						}
					}
				}// j
			}
			if (dodebug) {
				debug.Tstop();
			}

			return Eangle;
		}

		/**
		 * calculate the angle energy where the atom atomi is in the middle or
		 * at the terminal. The first is for test every triple, the second for
		 * test only the one pair atom at the terminal, and test for every other
		 * triples, which use this terminal atom
		 */
		public double getAngleEnergy(int atomi) {

			// Partial bend energy for moving atomi: the angles centred on it, plus, for each
			// neighbour aj, the angles at aj that have atomi at one end. If aj's neighbours are
			// atomi, b and c, the angles atomi-aj-b and atomi-aj-c are added.
			double Eangle = 0.;
			double E[] = Etmp;
			int n = cTab[atomi].length;

			// first the current atom in the middle
			if (n > 1) {
				boolean inv1 = false;
				boolean inv2 = false;
				for (int j = 0; j < n - 1; j++) {
					int bond1 = BList[atomi][j];
					if (bAtom1[bond1] == atomi)
						inv1 = true;
					else
						inv1 = false;

					for (int k = j + 1; k < n; k++) {
						int bond2 = BList[atomi][k];
						if (bAtom1[bond2] == atomi)
							inv2 = true;
						else
							inv2 = false;

						Eangle = Eangle
								+ OneCenterAngle(bond1, bond2, Types[atomi],
										false);
					}
				}
			}
			// check to the other triples (terminal atom)
			for (int j = 0; j < n; j++) {
				int aj = cTab[atomi][j];
				int m = cTab[aj].length;
				int[] bond2 = new int[m];
				int bond1 = 0;
				boolean inv1 = false;
				boolean[] inv2 = new boolean[m];

				if (m > 1) {

					for (int k = 0; k < m; k++) {
						int ak = cTab[aj][k];

						// not the current atom in the middle
						if (ak != atomi) {
							bond2[k] = BList[aj][k];

							if (bAtom1[bond2[k]] == aj) {
								inv2[k] = true;
							} else
								inv2[k] = false;
						}

						// the bond to the current atom
						if (ak == atomi) {
							bond1 = BList[aj][k];
							if (bAtom1[bond1] == atomi) {
								inv1 = false;
							} else {
								inv1 = true;
							}
						}

					}
					// bond2[k] is filled only where ak != atomi, and the same test guards its use
					// here.
					for (int k = 0; k < m; k++) {
						int ak = cTab[aj][k];
						// not the current atom in the middle
						if (ak != atomi) {

							Eangle = Eangle
									+ OneCenterAngle(bond1, bond2[k], Types[aj],
											false);

						}
					}
				}
			}

			return Eangle;
		}

		// ---------------------------------------------------------------------------
		/**
		 * dihedral angle energy
		 */
		public double getDihedEnergy() {
			// Sums getDihedEnergyAroundBond over every bond as the central bond, in bond-list
			// order.
			double Edihed = 0.0;
			double E[] = Etmp;

			if (dodebug) {
				debug.println("Run through dihedrals (ENERGY) :");
			}
			for (int i = 0; i < bAtom1.length; i++) {
				// for each bond
				if (dodebug)
					debug.println("F O R   B O N D :" + i);
				Edihed += getDihedEnergyAroundBond(i, bondOrders[i]);
			}
			return Edihed;
		}

		// ---------------------------------------------------------------------------
		/**
		 * this calculate energy and derivate at the same time
		 */
		public double getDihedEnergyAroundBond(int bjk, int bondOrder) {
			// For central bond j-k, pairs each neighbour i of j other than k with each neighbour l
			// of k other than j. nDihed = (nj - 1)(nk - 1) is passed so the barrier is shared
			// among them: a C-C bond with three other neighbours on each carbon has 9 torsions,
			// each with V/9. A terminal atom on either end gives 0.
			double eDihed = 0;
			double E[] = Etmp;
			int aj = bAtom2[bjk];
			int ak = bAtom1[bjk];

			int nj = cTab[aj].length;
			int nk = cTab[ak].length;

			if (nj > 1 && nk > 1) {
				int nDihed = (nj - 1) * (nk - 1);
				for (int i = 0; i < nj; i++) {
					int ai = cTab[aj][i];
					if (ai != ak) {
						int bij = BList[aj][i];
						for (int l = 0; l < nk; l++) {
							int al = cTab[ak][l];
							if (al != aj) {
								int bkl = BList[ak][l];
								// OneCenterDihedral writes into E, which is the shared Etmp, and
								// its return value is then stored back into E[0].
								E[0] = OneCenterDihedral(bij, bjk, bkl,
										bondOrder, nDihed, E);
								eDihed += E[0];
							}
						}
					}
				}
			}
			return eDihed;
		}

		// --------------------------------------------------------------------------
		/**
		 * torsion energy (and derivatives if requested) of the dihedral
		 * defined by the bonds iu, iw and iv
		 */
		public double OneCenterDihedral(int iu, int iw, int iv, int bondOrder,
				int nDihed, double E[]) {

			// Orders the atoms m-o-p-n along bonds u, w and v, flipping vectors so u runs from o
			// to m, w from o to p and v from p to n; cos_u and cos_v are then the bond angles at o
			// and p. A transition metal among the four atoms returns 0 without touching E.
			int m = 0;
			int n = 0;
			int o = 0;
			int p = 0;

			lasttmp = 0;
			double u[] = tmp[lasttmp];
			lasttmp++;
			double w[] = tmp[lasttmp];

			lasttmp++;
			double v[] = tmp[lasttmp];
			CpVec(AllNormalizedBonds[iu], u);
			CpVec(AllNormalizedBonds[iw], w);
			CpVec(AllNormalizedBonds[iv], v);

			if (bAtom1[iw] == bAtom2[iv]) {
				p = bAtom2[iv];
				n = bAtom1[iv];
				o = bAtom2[iw];
				if (dodebug)
					debug.println("No inversion on v and w");
			}

			if (bAtom1[iw] == bAtom1[iv]) {
				p = bAtom1[iv];
				n = bAtom2[iv];
				mul(v, -1.0, v);
				o = bAtom2[iw];
				if (dodebug)
					debug.println("v has to be inverted");
			}

			if (bAtom2[iw] == bAtom1[iv]) {
				p = bAtom2[iw];
				n = bAtom2[iv];
				o = bAtom1[iw];
				mul(v, -1.0, v);
				mul(w, -1.0, w);
				if (dodebug)
					debug.println("v and  w has to be inverted");
			}

			if (bAtom2[iw] == bAtom2[iv]) {
				p = bAtom2[iv];
				n = bAtom1[iv];
				mul(w, -1.0, w);
				o = bAtom1[iw];
				if (dodebug)
					debug.println("w has to be inverted");
			}
			// after we have o (central) one connected atom
			if (bAtom2[iu] == o) {
				m = bAtom1[iu];
				if (dodebug)
					debug.println("No inversion on u");
			}
			if (bAtom1[iu] == o) {
				m = bAtom2[iu];
				if (dodebug)
					debug.println("u has to be inverted");
				mul(u, -1.0, u);
			}
			if (dodebug) {
				debug.println("u: " + bAtom1[iu] + " " + bAtom2[iu]);
				debug.println("w: " + bAtom1[iw] + " " + bAtom2[iw]);
				debug.println("v: " + bAtom1[iv] + " " + bAtom2[iv]);
			}

			if (ifTransitionMetal(m) || ifTransitionMetal(n)
					|| ifTransitionMetal(o) || ifTransitionMetal(p)) {
				return 0.0;
			}

			lasttmp++;
			double uw[] = tmp[lasttmp];
			lasttmp++;
			double vw[] = tmp[lasttmp];

			getVector(u, w, uw);
			getVector(v, w, vw);

			double cos_u = getScalar(u, w);
			cos_u = Math.max(-1, Math.min(1, cos_u));

			/*
			 * inverted scalar product, so that planar torsion gives delta==0
			 */
			double cos_v = -1.0 * getScalar(v, w);
			cos_v = Math.max(-1, Math.min(1, cos_v));

			double sinSq_u = 1.0 - (cos_u * cos_u);
			double sinSq_v = 1.0 - (cos_v * cos_v);

			double sin_u = Math.sqrt(sinSq_u);
			double sin_v = Math.sqrt(sinSq_v);
			// A collinear bond pair at o or p leaves the torsion undefined, so the energy and
			// derivative are zeroed.
			if (ifzero(sin_u)) {
				E[0] = 0;
				E[1] = 0;
				return 0.0;
			}
			if (ifzero(sin_v)) {
				E[0] = 0;
				E[1] = 0;
				return 0.0;
			}
			// cosdelta is the cosine of the angle between the normals u x w and v x w. The sign of
			// u . (v x w) makes delta signed within [-pi, pi], and cossign exactly 0 counts as
			// negative.
			double cosdelta = getScalar(uw, vw) / (sin_u * sin_v);
			cosdelta = Math.min(1, Math.max(-1, cosdelta));
			double cossign = getScalar(u, vw) / sin_v;
			cossign = Math.min(1, Math.max(-1, cossign));
			double Deltasign = 0.0;
			if (cossign <= 0)
				Deltasign = -1.0;
			else
				Deltasign = 1.0;
			double delta = Math.acos(cosdelta) * Deltasign;

			// here is the torsion energy calculated
			DreidingEqn.Torsion(Types[m], Types[o], Types[p], Types[n],
					bondOrder, delta, nDihed, E);

			if (derivatesRequested) {
				double l_u = AllBonds[iu][3];
				double l_w = AllBonds[iw][3];
				double l_v = AllBonds[iv][3];
				double component1 = 0;
				double component2 = 0;
				double component3 = 0;

				// m moves along u x w / (l_u sin^2 u) and n along -(v x w) / (l_v sin^2 v). o and
				// p share the cos-weighted correction terms, so the four contributions sum to
				// zero.
				for (int icrd = 0; icrd < 3; icrd++) {
					// derivate for m, n, o, p
					component1 = (uw[icrd] / l_u / sinSq_u) * E[1];
					component2 = (vw[icrd] / l_v / sinSq_v) * E[1];
					component3 = ((uw[icrd] * cos_u / (l_w * sinSq_u)) + (vw[icrd]
							* cos_v / (l_w * sinSq_v)))
							* E[1];
					Deriv[m][icrd] = Deriv[m][icrd] + component1;
					Deriv[n][icrd] = Deriv[n][icrd] - component2;
					Deriv[o][icrd] = Deriv[o][icrd] - component1 + component3;
					Deriv[p][icrd] = Deriv[p][icrd] + component2 - component3;

				}
				if (dodebug) {
					debug.println("Atom numbers  : " + m + ", " + o + ", " + p
							+ ", " + n);
					debug.println("Bond numbers  : " + iu + " " + iw + " " + iv);
					debug.println("Dihedral angle:" + Math.toDegrees(delta));
					debug.println("Sign          :" + Deltasign);
					debug.println("Energy        :" + E[0]);
					debug.println("dE/d(dihed)   :" + E[1]);

					debug.println("Three bond lengths:" + l_u + " " + l_w + " "
							+ l_v);
					debug
							.println("Two bond angles:"
									+ Math.toDegrees(Math.acos(cos_u))
									+ "  "
									+ Math.toDegrees(Math.acos(cos_v)));

					debug.printHR();
				}

			}

			return E[0];

		}

		/**
		 * @return the dihedral angle energy for one atom at the middle or at
		 *         the terminal
		 */
		public double getDihedEnergy(int atomi) {

			// Partial torsion energy: the torsions around every bond of atomi, then the torsions
			// around every bond aj-ak where aj is a neighbour of atomi and ak is not atomi. Whole
			// bonds are summed, so torsions that do not contain atomi are included too.
			double Edihed = 0;
			double E[] = Etmp;

			// first the dihedrals where the atom is in the middle
			int aj = atomi;
			int nj = cTab[aj].length;

			if (nj > 1) {
				for (int i = 0; i < nj; i++) {
					int ak = cTab[aj][i];
					int bondOrder = bOList[aj][i];
					int bjk = BList[aj][i];
					Edihed = Edihed + getDihedEnergyAroundBond(bjk, bondOrder);
				}

				if (dodebug) {
					debug
							.println("Partial dihedral energy if the atom is in the middle:"
									+ Edihed);
				}

			}

			// second the atom is at the terminal
			int ai = atomi;
			int[] ctabi = cTab[aj];
			for (int j = 0; j < ctabi.length; j++) {
				aj = cTab[ai][j];
				nj = cTab[aj].length;
				if (dodebug)
					debug.println("nj at the terminal:" + nj);

				if (nj > 1) {
					for (int k = 0; k < nj; k++) {
						int ak = cTab[aj][k];
						if (ak != ai) {
							int bondOrder = bOList[aj][k];
							int bjk = BList[aj][k];
							Edihed = Edihed
									+ getDihedEnergyAroundBond(bjk, bondOrder);
							if (dodebug) {
								debug
										.println("Partial dihedral energy if the atom is at the terminal:"
												+ Edihed);
							}

						}
					}
				}
			}

			return Edihed;
		}

		/**
		 * Averages getInversionAngle over the three cyclic orders of atom i's first three bonds,
		 * (b0, b1, b2), (b1, b2, b0) and (b2, b0, b1), each weighted 1/3. Callers pass only atoms
		 * with exactly three neighbours.
		 */
		public double OneCenterInversion(int i) {

			double Einv = 0.0;
			double Efor1center = 0.0;
			for (int j = 0; j < 3; j++) {
				int jj = BList[i][j % 3];
				int kk = BList[i][(j + 1) % 3];
				int ll = BList[i][(j + 2) % 3];

				Einv = (getInversionAngle(jj, kk, ll, Types[i]));
				Efor1center += Einv / 3.;
			}
			return Efor1center;
		}

		/**
		 * inversion angle energy
		 */
		public double getInversionEnergy() {

			double Etot = 0.;
			double Efor1center = 0.0;

			// An atom with any neighbour count other than three adds nothing.
			for (int i = 0; i < Anum.length; i++) {
				int n1 = cTab[i].length;
				// only atoms with 3 neighbours, except N_3 and P_3
				if ((n1 == 3) && (Types[i] != 9) && (Types[i] != 20)) {
					boolean doInv = true;
					if (doInv) {
						Efor1center = OneCenterInversion(i);
						Etot = Efor1center + Etot;
					}
				}
			}
			return Etot;
		}

		/**
		 * partial inversion energy of the given atom and its neighbours
		 */
		public double getInversionEnergy(int atomi) {
			// Includes the terms centred on atomi and on each qualifying neighbour, because moving
			// atomi changes the out-of-plane angle at both.
			double Efor1center = 0;
			double Etot = 0;

			int i = atomi;
			int[] ctabi = cTab[i];
			int n1 = ctabi.length;
			// only atoms with 3 neighbours, except N_3 and P_3
			if ((n1 == 3) && (Types[i] != 9) && (Types[i] != 20)) {
				Efor1center = OneCenterInversion(i);
				Etot = Efor1center + Etot;
			}

			for (int j = 0; j < n1; j++) {
				int aj = ctabi[j];
				int[] ctabj = cTab[aj];
				int n2 = ctabj.length;

				if ((n2 == 3) && (Types[aj] != 9) && (Types[aj] != 20)) {
					Efor1center = OneCenterInversion(aj);
					Etot = Efor1center + Etot;
				}
			}

			return Etot;
		}

		// ------------------------------------------------
		public boolean isMetal(int type) {
			// By type number: 18 to 21 (Al3 to S_3), 23 to 25 (Ga3 to As3), 28 to 36 (In3 to Zn_),
			// and 43 or above (default and the _non types). The first test for 43 is also covered
			// by the last one.
			if (type == 43)
				return true;
			else if ((type > 17) && (type < 22))
				return true;
			else if ((type > 22) && (type < 26))
				return true;
			else if ((type > 27) && (type < 37))
				return true;
			else if ((type >= 43))
				return true;

			return false;
		}

		/**
		 * Built on the first Neihgbor call and never cleared. Bit j of row i is set when atoms i
		 * and j are not neighbours.
		 */
		BitSet[] notNeighborCache = null;

		/**
		 * The same atom or a bonded pair gives true. Otherwise common neighbours are counted, and
		 * after each neighbour of i the method returns false if at least one common neighbour has
		 * been found and all found so far are metals. Example: two atoms bonded only to one Fe_
		 * (type 35) return false and so get a van der Waals term.
		 */
		boolean calcNeighbor(int i, int j) {
			if (i == j)
				return true;
			int[] ctabi = cTab[i];
			int[] ctabj = cTab[j];
			for (int k = 0; k < ctabi.length; k++) {
				if (ctabi[k] == j)
					return true;
			}

			int commonCount = 0;
			int metalCount = 0;
			for (int k = 0; k < ctabi.length; k++) {
				for (int l = 0; l < ctabj.length; l++) {
					if (ctabi[k] == ctabj[l]) {
						commonCount++;

						int commonAt = ctabi[k];
						if (isMetal(Types[commonAt])) {
							metalCount++;
						}

					}
				}

				if (metalCount >= 1 && metalCount == commonCount)
					return false;
			}
			if (commonCount > 0)
				return true;

			return false;
		}

		/**
		 * return true if the atoms are the same, bonded or share a non-metal
		 * neighbour, so no van der Waals term is calculated for them
		 */
		public boolean Neihgbor(int i, int j) {

			// Fills the symmetric cache with about n^2/2 calcNeighbor calls on first use, then
			// answers by bit lookup. An atom counts as its own neighbour.
			if (notNeighborCache == null) {
				notNeighborCache = new BitSet[cTab.length];
				for (int ii = 0; ii < notNeighborCache.length; ii++) {
					notNeighborCache[ii] = new BitSet();
				}

				for (int ii = 0; ii < notNeighborCache.length; ii++) {
					for (int jj = ii; jj < notNeighborCache.length; jj++) {
						if (!calcNeighbor(ii, jj)) {
							notNeighborCache[ii].set(jj);
							notNeighborCache[jj].set(ii);
						}
					}
				}
			}

			return !(notNeighborCache[i].get(j));
		}

		// ------------------------------------------------------------------------------------
		/**
		 * get van der Waals energy and force
		 */
		public double getVdWEnergy() {

			double Evdw = 0.0;
			double E[] = Etmp;

			if (dodebug) {
				debug.println("Run through vdW:");
				debug.Tstart();
				debug.Trow();
				debug.TprintBC("A1");
				debug.TprintBC("A2");
				debug.TprintBC("Bond R");
				debug.TprintBC("E");
			}

			// Covers every pair i < j that Neihgbor rejects: not bonded, sharing no common
			// neighbour, or linked only through metals. norm = (i - j)/R is dR/dx_i, so atom i
			// gets norm * E[1] and atom j the negative.
			for (int i = 0; i < mol.getAtomNumbers().length - 1; i++) {
				for (int j = i + 1; j < Anum.length; j++) {
					if (Neihgbor(i, j) == false) {
						getBondLength(i, j, tmp4D[0]);
						double R = tmp4D[0][3];
						double norm[] = tmp[0];
						mul(tmp4D[0], 1.0 / R, norm);

						if (useExpTermForVanDerWaalsEnergy)
							DreidingEqn.vDWexp(Types[i], Types[j], R, E);
						else
							DreidingEqn.vDW(Types[i], Types[j], R, E);

						Evdw += E[0];

						if (derivatesRequested) {

							for (int icrd = 0; icrd < 3; icrd++) {
								Deriv[i][icrd] = Deriv[i][icrd]
										+ norm[icrd] * E[1];
								Deriv[j][icrd] = Deriv[j][icrd]
										+ norm[icrd] * -E[1];
							}
						}

						if (dodebug) {
							debug.Trow();
							debug.TprintBC("" + i);
							debug.TprintBC("" + j);
							debug.Tprint(DebugPrinter.formatNumber(R));
							debug.Tprint(DebugPrinter.formatNumber(E[0]));

						}

					}
				}
			}
			if (dodebug) {
				debug.Tstop();
			}
			return Evdw;
		}

		// ---------------------------------------------------------------
		/**
		 * get ONE CENTER van der Waals energy
		 */

		public double getVdWEnergy(int atomi) {

			// Includes every partner j of atomi that is not a neighbour. j = atomi is skipped
			// because Neihgbor counts an atom as its own neighbour. No gradient is accumulated.
			double Evdw = 0.0;
			double E[] = Etmp;
			if (dodebug) {
				debug.println("Run through vdW:");
			}
			int i = atomi;
			for (int j = 0; j < mol.getAtomNumbers().length; j++) {
				if (!Neihgbor(i, j)) {

					getBondLength(i, j, tmp4D[0]);
					double R = tmp4D[0][3];

					if (dodebug)
						debug.println("vdW for:" + i + " " + j + " " + R);
					if (useExpTermForVanDerWaalsEnergy)
						DreidingEqn.vDWexp(Types[i], Types[j], R, E);
					else
						DreidingEqn.vDW(Types[i], Types[j], R, E);

					Evdw += E[0];

				}
			}
			return Evdw;
		}

		/** return true if the atom is acceptor for hbond */
		public boolean ifAcceptor(int j) {

			// Acceptors: type N_3 with fewer than four neighbours, or atomic number 8 or 9
			// whatever the type.
			if (Types[j] == 9 && cTab[j].length < 4 || Anum[j] == 8
					|| Anum[j] == 9)
				return true;
			return false;
		}

		// ---------------------------------------------------------------------------
		/**
		 * Hydrogen bond energy with force
		 */
		public double getHydBondEnergy() {

			// Each H_HB hydrogen takes its first neighbour as donor. Every acceptor other than the
			// donor and more than two bonds away from it adds one OneCenterHbond term.
			double Ehyd = 0.0;
			if (disableHBond)
				return Ehyd;
			int A;
			int D;
			int H_HB = DreidingParms.a_H_HB;
			for (int i = 0; i < Anum.length; i++) {
				if (Types[i] == H_HB) {
					D = (cTab[i][0]);
					for (int j = 0; j < Anum.length; j++) {
						if (ifAcceptor(j) && j != D) {
							if (noHBond(D, j))
								continue;
							A = j;
							if (dodebug) {
								debug.println("Donor (allmol): "
										+ DreidingParms.Type[Types[D]]
										+ " Acceptor(allmol): "
										+ DreidingParms.Type[Types[A]]);
							}
							Ehyd += OneCenterHbond(A, D, i);
						}
					}
				}

			}
			return Ehyd;
		}

		/** true if j is a neighbour or second neighbour of the donor D */
		private boolean noHBond(final int D, final int j) {
			// True when j is bonded to D or to one of D's neighbours; in D-C-O, for example, the
			// oxygen is excluded.
			boolean neighbor = false;
			for (int k = 0; k < cTab[D].length; ++k) {
				int nb = cTab[D][k];
				if (nb == j) {
					neighbor = true;
					break;
				}
				for (int l = 0; l < cTab[nb].length; ++l) {
					if (cTab[nb][l] == j) {
						neighbor = true;
						break;
					}
				}
			}
			return neighbor;
		}

		public void setDisableHBond(boolean disable) {
			if (CleanArgs.doVerbose())
				CleanArgs.verbose("H-bond disable flag: " + disable);
			disableHBond = disable;
		}

		/**
		 * Hydrogen bond energy for one atom; not supported for valid atom
		 * indices
		 */

		public double getHydBondEnergy(int atomi) {
			if (atomi > -1)
				throw new UnsupportedOperationException();
			System.err.println("getHydBondEnergy(atomi) was called!!!!");
			double Ehyd = 0.0;
			double E[] = new double[3];

			int H_HB = DreidingParms.a_H_HB;

			// First H is in hbond
			int i = atomi;
			if (Types[i] == H_HB) {

				int D1 = (cTab[i][0]);
				for (int j = 0; j < Anum.length; j++) {
					if (ifAcceptor(j) && j != D1) {
						int A = j;
						getBondLength(D1, A, tmp4D[0]);
						double R = tmp4D[0][3];

						double cos = getCosAngle(D1, i, A);

						DreidingEqn.Hbond(R, cos, E);

						Ehyd += E[0];

						if (dodebug) {
							debug
									.println("This atom is the Hydrogen in the hbond");

							debug
									.println("Angle: " + Math.toDegrees(Math.acos(cos)));
							debug.println("E: " + E[0]);
							debug.println("Donor: "
									+ DreidingParms.Type[Types[D1]]
									+ " Acceptor: "
									+ DreidingParms.Type[Types[A]]);
						}
					}
				}
			}

			// Second A is in hbond
			if (ifAcceptor(i)) {

				int A = (i);

				for (int j = 0; j < Anum.length; j++) {
					if (Types[j] == H_HB) {
						int D1 = (cTab[j][0]);
						if (D1 != A) {
							getBondLength(D1, A, tmp4D[0]);
							double R = tmp4D[0][3];
							double cos = getCosAngle(D1, j, A);

							DreidingEqn.Hbond(R, cos, E);

							Ehyd += E[0];
							if (dodebug) {
								debug
										.println("This atom is the acceptor in the hbond");
								debug
										.println("Angle: " + Math.toDegrees(Math.acos(cos)));
								debug.println("E: " + E[0]);
								debug.println("Donor: "
										+ DreidingParms.Type[Types[D1]]
										+ " Acceptor: "
										+ DreidingParms.Type[Types[A]]);
							}
						}
					}
				}
			}

			// Third Donor is in hbond
			for (int L = 0; L < cTab[atomi].length; L++) {
				if (Types[cTab[atomi][L]] == H_HB) {
					int D1 = atomi;
					int H = cTab[atomi][L];
					for (int k = 0; k < Anum.length; k++) {
						if (ifAcceptor(k) && k != D1) {
							int A = k;
							getBondLength(D1, A, tmp4D[0]);
							double R = tmp4D[0][3];
							double cos = getCosAngle(D1, H, A);

							DreidingEqn.Hbond(R, cos, E);

							Ehyd = Ehyd + E[0];

							if (dodebug) {
								debug
										.println("This atom is the donor in the hbond");
								debug
										.println("Angle: " + Math.toDegrees(Math.acos(cos)));
								debug.println("E: " + E[0]);

								debug.println("Donor: "
										+ DreidingParms.Type[Types[D1]]
										+ " Acceptor: "
										+ DreidingParms.Type[Types[A]]);

							}
						}
					}
				}
			}

			return Ehyd;
		}

		public double getEnergy(int m) {

			// Uses the default forms: harmonic in the angle for bends and 12-6 for van der Waals.
			return getEnergy(m, false, false);

		}

		// one center energy
		public double getEnergy(int m, boolean cosForAngle, boolean expForVdW) {
			// Sets the form flags before summing. derivatesRequested is cleared only after
			// getEnergyComponents(m) returns, so the components run with whatever value the
			// previous call left.
			useCosAngleTermForBendEnergy = cosForAngle;
			useExpTermForVanDerWaalsEnergy = expForVdW;
			double[] eVec = getEnergyComponents(m);

			double E = 0.;
			derivatesRequested = false;

			// for summation
			for (int i = 0; i < eVec.length; i++) {
				E += eVec[i];
			}

			if (dodebug) {
				debug.println("Dreiding energy for atom: " + m + " " + E);
			}

			return E;

		}

		/**
		 * Recomputes only the vectors of atom m's bonds from the current coordinates. It sums the
		 * six one-centre terms into E[0..5] in the order bond, angle, dihedral, inversion, vdW and
		 * H-bond, then restores the saved vectors so the whole-molecule cache is as it was. The
		 * restore runs only if every term returns normally.
		 */
		public double[] getEnergyComponents(int m) {
			// save the bond vectors of atom m, they are restored at the end

			double[][] Bondsm = new double[cTab[m].length][4];
			double[][] NormalizedBondsm = new double[cTab[m].length][3];

			for (int i = 0; i < Bondsm.length; i++) {
				int ii = BList[m][i];
				System.arraycopy(AllBonds[ii], 0, Bondsm[i], 0, 4);
				System.arraycopy(AllNormalizedBonds[ii], 0, NormalizedBondsm[i],
						0, 3);
			}
			if (dodebug)
				debug.incLevel("Calculating bond vectors");
			for (int ii = 0; ii < cTab[m].length; ii++) {
				int i = BList[m][ii];
				getBondLength(bAtom1[i], bAtom2[i], //
						AllBonds[i]);
				for (int j = 0; j < 3; j++)
					AllNormalizedBonds[i][j] = AllBonds[i][j] / AllBonds[i][3];
				if (dodebug) {
					debug.println("Precalculated bondvector cooordinates"
							+ " and length for atoms " + bAtom1[i] + " "
							+ bAtom2[i]);
					debug.printVector(AllBonds[i]);
				}
			}
			if (dodebug)
				debug.decLevel();
			double dE;

			if (dodebug)
				debug.println(" Single atomic Energy calculation from:");
			double E[] = new double[6];

			if (dodebug)
				debug.incLevel("Bond");
			dE = getBondEnergy(m);
			E[0] = dE;
			if (dodebug) {
				debug.decLevel();
				debug.println("dE = " + dE);
			}

			if (dodebug)
				debug.incLevel("Angle");
			dE = getAngleEnergy(m);
			E[1] = dE;
			if (dodebug) {
				debug.decLevel();
				debug.println("dE = " + dE);
			}

			if (dodebug)
				debug.incLevel("Dihedral for atom " + m);
			dE = getDihedEnergy(m);
			E[2] = dE;
			if (dodebug) {
				debug.decLevel();
				debug.println("dE = " + dE);
			}

			if (dodebug)
				debug.incLevel("Inversion");
			dE = getInversionEnergy(m);
			E[3] = dE;
			if (dodebug) {
				debug.decLevel();
				debug.println("dE = " + dE);
			}

			if (dodebug)
				debug.incLevel("VdW");
			dE = getVdWEnergy(m);
			E[4] = dE;
			if (dodebug) {
				debug.decLevel();
				debug.println("dE = " + dE);
			}

			if (dodebug)
				debug.incLevel("HBond_numerical");
			dE = getHydBondEnergy(m);
			E[5] = dE;
			if (dodebug) {
				debug.decLevel();
				debug.println("dE = " + dE);
			}

			// put back the original bond vectors

			for (int i = 0; i < Bondsm.length; i++) {
				int ii = BList[m][i];
				System.arraycopy(Bondsm[i], 0, AllBonds[ii], 0, 4);
				System.arraycopy(NormalizedBondsm[i], 0,
						AllNormalizedBonds[ii], 0, 3);
			}

			return E;
		}

		public double getEnergy() {
			return getEnergy(false, false, false);
		}

		public double getEnergy(boolean derivatesRequested) {
			return getEnergy(derivatesRequested, false, false);
		}

		/**
		 * calculates the total energy of the molecule; if derivatives are
		 * requested, the gradient is stored in Deriv. Returns positive
		 * infinity if the calculation throws an exception.
		 */
		public double getEnergy(boolean derivatesRequested,
				boolean cosForAngle, boolean expForVdW) {
			// Stores the three flags in fields that the terms read, then sums the six components.
			// Any exception becomes positive infinity, which compares higher than every finite
			// energy.
			this.derivatesRequested = derivatesRequested;
			this.useCosAngleTermForBendEnergy = cosForAngle;
			this.useExpTermForVanDerWaalsEnergy = expForVdW;

			if (dodebug) {
				debug.printB("getEnergy()");
				debug.println("derivatesRequested: " + derivatesRequested);
				debug.println("cosForAngle: " + cosForAngle);
				debug.println("expForVdW: " + expForVdW);
			}

			double E = 0.0;
			try {
				double eVec[] = getEnergyComponents();

				for (int i = 0; i < eVec.length; i++) {
					E = E + eVec[i];
				}

				if (dodebug) {
					debug.println("Dreiding energy: " + E);
				}
			}
			catch(Exception e){
				if (CleanArgs.doVerbose()){
					CleanArgs.verbose("Exception in Dreiding: "+e.getMessage());
					e.printStackTrace();
				}
				E=Double.POSITIVE_INFINITY;
			}
			return E;

		}

		/**
		 * Set by getEnergyComponents() when a term fails ArrayUtils.isDoubleOK, and kept until
		 * clearCorrupted() is called.
		 */
		boolean corrupted = false;

		public void clearCorrupted() {
			corrupted = false;
		}

		public boolean getCorrupted() {
			return corrupted;
		}

		private void reportCorrupted() {
			if (CleanArgs.doVerbose())
				CleanArgs.verbose("Dreiding parameters corrupted");
			corrupted = true;
		}

		public double[] getEnergyComponents() {
			

			if (dodebug){
				debug.incLevel("Calculating bond vectors");
				debug.printB("Precalculated bondvector cooordinates and lengtg");

					debug.Tstart();
					debug.Trow();
					debug.TprintBC(2,"Atom 1,2");
					debug.TprintBC("AllBonds");
					debug.TprintBC("AllNormalizedBonds");
			}
			// Refreshes every bond vector before any term runs. A zero-length bond divides 0 by 0
			// and leaves NaN components.
			for (int i = 0; i < bAtom1.length; i++) {
				getBondLength(bAtom1[i], bAtom2[i], AllBonds[i]);
				for (int j = 0; j < 3; j++)
					AllNormalizedBonds[i][j] = AllBonds[i][j] / AllBonds[i][3];

				if (dodebug){
					debug.Trow(); debug.Tprint("" + bAtom1[i]);debug.Tprint("" +  bAtom2[i]);
					String s="";
					for (int j=0;j<AllBonds[i].length;j++)
						s=s+DebugPrinter.formatNumber(AllBonds[i][j])+" ";
					debug.Tprint(s);
					s="";
				for (int j=0;j<AllNormalizedBonds[i].length;j++)
						s=s+DebugPrinter.formatNumber(AllNormalizedBonds[i][j])+" ";
				debug.Tprint(s);

				}
			}
			if (dodebug){debug.Tstop();debug.decLevel();}

			// The gradient buffers are zeroed only when derivatives are requested, because every
			// term adds into Deriv rather than assigning it.
			if (derivatesRequested) {
				double[][] localDerivates = mol.getLocalDerivateScratch();
				for (int i = 0; i < localDerivates.length; i++) {
					Arrays.fill(localDerivates[i], 0.0);
				}

				for (int i = 0; i < Deriv.length; i++) {
					Arrays.fill(Deriv[i], 0.);
				}
			}

			if (dodebug)
				debug.println(" Total molecular Energy calculation from:");
			double E[] = new double[6];

			double dE;
			if (dodebug)
				debug.incLevel("Bond");
			dE = getBondEnergy();
			E[0]=dE;
			if (!ArrayUtils.isDoubleOK(dE))
			{
				if (CleanArgs.doVerbose())
					CleanArgs.verbose("Bond energy failed;");
				reportCorrupted();
			}
			if (dodebug) {
				debug.decLevel();
				debug.println("dE = " + dE);
			}

			if (dodebug)
				debug.incLevel("Angle");
			dE = getAngleEnergy();
			E[1] = dE;
			if (!ArrayUtils.isDoubleOK(dE))
			{
				if (CleanArgs.doVerbose())
					CleanArgs.verbose("Angle energy failed;");
				reportCorrupted();
			}
			if (dodebug) {
				debug.decLevel();
				debug.println("dE = " + dE);
			}

			if (dodebug)
				debug.incLevel("Dihedral for all atoms");
			dE = getDihedEnergy();

			if (!ArrayUtils.isDoubleOK(dE))
			{
				if (CleanArgs.doVerbose())
					CleanArgs.verbose("Dihedral energy failed;");
				reportCorrupted();
			}
			E[2] = dE;
			if (dodebug) {
				debug.decLevel();
				debug.println("dE = " + dE);
			}

			if (dodebug)
				debug.incLevel("Inversion");
			dE = getInversionEnergy();
			E[3] = dE;
			if (!ArrayUtils.isDoubleOK(dE))
			{
				if (CleanArgs.doVerbose())
					CleanArgs.verbose("Inversion energy failed;");
				reportCorrupted();
			}
			if (dodebug) {
				debug.decLevel();
				debug.println("dE = " + dE);
			}

			if (dodebug)
				debug.incLevel("VdW");
			dE = getVdWEnergy();
			E[4] = dE;
			if (!ArrayUtils.isDoubleOK(dE))
			{
				if (CleanArgs.doVerbose())
					CleanArgs.verbose("VdW energy failed;");
				reportCorrupted();
			}
			if (dodebug) {
				debug.decLevel();
				debug.println("dE = " + dE);
			}

			if (dodebug)
				debug.incLevel("HBond");
			dE = getHydBondEnergy();
			if (!ArrayUtils.isDoubleOK(dE))
			{
				if (CleanArgs.doVerbose())
					CleanArgs.verbose("H-Bond energy failed;");
				reportCorrupted();
			}
			E[5] = dE;
			if (dodebug) {
				debug.decLevel();
				debug.println("dE = " + dE);
			}


			if (dodebug){
				debug.incLevel("Actual analitical derivatives");
				for (int i=0;i<Deriv.length;i++){
					for (int j=0;j<Deriv[i].length;j++)
						debug.println(""+Deriv[i][j]);
				}
				debug.decLevel();
				debug.incLevel("Allbonds");
				for (int i=0;i<bAtom1.length;i++){
					debug.printVector(AllBonds[i]);
					debug.printVector(AllNormalizedBonds[i]);

				}
				debug.decLevel();
			}
			return E;

		}

	}; // End of class

	// ***************************************************************************
	/**
	 * DreidingParms
	 * 
	 * Parameters for the Dreiding force field
	 * 
	 **************************************************************************/
	public static class DreidingParms {

		/**
		 * Type numbers run from 0 to MaxAtomType inclusive. PrintParams loops with <=, and the
		 * per-type tables below are indexed by these numbers.
		 */
		public static final int MaxAtomType = 57;
		public static final int a_H__ = 0;
		public static final int a_H_HB = 1;
		public static final int a_H__b = 2;
		public static final int a_B_3 = 3;
		public static final int a_B_2 = 4;
		public static final int a_C_3 = 5;
		public static final int a_C_R = 6;
		public static final int a_C_2 = 7;
		public static final int a_C_1 = 8;
		public static final int a_N_3 = 9;
		public static final int a_N_R = 10;
		public static final int a_N_2 = 11;
		public static final int a_N_1 = 12;
		public static final int a_O_3 = 13;
		public static final int a_O_R = 14;
		public static final int a_O_2 = 15;
		public static final int a_O_1 = 16;
		public static final int a_F__ = 17;
		public static final int a_Al3 = 18;
		public static final int a_Si3 = 19;
		public static final int a_P_3 = 20;
		public static final int a_S_3 = 21;
		public static final int a_Cl_ = 22;
		public static final int a_Ga3 = 23;
		public static final int a_Ge3 = 24;
		public static final int a_As3 = 25;
		public static final int a_Se3 = 26;
		public static final int a_Br_ = 27;
		public static final int a_In3 = 28;
		public static final int a_Sn3 = 29;
		public static final int a_Sb3 = 30;
		public static final int a_Te3 = 31;
		public static final int a_I__ = 32;
		public static final int a_Na_ = 33;
		public static final int a_Ca_ = 34;
		public static final int a_Fe_ = 35;
		public static final int a_Zn_ = 36;
		public static final int a_C_R1 = 37;
		public static final int a_C_34 = 38;
		public static final int a_C_33 = 39;
		public static final int a_C_32 = 40;
		public static final int a_C_31 = 41;
		public static final int a_Li__ = 42;
		public static final int a_default = 43;
		public static final int a_S_non = 44;
		public static final int a_Al_non = 45;
		public static final int a_Si_non = 46;
		public static final int a_Ga_non = 47;
		public static final int a_Ge_non = 48;
		public static final int a_As_non = 49;
		public static final int a_Se_non = 50;
		public static final int a_In_non = 51;
		public static final int a_Sn_non = 52;
		public static final int a_Sb_non = 53;
		public static final int a_Te_non = 54;
		public static final int a_Fe_non = 55;
		public static final int a_Zn_non = 56;
		public static final int a_P_non = 57;


		/**
		 * Printable type names, used by the debug tables and PrintParams.
		 */
		public final static String Type[] = { "H__", "H_HB", "H__b", "B_3",
				"B_2", "C_3", "C_R", "C_2", "C_1", "N_3", "N_R", "N_2", "N_1",
				"O_3", "O_R", "O_2", "O_1", "F__", "Al3", "Si3", "P_3", "S_3",
				"Cl_", "Ga3", "Ge3", "As3", "Se3", "Br_", "In3", "Sn3", "Sb3",
				"Te3", "I__", "Na_", "Ca_", "Fe_", "Zn_", "C_R1", "C_34",
				"C_33", "C_32", "C_31", "Li__", "default", "S_non", "a_Al_non",
				"a_Si_non","a_Ga_non", "a_Ge_non", "a_As_non","a_Se_non", "a_In_non",
				"a_Sn_non", "a_Sb_non", "a_Te_non","a_Fe_non", "a_Zn_non", "a_P_non"};

		/**
		 * Hybridization per type. The leading zeros make these Java octal literals, which equal
		 * the written digits since all are below 8. Torsion and OneCenterAngle compare these
		 * values.
		 */
		public final static int Hybr[] = { 01, 01, 01, 03, 02, 03, 02, 02, 01,
				03, 02, 02, 01, 03, 02, 02, 01, 01, 03, 03, 03, 03, 01, 03, 03,
				03, 03, 01, 03, 03, 03, 03, 01, 01, 01, 01, 01, 02, 03, 03, 03,
				03, 01, 03, 03, 03, 03, 03, 03, 03, 03, 03, 03, 03, 03, 03, 03, 03 };

		/**
		 * Per-type flags that Torsion reads for the two central atoms.
		 */
		public final static boolean Ocol[] = { false, false, false, false,
				false, false, false, false, false, false, false, false, false,
				true, true, true, true, false, false, false, false, true,
				false, false, false, false, true, false, false, false, false,
				true, false, false, false, false, false, false, false, false,
				false, false, false, false, true, false, false, false, false,
				false, true, false, false, false, true, false, false, false };

		/**
		 * Per-type radii; DreidingEqn.Bond adds two of them and subtracts 0.01.
		 */
		public final static double BondRadius[] = { 0.330, 0.330, 0.510, 0.880,
				0.790, 0.770, 0.700, 0.670, 0.602, 0.702, 0.650, 0.615, 0.556,
				0.660, 0.660, 0.560, 0.528, 0.611, 1.047, 0.937, 0.890, 1.040,
				0.997, 1.210, 1.210, 1.210, 1.210, 1.167, 1.390, 1.373, 1.432,
				1.280, 1.360, 1.860, 1.940, 1.285, 1.330, 0.700, 0.770, 0.770,
				0.770, 0.770, 1.100, 1.500, 1.040, 1.047, 0.937, 1.210, 1.210,
				1.210, 1.210, 1.390, 1.373, 1.432, 1.280, 1.285, 1.330, 0.890 };

		/**
		 * Reference angle cosines used by AngleCosE; an entry of -1.0 selects its linear form.
		 */
		public final static double CosAngle[] = { -1.0, -1.0, 0.0,
				-0.333329702763402, -0.5, -0.333329702763402, -0.5,
				-0.5, -1.0, -0.287360519849712, -0.5, -0.5, -1.0,
				-0.250548973879778, -0.5, -0.5, -1.0, -1.0,
				-0.333329702763402, -0.333329702763402, -0.0575640269595672,
				-0.0366437087065559, -1.0,
				-0.333329702763402, -0.333329702763402, -0.0366437087065559,
				-0.0104717841162455, -1.0,
				-0.333329702763402, -0.333329702763402, -0.0279216387235686,
				-0.00523596383141964, -1.0, 0.0, 0.0, 0.0,
				-0.333329702763402, -0.5, -0.333329702763402, -0.333329702763402,
				-0.333329702763402, -0.333329702763402, -1.0, -1.0, -1.0, -1.0,
				-1.0, -1.0, -1.0, -1.0, -1.0, -1.0, -1.0, -1.0, -1.0, -1.0,
				-1.0, -1.0 };

		/**
		 * Reference angles in radians, used by AngleE and shown in the debug angle table.
		 */
		public final static double AngleInRadian[] = { 3.14159265, 3.14159265,
				1.57079633, 1.91062939, 2.09439510, 1.91062939, 2.09439510,
				2.09439510, 3.14159265, 1.86226631, 2.09439510, 2.09439510, 3.14159265,
				1.82404360, 2.09439510, 2.09439510, 3.14159265, 3.14159265,
				1.91062939, 1.91062939, 1.62839219, 1.60744824, 3.14159265,
				1.91062939, 1.91062939, 1.60744824, 1.58126830, 3.14159265,
				1.91062939, 1.91062939, 1.59872159, 1.57603231, 3.14159265,
				1.57079633, 1.57079633, 1.57079633, 1.91062939,
				2.09439510, 1.91062939, 1.91062939, 1.91062939, 1.91062939,
				3.14159265, 3.14159265, 3.14159265, 3.14159265, 3.14159265,
				3.14159265, 3.14159265, 3.14159265, 3.14159265, 3.14159265,
				3.14159265, 3.14159265, 3.14159265, 3.14159265, 3.14159265,
				3.14159265 };

		// equilibrium angles in degrees
		public static final double Angle[] = { 180.00000000, 180.00000000,
				90.00000000, 109.47100000, 120.00000000, 109.47100000,
				120.00000000, 120.00000000, 180.00000000, 106.70000000,
				120.00000000, 120.00000000, 180.00000000, 104.51000000,
				120.00000000, 120.00000000, 180.00000000, 180.00000000,
				109.47100000, 109.47100000, 93.30000000, 92.10000000,
				180.00000000, 109.47100000, 109.47100000, 92.10000000,
				90.60000000, 180.00000000, 109.47100000, 109.47100000,
				91.60000000, 90.30000000, 180.00000000, 90.00000000,
				90.00000000, 90.00000000, 109.47100000, 120.00000000,
				109.47100000, 109.47100000, 109.47100000, 109.47100000,
				180.00000000, 180.00000000, 180.00000000, 180.00000000,
				180.00000000, 180.00000000, 180.00000000, 180.00000000,
				180.00000000, 180.00000000, 180.00000000, 180.00000000,
				180.00000000, 180.00000000, 180.00000000, 180.00000000 };

		/**
		 * Per-type van der Waals distance; vDW averages two entries arithmetically and vDWexp
		 * geometrically.
		 */
		public static final double vdWR0[] = { 3.195, 3.195, 3.195, 4.02,
				4.02, 3.8983, 3.8983, 3.8983, 3.8983, 3.6621, 3.6621, 3.6621,
				3.6621, 3.4046, 3.4046, 3.4046, 3.4046, 3.472, 4.39, 4.27,
				4.15, 4.03, 3.9503, 4.39, 4.27, 4.15, 4.03, 3.95, 4.59, 4.47,
				4.35, 4.23, 4.15, 3.144, 3.472, 4.54, 4.54, 4.23, 4.237,
				4.1524, 4.0677, 3.983, 3.195, 4.0, 4.03, 4.39, 4.27, 4.39,
				4.27, 4.15, 4.03, 4.59, 4.47, 4.35, 4.23, 4.54, 4.54, 4.15 };

		public static final double vdWKhi0[] = { 12.382, 12.0, 12.382, 14.23,
				14.23, 14.034, 14.034, 14.034, 14.034, 13.843, 13.843, 13.843,
				13.843, 13.483, 13.483, 13.483, 13.483, 14.444, 12.0, 12.0,
				12.0, 12.0, 13.861, 12.0, 12.0, 12.0, 12.0, 12.0, 12.0, 12.0,
				12.0, 12.0, 12.0, 12.0, 12.0, 12.0, 12.0, 14.034, 12.0, 12.0,
				12.0, 12.0, 12.0, 12.0, 12.0, 12.0, 12.0, 12.0, 12.0, 12.0,
				12.0, 12.0, 12.0, 12.0, 12.0, 12.0, 12.0, 12.0 };

		public static final double vdWD0[] = { 0.0152, 0.0001, 0.0152, 0.095,
				0.095, 0.0951, 0.0951, 0.0951, 0.0951, 0.0774, 0.0774, 0.0774,
				0.0774, 0.0957, 0.0957, 0.0957, 0.0957, 0.0725, 0.31, 0.31,
				0.32, 0.344, 0.2833, 0.4, 0.4, 0.41, 0.43, 0.37, 0.55, 0.55,
				0.55, 0.57, 0.51, 0.5, 0.05, 0.055, 0.055, 0.1356, 0.3016,
				0.25, 0.1984, 0.1984, 0.0152, 0.055, 0.344, 0.31, 0.31, 0.4,
				0.4, 0.41, 0.43, 0.55, 0.55, 0.55, 0.57, 0.055, 0.055, 0.32 };

		/**
		 * Each torsion set lists barrier V, periodicity N and phase in degrees and in radians;
		 * Torsion reads only V, N and the _rad phase.
		 */
		public static final double Tors33V = 2.0;
		public static final int Tors33N = 3;
		public static final double Tors33Psi = 180.;
		public static final double Tors33Psi_rad = Math.PI;

		public static final double Tors23V = 1.0;
		public static final int Tors23N = 6;
		public static final double Tors23Psi = 0;
		public static final double Tors23Psi_rad = 0.;

		public static final double Tors22V = 45.0;
		public static final int Tors22N = 2;
		public static final double Tors22Psi = 180.;
		public static final double Tors22Psi_rad = Math.PI;

		public static final double Tors22resV = 25.0;
		public static final int Tors22resN = 2;
		public static final double Tors22resPsi = 180.;
		public static final double Tors22resPsi_rad = Math.PI;

		public static final double Tors22sinV = 5.0;
		public static final int Tors22sinN = 2;
		public static final double Tors22sinPsi = 180.;
		public static final double Tors22sinPsi_rad = Math.PI;

		public static final double Tors22sinArV = 10.0;
		public static final int Tors22sinArN = 2;
		public static final double Tors22sinArPsi = 180.;
		public static final double Tors22sinArPsi_rad = Math.PI;

		public static final double Tors11V = 0.0;
		public static final int Tors11N = 0;
		public static final double Tors11Psi = 0;
		public static final double Tors11Psi_rad = 0.0;

		// Planar O
		public static final double Tors3O3OV = 2.0;
		public static final int Tors3O3ON = 2;
		public static final double Tors3O3OPsi = 90.;
		public static final double Tors3O3OPsi_rad = Math.PI / 2.0;

		public static final double Tors3O2V = 2.0;
		public static final int Tors3O2N = 2;
		public static final double Tors3O2Psi = 180.;
		public static final double Tors3O2Psi_rad = Math.PI;

		public static final double Tors332V = 1.0;
		public static final int Tors332N = 3;
		public static final double Tors332Psi = 180.;
		public static final double Tors332Psi_rad = Math.PI;

		public static final double defaultscale = 0.3;
		public static final double defaultAngleScale = 0.1;

		public static final double bond_delta = 0.01;
		/**
		 * Stretch constant for stored order 2, scaled by order / 2 in DreidingEqn.Bond.
		 */
		public static final double bond_K = 700.;
		public static final double bond_D = 70.;

		/**
		 * Bend constant used by AngleE and AngleCosE before the type-43 damping.
		 */
		public static final double angle_K = 100.;

		/**
		 * invK is the linear inversion constant, and invC with invCcosPsi0 form the harmonic
		 * branch that Inversion uses for type 41.
		 */
		public static final double invK = 40.;
		public static final double invPsi0 = 0.;
		public static final double invC = 59.9935;
		public static final double invCPsi0 = 54.74;
		public static final double invCcosPsi0 = 0.5772877;

		/**
		 * Well depth and equilibrium donor-acceptor distance used by DreidingEqn.Hbond.
		 */
		public static final double HydDhb = 9.5;
		public static final double HydRhb = 2.75;

		/**
		 * Returns the number of atoms in Neighbours whose atomic number in
		 * Anum is a.
		 */
		public static int NeighAt(int Neighbours[], int Anum[], int a) {
			// Counts the neighbours with atomic number a; a hydrogen bridging two borons gives 2
			// for a = 5.
			int b = 0;
			int n = Neighbours.length;
			for (int j = 0; j < n; j++) {
				if (Anum[Neighbours[j]] == a)
					b++;
			}
			return b;
		}

		/**
		 * Returns the hybridization from the bond orders in Border:
		 * <p>
		 * 1 --> sp<br>
		 * 2 --> sp2<br>
		 * 3 --> sp3<br>
		 * 4 --> aromatic<br>
		 */
		public static int GetHybr(int Border[]) {
			// Stored orders are twice the bond order (single is 2, as Bond's comment states), so 6
			// is triple and 4 is double. Exactly two bonds of order 4 return 1. Otherwise the
			// first bond of order 6, 4 or 3 decides (1, 2 or 4), and none of them returns 3.
			// Example: {2, 2, 4} returns 2, and {3, 4} returns 4 because the 3 comes first.
			int b = 3;
			if (Border.length == 2 && Border[0] == 4 && Border[1] == 4) {
				b = 1;
				return b;
			}
			int n = Border.length;
			for (int j = 0; j < n; j++) {
				if (Border[j] == 6) {
					b = 1;
					return b;
				} else if (Border[j] == 4) {
					b = 2;
					return b;
				} else if (Border[j] == 3) {
					b = 4;
					return b;
				}

			}
			return b;
		}

		/**
		 * returns at2 if the neighbour count n reaches lignum, otherwise at1
		 */
		public static int setAtTyp(int at1, int at2, int n, int lignum) {
			// Aluminium with 5 neighbours and lignum 5 gets at2, its _non type; with 4 neighbours
			// it keeps at1.
			if (n >= lignum)
				return at2;
			else
				return at1;
		}

		/**
		 * Get the Dreiding type of atom j
		 */
		public static int GetType(int Anum[], int Ctab[][], int Bolist[][],
				int j) {
			// Atomic numbers without a case keep a_default (43), which the energy terms damp.
			int DreidingType = a_default;
			int AtomicNumber = Anum[j];
			int Neighbours[] = Ctab[j];
			int Border[] = Bolist[j];

			switch (AtomicNumber) {

			// Hydrogen
			case 1:
				DreidingType = a_H__;
				// Later tests override earlier ones: a single neighbour with atomic number 7, 8,
				// 9, 16 or 17 makes the hydrogen H_HB even if two boron neighbours set H__b.
				if (NeighAt(Neighbours, Anum, 5) == 2)
					DreidingType = a_H__b;

				if (NeighAt(Neighbours, Anum, 7) == 1)
					DreidingType = a_H_HB;
				if (NeighAt(Neighbours, Anum, 8) == 1)
					DreidingType = a_H_HB;
				if (NeighAt(Neighbours, Anum, 9) == 1)
					DreidingType = a_H_HB;
				if (NeighAt(Neighbours, Anum, 16) == 1)
					DreidingType = a_H_HB;
				if (NeighAt(Neighbours, Anum, 17) == 1)
					DreidingType = a_H_HB;

				break;

			// Lithium
			case 3:
				DreidingType = a_Li__;
				break;

			// Boron
			case 5:
				if (GetHybr(Border) == 3)
					DreidingType = a_B_3;
				if (GetHybr(Border) == 2)
					DreidingType = a_B_2;

				if (GetHybr(Border) == 4)
					DreidingType = a_B_2;
				break;

			// Carbon
			case 6:
				DreidingType = a_C_3;

				// The sp3 carbon type follows the neighbour count: 4, 3, 2, 1 and 0 map to C_3,
				// C_31, C_32, C_33 and C_34. More than 4 keeps C_3.
				if (GetHybr(Border) == 3) {
					if (Neighbours.length == 4)
						DreidingType = a_C_3;
					if (Neighbours.length == 3)
						DreidingType = a_C_31;
					if (Neighbours.length == 2) {
						DreidingType = a_C_32;
					}
					if (Neighbours.length == 1)
						DreidingType = a_C_33;
					if (Neighbours.length == 0)
						DreidingType = a_C_34;
				}

				if (GetHybr(Border) == 2) {
					DreidingType = a_C_2;
				}

				// An aromatic carbon with exactly two neighbours becomes C_R1; any other count
				// keeps C_R.
				if (GetHybr(Border) == 4) {
					DreidingType = a_C_R;
					if (Neighbours.length == 2)
						DreidingType = a_C_R1;
				}

				if (GetHybr(Border) == 1) {
					DreidingType = a_C_1;
				}
				break;

			// Nitrogen
			case 7:
				if (GetHybr(Border) == 3) {
					DreidingType = a_N_3;
					// An sp3 nitrogen with fewer than four neighbours becomes N_2 when any
					// neighbour's bonds read as sp2 or aromatic (GetHybr 2 or 4).
					if (Neighbours.length < 4) {
						for (int jj = 0; jj < Neighbours.length; jj++) {
							if (GetHybr(Bolist[Neighbours[jj]]) == 2)
								DreidingType = a_N_2;
							if (GetHybr(Bolist[Neighbours[jj]]) == 4)
								DreidingType = a_N_2;
						}
					}

				}
				if (GetHybr(Border) == 2)
					DreidingType = a_N_2;
				if (GetHybr(Border) == 4)
					DreidingType = a_N_R;
				if (GetHybr(Border) == 1)
					DreidingType = a_N_1;
				break;

			// Oxygen

			case 8:

				// An oxygen with single bonds only stays O_3 beside an sp2 or aromatic atom (the OH
				// of an acid, a phenol, an ester); a terminal one (carboxylate, nitro, phenolate) is
				// resonant with its neighbour's double bond: O_2.
				if (GetHybr(Border) == 3) {
					DreidingType = a_O_3;

					if (Neighbours.length < 2) {
						for (int jj = 0; jj < Neighbours.length; jj++) {
							if (GetHybr(Bolist[Neighbours[jj]]) == 2)
								DreidingType = a_O_2;
							if (GetHybr(Bolist[Neighbours[jj]]) == 4)
								DreidingType = a_O_2;
						}
					}

				}
				if (GetHybr(Border) == 2)
					DreidingType = a_O_2;
				if (GetHybr(Border) == 4)
					DreidingType = a_O_R;
				if (GetHybr(Border) == 1)
					DreidingType = a_O_1;
				break;

			// Fluorine

			case 9:
				DreidingType = a_F__;
				break;

			// Sodium

			case 11:
				DreidingType = a_Na_;
				break;

			// Aluminium
			case 13:
				DreidingType = setAtTyp(a_Al3, a_Al_non, Neighbours.length, 5);
				break;

			// Silicon
			case 14:
				DreidingType = setAtTyp(a_Si3, a_Si_non, Neighbours.length, 5);
				break;

			// Phosphorus
			case 15:
				DreidingType = setAtTyp(a_P_3, a_P_non,Neighbours.length, 5);
				break;

			// Sulphur
			case 16:
				DreidingType = setAtTyp(a_S_3, a_S_non, Neighbours.length, 5);
				break;

			// Chlorine
			case 17:
				DreidingType = a_Cl_;
				break;

			// Calcium
			case 20:
				DreidingType = a_Ca_;
				break;

			// Iron
			case 26:
				DreidingType = setAtTyp(a_Fe_, a_Fe_non, Neighbours.length, 4);
				break;

			// Zinc
			case 30:
				DreidingType = setAtTyp(a_Zn_, a_Zn_non, Neighbours.length, 4);
				break;

			// Gallium
			case 31:
				DreidingType = setAtTyp(a_Ga3, a_Ga_non, Neighbours.length, 5);
				break;

			// Germanium
			case 32:
				DreidingType = setAtTyp(a_Ge3, a_Ge_non, Neighbours.length, 5);
				break;

			// Arsenic
			case 33:
				DreidingType = setAtTyp(a_As3, a_As_non, Neighbours.length, 5);
				break;
			// Selenium
			case 34:
				DreidingType = setAtTyp(a_Se3, a_Se_non, Neighbours.length, 5);
				break;

			// Bromine
			case 35:
				DreidingType = a_Br_;
				break;

			// Indium
			case 49:
				DreidingType = setAtTyp(a_In3, a_In_non, Neighbours.length, 5);
				break;

			// Tin
			case 50:
				DreidingType = setAtTyp(a_Sn3, a_Sn_non, Neighbours.length, 4);
				break;

			// Antimony
			case 51:
				DreidingType = setAtTyp(a_Sb3, a_Sb_non, Neighbours.length, 4);
				break;

			// Tellurium
			case 52:
				DreidingType = setAtTyp(a_Te3, a_Te_non, Neighbours.length, 4);
				break;

			// Iodine
			case 53:
				DreidingType = a_I__;
				break;
			}

			return DreidingType;
		}

		/** @return whether a type is an sp2 carbon: C_2, C_R or C_R1 */
		static boolean isSp2Carbon(int type) {
			return type == a_C_2 || type == a_C_R || type == a_C_R1;
		}

		/**
		 * Get the array of Dreiding atom types for atoms in a molecule
		 */
		public static int[] GetTypes(int Anum[], int Ctab[][], int Bolist[][]) {
			// One GetType call per atom, in atom order.
			int n = Anum.length;
			int AtomTypes[] = new int[n];

			for (int j = 0; j < n; j++) {
				AtomTypes[j] = GetType(Anum, Ctab, Bolist, j);
			}
			return AtomTypes;
		}

		public static void PrintParams() {

			// Prints one row per type to System.out, padding each column by one space when the
			// clipped number is shorter.
			System.out
					.println("  No   |Type| Bond | Angle |vdWr0|vdwD0|");
			System.out
					.println("------------------------------------------------");
			for (int i = 0; i <= MaxAtomType; i++) {

				System.out.println(clip0(NumberFormats.format_000_000(i)) + "|"

				+ Type[i] + (Type[i].length() == 3 ? " |" : "|")

				+ clip0(NumberFormats.format_0_000(BondRadius[i]))
						+ ((clip0(NumberFormats.format_0_000(BondRadius[i]))
								.length() == 5 ? " |" : "|"))

						+ clip0(NumberFormats.format_0_000(Angle[i]))
						+ ((clip0(NumberFormats.format_0_000(Angle[i]))
								.length() == 6 ? " |" : "|"))

						+ clip0(NumberFormats.format_0_000(vdWR0[i]))
						+ ((clip0(NumberFormats.format_0_000(vdWR0[i]))
								.length() == 6 ? " |" : "|"))

						+ clip0(NumberFormats.format_0_000(vdWD0[i])) + "| ");
			}
		}

		/**
		 * Blanks leading zeros except one directly before the dot. If there is a dot, it also
		 * blanks trailing zeros and then a dot left at the end. The length never changes:
		 * "001.000" becomes "  1    " and "012.300" becomes " 12.3  ".
		 */
		public static String clip0(String s) {
			if (s.length() > 0) {
				char[] c = s.toCharArray();
				boolean flag = true;
				for (int i = 0; flag;) {
					if (i >= c.length)
						flag = false;
					else if (c[i] == '0') {
						if (i < c.length - 1 && c[i + 1] != '.')
							c[i] = ' ';
					} else
						flag = false;
					++i;
				}
				boolean hasdot = false;
				for (int i = 0; i < c.length && !hasdot; ++i)
					hasdot |= (c[i] == '.');
				if (hasdot) {
					flag = true;
					// Stops at index 0, so the trailing pass never changes the first character.
					for (int i = c.length - 1; flag;) {
						if (i <= 0)
							flag = false;
						else if (c[i] == '0')
							c[i] = ' ';
						else {
							if (c[i] == '.')
								c[i] = ' ';
							flag = false;
						}
						--i;
					}
				}
				return String.valueOf(c);
			} else
				return s;
		}

	}

	static public double Mathacos(double x) {
		// Clamps to [-1, 1] first, so rounding just outside the range, such as 1.0000000002, gives
		// 0 instead of NaN.
		x = Math.max(-1, Math.min(1, x));
		return Math.acos(x);
	}

} // End of class
