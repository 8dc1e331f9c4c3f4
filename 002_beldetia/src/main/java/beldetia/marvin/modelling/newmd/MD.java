/*
 * Exposes a MolecularDynamics run as a StructureStream, where each call to next advances one step
 * and returns the resulting molecule. The constructors build the dynamics at once when they
 * receive a non-empty molecule. Otherwise only default settings are created, and setMolecule
 * builds the dynamics later. Failures inside the stream methods are not thrown; they set the
 * canceller, creating one if none was supplied. After that, hasNext returns false.
 */
package beldetia.marvin.modelling.newmd;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinateSystem;
import beldetia.marvin.modelling.util.Canceller;
import beldetia.marvin.modelling.util.CancellerImpl;
import beldetia.marvin.modelling.util.StructureStream;
import beldetia.struc.Molecule;

/**
 * Molecular Dynamics stream generator
 * 
 */
public class MD implements StructureStream{
	MolecularDynamics mDyn = null;
	MDSettings settings=null;
	Molecule m = null;
	private InternalCoordinateSystem ics = null;
	/**
	 * Ellapsed steps number
	 */
	private long count = 0;
	/**
	 * Specifies, how much numeric iteration should be performed
	 * If maxStep equals to Long.MAX_VALUE (see getMaxStep): describes parameter not specified therefore not used
	 */
	private long maxStep = 0;	
	private Canceller canceller = null;
	private int verbose = 0;
	
	public MD(Molecule m) throws MDException{		
		if(m!=null && !m.isEmpty()){
			this.m=m;
		    init();
		}
	}

	public MD(MDSettings settings, Molecule m) throws MDException{
		if(m!=null && !m.isEmpty()){			
			this.m=m;
			this.settings=settings;
		    init();
		}
	}

	public MD() throws MDException{
	    init();
	}
	
	public MD(MDSettings settings) throws MDException{
		this.settings=settings;
	     init();
	}

	/**
	 * Creates the dynamics for the current molecule, retrying with relaxed settings when the first attempt fails.
	 * @throws MDException
	 */
	private void init() throws MDException {
		if(settings==null){settings=new MDSettings();}
		if(mDyn==null){
			if(m!=null && !m.isEmpty()){				
				if(m!=null){
					// Retries once after a failure. If failedInit was still false, it is set and
					// construction is tried again. If it was already set, cool internals are
					// turned off instead. A second failure sets the canceller and rethrows.
					try {
						mDyn = new MolecularDynamics(settings,m);
					} catch (Exception e) {
							if(!settings.isFailedInit()){
							   settings.setFailedInit(true);
						
					           try {
					        	  mDyn = new MolecularDynamics(settings, m);
					           } catch (MDException e1) {
						         System.err.println("Exception cought in init and assumption about degrees of freedom may failed.");
						         e1.printStackTrace();
					        	 if(canceller==null){
					        		 canceller = new CancellerImpl(true);
					        	 }				        	 
					        	 canceller.set();				        	 
					        	 throw e1;
					           }	
					        
						}else{
							settings.setCoolInternals(false);
							try {
								mDyn = new MolecularDynamics(settings, m);
							} catch (MDException e1) {
						         System.err.println("Exception cought in init and assumption about degrees of freedom may failed.");
						         e1.printStackTrace();
					        	 if(canceller==null){
					        		 canceller = new CancellerImpl(true);
					        	 }
					        	 canceller.set();				        	 
					        	 throw e1;
							}
						}										
					}
				}else{
					mDyn = new MolecularDynamics(settings);					
				}
					
				settings.setResistance(false);
				// A maxStep of 0 means no limit was given, so it becomes Long.MAX_VALUE. Because
				// constructors call init, setMaxStep must be called after construction to take
				// effect.
				if(getMaxStep()==0){
					setMaxStep(Long.MAX_VALUE);
				}
				mDyn.setVerbose(getVerbose());
		    }
		}
	}

	public long getMaxStep() {
		return maxStep;
	}

