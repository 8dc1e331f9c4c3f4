/*
 * Projects a Cartesian velocity vector onto the motions that the molecule's internal coordinates
 * can describe. On each call, projectVelocities gets an internal coordinate system, or reuses the
 * cached one in cIcs, and loads it with the molecule's current geometry and atom masses. It then
 * builds the mass-weighted B matrix and G, solves G·x = B·v with a sparse solver kept in sESS, and
 * maps x back through Bᵀ. The coordinate system and the solver persist between calls, so a
 * redundancy purge on one call also shrinks the coordinate set that later calls use.
 */
package beldetia.marvin.modelling.newmd;

import beldetia.marvin.modelling.linalg.JLinAlg;
import beldetia.marvin.modelling.linalg.SparseArray;
import beldetia.marvin.modelling.linalg.SparseEquationSequenceSolver;
import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;
import beldetia.marvin.modelling.linalg.internals.InternalCoordinateSystem;
import beldetia.marvin.modelling.linalg.internals.InternalCoordinateTools;
import beldetia.marvin.modelling.linalg.internals.Internals;
import beldetia.marvin.modelling.linalg.internals.NICS;
import beldetia.marvin.modelling.linalg.internals.NaturalInternalCoordinateSystem;
import beldetia.marvin.modelling.linalg.internals.RedundancyChecker;
import beldetia.marvin.modelling.newmd.boundary.Monitor;
import beldetia.marvin.modelling.newmd.boundary.MonitorI;
import beldetia.marvin.modelling.struc.ConformerEquivalenceUtils;
import beldetia.struc.Molecule;

import java.util.BitSet;

/**
 * <B>Projection onto internal coordinates</B>
 * <P>
 * Speeds were calculated in Cartesians, they are projected onto the space spanned by the internal coordinates:
 * with the (mass weighted) B matrix and G = B*B^T the projected speed is B^T * G^(-1) * B * speed.
 * When G cannot be inverted directly the redundant internal coordinates are removed first.
 */
public class InternalCoordinateProjection{
	
	private final Molecule mol;
	private final BitSet ringAtoms = new BitSet();
	
	private boolean naturals = true;
	
	private SparseEquationSequenceSolver sESS = null;
	private int projectionRank = 0;
	private InternalCoordinateSystem icsp = null;
	
	
	private MonitorI numericMonitor = null;
	private Monitor analyticMonitor = null;
	private int verbose = 0;
	
	private boolean natDone = false;
	/**
	 * Selects the generator: when true, NaturalInternalCoordinateSystem.generate is used,
	 * otherwise NICS.generate.
	 */
	private boolean failedInit = false;

	private InternalCoordinateSystem cIcs = null;
	
	InternalCoordinateProjection(Molecule mol){
		this.mol = mol; 
		
		// Marks every atom index that appears in any smallest ring; an atom shared by two rings is
		// simply set again.
		int[][] sSSR = mol.getSSSR();
		for (int i = 0; i < sSSR.length; i++) {
			for (int j = 0; j < sSSR[i].length; j++) {
				ringAtoms.set(sSSR[i][j]);				
			}			
		}		
	}
						
	public double[] projectVelocities(double[] speeds) throws Exception{
		
		// Only a successfully generated system, or the fallback built when generation fails, is
		// cached in cIcs, so generation happens once and later calls reuse it.
		if(getcIcs() != null){ 
			icsp = getcIcs();		
			natDone = true;
		}
		// If generation throws, the trace is printed and a plain system is built from
		// getCoolInternals with that system's linear bond angle limit. Every path through this
		// block sets natDone.
		if(!natDone){ // Note the generate methods will fail for a lot of structures
			try {if (isFailedInit()){ 
				      icsp = NaturalInternalCoordinateSystem.generate(mol);
				  }else {
				      icsp = NICS.generate(mol);
				  }
				  natDone = true;
			} catch (Exception e) {
				e.printStackTrace();			
				icsp = new InternalCoordinateSystem(mol);
				InternalCoordinate ci[] = InternalCoordinateSystem.getCoolInternals(mol,icsp.getLinearBondAngleLimit());	
				icsp.setInternalCoordinates(ci);
				natDone = true;
			}		
		}
		if(natDone){
		   setcIcs(icsp);
		}
		
		if(natDone){
			// The B matrix depends on geometry, so the current Cartesians must be loaded before
			// getBMatrix is called.
			icsp.setCartesianCoordinates(ConformerEquivalenceUtils.getMolCoordinates(mol, (double[])null));
		    long t0 = System.currentTimeMillis();		 					
			double[] spv = speeds;
			
			double[] masses = new double[mol.getAtomCount()];
			for (int i = 0; i < masses.length; i++) {
				masses[i] = mol.getAtom(i).getMass();			
			}
			SparseArray[] gInverse = null;
			// Masses are set and mass weighting is switched on only while the B matrix is built.
			// The flag is then switched off again, so the cached system is left unweighted.
			icsp.setMasses(masses);
			icsp.setMassWeighted(true);		    		
			InternalCoordinate.BMatrixLine[] bMat = icsp.getBMatrix();
			icsp.setMassWeighted(false);
			
			long t = System.currentTimeMillis();	
			t0 = t;
			
			// Each row of G belongs to one internal coordinate, so G is square with one row per
			// row of bMat.
			SparseArray[] gMat = InternalCoordinateTools.getSparseBBt(bMat);
						
			t = System.currentTimeMillis();		int nNZ = 0;	
			for (int i = 0; i < gMat.length; i++){
				nNZ+=gMat[i].getIndeces().length;
			}
			t0 = t;

			
			double[] spdq = new double[bMat.length];
			// B·v gives the velocity expressed in internal coordinates, one entry per internal
			// coordinate.
			spdq = InternalCoordinateTools.bMul(bMat, spv, spdq);
			// The solver is created on the first call and reused afterwards; only its coefficient
			// matrix is replaced on each call.
			if(sESS==null){
				sESS = new SparseEquationSequenceSolver();
				if(gInverse!=null){sESS.setInverse(gInverse);}
			}
			sESS.setCoeffMat(gMat);
			double[] spqi = null;
			try {		
				sESS.setAnalyticInverse(true);
				spqi = sESS.solve(spdq);sESS.setAnalyticInverse(true);

				// RedundancyChecker.purge keeps a non-redundant subset of the internals. Its G
				// inverse is handed to the solver as a starting inverse. Both B and B·v must be
				// rebuilt because the number of rows changes.
				if(spqi == null){
				  // G is singular: drop the redundant internal coordinates and solve again
				  RedundancyChecker rc = new RedundancyChecker(icsp.getInternalCoordinates());rc.setMasses(masses);rc.setMassweighting(true);
		      	  rc.purge();
				  SparseArray[] gInv = rc.getgInverse();
				  boolean massWeighting = icsp.isMassWeighted();
					 // This replaces the coordinates of the cached system itself, so the next call
					 // starts from the reduced set.
					 icsp.setInternalCoordinates(rc.getNrq());
					 icsp.setMassWeighted(true);
					 bMat = icsp.getBMatrix();
					 SparseArray[] g = InternalCoordinateTools.getSparseBBt(bMat);
					 spdq = InternalCoordinateTools.bMul(bMat, spv, spdq);
					 

					 sESS.setInverse(gInv); // will be faster
					 sESS.setCoeffMat(g);
					 spqi = sESS.solve(spdq);
					 // If the reduced G still cannot be solved, the checker purges again and x is
					 // taken as G⁻¹·(B·v) by a direct sparse multiply.
					 if(spqi==null){
						 rc.purge();
						 gInv = rc.getgInverse();
						 spqi = SparseArray.spMVMul(gInv, spdq, spqi);
					 }
					 
					icsp.setMassWeighted(massWeighting);// back to previous
			 }					
			}catch (Exception e) {
				System.err.println(e.getMessage());
				e.printStackTrace();		
				throw e;
			}
			
			
			double[] spx0 = new double[spv.length];
			// Bᵀ·x returns to Cartesian space and has the same length as the input speeds.
			spx0 = InternalCoordinateTools.bTMul(bMat, spqi, spx0);
		
			// The rank is the number of internal coordinates used, counted after any purge.
			setProjectionRank(icsp.getInternalCoordinates().length);			
			return spx0;			
		}else{
			System.err.println("icsp is null, new definition.");
			throw new RuntimeException("This should not happen");
		}		
	}

	public int getProjectionRank() {
		return projectionRank;
	}

	private void setProjectionRank(int projectionRank) {
		this.projectionRank = projectionRank;
	}

	public void setNumericMonitor(MonitorI numericMonitor){
		this.numericMonitor = numericMonitor;
	}

	public void setAnalyticMonitor(Monitor analyticMonitor){
		this.analyticMonitor = analyticMonitor;		
	}
		
	/**
	 * Compares coords with the Cartesians stored in an internal coordinate. A type-8 coordinate is
	 * a combined one, so each of its components is checked recursively instead. When JLinAlg.press
	 * exceeds 1e-12 only a message is printed; nothing is thrown.
	 */
	public static void chkCoordinates(double[] coords, InternalCoordinate q){

			   double[] c = null;
			   if(q.getType()==8){
			      Internals.GeneralCombinedInternal bq = (Internals.GeneralCombinedInternal) q;
			      InternalCoordinate[] qs = bq.getComponentInternals();
			      for (int i = 0; i < qs.length; i++) {
				     InternalCoordinate internalCoordinate = qs[i];
			         chkCoordinates(coords, internalCoordinate);		
			      }
			      return;
			   }
			   c = q.getCartesianCoordinates();					
			   double s2 = JLinAlg.press(coords, c);
			   if(s2>1e-12){
				  System.err.println("Cartesians does not match for coordinate ("+s2+") "+q);				   
			   }
	}
	
	public static void chkCoordinates(double[] coords, InternalCoordinateSystem qs){

			   InternalCoordinate[] q = qs.getInternalCoordinates();
			   for (int i = 0; i < q.length; i++) {
				  InternalCoordinate internalCoordinate = q[i];
			      chkCoordinates(coords, internalCoordinate);
		       }
	}

	public int getVerbose() {
		return verbose;
	}

	public void setVerbose(int verbose) {
		this.verbose = verbose;
	}

	public void setNaturals(boolean naturals) {
		this.naturals  = naturals;
	}

	public boolean isFailedInit() {
		return failedInit;
	}

	public void setFailedInit(boolean failedInit) {
		this.failedInit = failedInit;
	}

	public InternalCoordinateSystem getcIcs() {
		return cIcs;
	}

	public void setcIcs(InternalCoordinateSystem cIcs) {
		this.cIcs = cIcs;
	}

}