	public void setMaxStep(long maxStep) {
		this.maxStep = maxStep;
	}

	@Override
	public void run() {
		
	}
	
	@Override
	public void setCanceller(Canceller canceller) {
        this.canceller=canceller;
	}

	@Override
	public void setMolecule(Molecule m) {
		// The first molecule builds the dynamics through init; later molecules are passed to the
		// existing dynamics.
		this.m=m;
		try{
			if(mDyn==null){
				init();
			}else{
			    mDyn.setInputMolecule(m);
			}
		}catch (MDException e) {
			System.err.println(e.getMessage());
			if(canceller==null){
				canceller = new CancellerImpl(true);
			}
			canceller.set();
		}
	}
		/**
		 * Molecular dynamics is projected to be an infinite run with possible increasing temperature, thus
		 * <code>hasNext</code> method should be invoked with care.
		 */
		@Override
		public boolean hasNext() {
			if(canceller!=null && canceller.isCancelled()){return false;}
			// The test is strict, so maxStep + 1 steps are allowed. For example, with maxStep 10,
			// counts 0 through 10 pass and hasNext fails once count reaches 11.
			if(count > maxStep){return false;}
			return m!=null && !m.isEmpty();
		}

		@Override
		public Molecule next() {
			try {
			   // count advances only when a step succeeds. On MDException the stream is cancelled
			   // and null is returned.
			   Molecule retVal = mDyn.NextStep();
			   count++;
			   return retVal;
			} catch (MDException e) {
				e.printStackTrace();
				if(canceller==null){
					canceller = new CancellerImpl(true);
				}
				canceller.set();
			}
			return null;
		}

		@Override
		public void remove() {
			// Clearing the molecule makes hasNext return false from then on.
			m=null;
		}

		@Override
		public String getLabel() {
			// The label stays empty until the dynamics exists.
			String label = "";
			if(mDyn!=null){				
				label+="t (fs): ";
				label+=nDigit(mDyn.getElapsedTime(),8,2);
				label+=" T: ";
				label+=nDigit(mDyn.getLastTemperature(),5,0);
				label+=" Ek: ";
				label+=nDigit(mDyn.getLastKineticEnergy(),8,3);
				label+=" Ep: ";
				label+=nDigit(mDyn.getLastPotentialEnergy(),8,3);
				label+=" E: ";
				label+=nDigit(mDyn.getLastTotalEnergy(),8,3);
			}
			return label;			
		}
		
	    /**
	     * Rounds to n decimals by scaling with 10^n, then left-pads with spaces up to len
	     * characters. For example, 3.14159 with len 8 and n 2 scales to 314.159, rounds to 314,
	     * gives "3.14" and pads to "    3.14". Trailing zeros are not added, so 2.5 stays "2.5",
	     * and longer strings are not cut.
	     */
	    public String nDigit(double value, int len,int n){
	    	int nDig = 1; for (int i = 0; i < n; i++) {	nDig*=10;	}
	    	String nD = "";
	    	if(n>0){
	    		double aNDig = Math.round(value*nDig);
	    		nD = Double.toString(aNDig/nDig);
	    	}else{
	    		nD = Integer.toString((int)(Math.round(value)));
	    	}
	    	while (nD.length()<len){	    		
	    		nD = " "+nD;
	    	}
	    	return nD;
	    }

		public Canceller getCanceller() {
			return canceller;
		}

		public long getCount() {
			return count;
		}				
		
		public int getVerbose() {
			return verbose;
		}

		public void setVerbose(int verbose) {
			this.verbose = verbose;
			// init forwards verbose as well, so the level reaches the dynamics whichever is called
			// first.
			if(mDyn!=null)
			   mDyn.setVerbose(getVerbose());
		}

		public InternalCoordinateSystem getIcs() {
			// Fetched from the dynamics on first request and cached from then on.
			if(ics==null && mDyn!=null){
			    ics = mDyn.getIcs();
			}
			return ics;
		}
}
