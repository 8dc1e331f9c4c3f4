package beldetia.marvin.modelling.build;

import beldetia.marvin.modelling.linalg.MultiDimensional;

/** Stores the state of an atom during fusing, like<OL>
 * <LI> the store index</LI>
 * <LI> the currently determined coordinates for the atom</LI>
 * <LI> the base for the coordinates determined so far</LI>
 * <LI> the number of the wishes</LI>
 * <LI> the choice log: processed wishes and the choices made for them</LI></OL>
 */

public class FragmentAtomFuseItem {
	/** index of the store position */
	public int			storeID = -1;
	
	/** index of the conformer */
	public int confNo; 

	/** dimension of the stored coordinates */
	public int dim;
	
	/** atom coordinates calculated so far */
	public double[] coord;
	/** the base vectors */
	public MultiDimensional base;
	public double d2res = 0;
	/** index of the next wish; wishes below it are processed */
	public int nextWish = 0;
	/** choice for the current wish */
	public int nextChoice = 0;
	/** index of the postponed wish, -1 if none */
	public int reTry = -1;
	/**
	 * Choice made for the postponed wish; used instead of nextChoice while the postponed step is
	 * active.
	 */
	public int reTryChoice = 0;
	/** size of the wish list */
	public int wlSize;
	/** row 0: processed wishes, row 1: choices made; -1 marks unused entries */
	public int[][] choicelog;
	/**true if the record was finished */	
	public boolean ready = false;
	
	public static final int S_INITIATED = 1;
	public static final int S_TRIANGULATION_DONE = 2;
	
	public int state;
	public boolean Hin3Hgroup = false;
	public boolean Hin2Hgroup = false;
	
	public FragmentAtomFuseItem(int conf, int size) {
		confNo = conf;
		wlSize = size;
		// Room for 5 coordinates at first; setCoordinates grows it with 3 spare slots.
		coord = new double[5];
		dim = 0;
		base = new MultiDimensional(5, 5);
		// Room for 6 logged wishes. Every entry starts at -1.
		choicelog = new int[2][3 + 3];
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < choicelog[0].length; j++)
				choicelog[i][j] = -1;
		state = S_INITIATED;
	}

	public void setCoordinates(double[] x) {
		// The array only grows. Shorter input leaves old values beyond dim, which getCoordinates
		// ignores.
		if (x.length > coord.length)
			coord = new double[x.length + 3];
		for (int i = 0; i < x.length; i++)
			coord[i] = x[i];
		dim = x.length;
	}
	
	public double[] getCoordinates() { 
		double[] ret = new double[dim];
		int i = 0;
		for (i = 0; (i < dim) && (i < coord.length); i++)
			ret[i] = coord[i];
		// Pads with zeros if dim exceeds the stored array.
		for (; i < dim ;i++)
			ret[i] = 0;
		return ret;
	}
	
	public void setReady(boolean flag) {
		ready = flag;
	}
	
	public boolean getReady() {
		return ready;
	}

	/** indicates if the current step is the postponed one
	 */
	public boolean isThisStepThePostponed(){
		if (reTry >= 0) {
		    // The postponed step is active once nextWish has passed reTry. For example, reTry 2
		    // gives true from nextWish 3 on.
		    return (reTry + 1) <= nextWish;
		} else return (false);
	}

	public int getProcessedWishes() {
		int i = 0;
		while ((i < choicelog[0].length) && (choicelog[0][i] != -1)) i++;
		return i;
	}

	/**
	 * @return -1 if there was no request
	 */
	public int getProcessedWish(int i) {
		// Only wishes below nextWish count as processed.
		if ((i < 0) || (i >= nextWish))
			return -1;
		return choicelog[0][i];
	}
	
	public void setChoice(int choice) {
		if (isThisStepThePostponed()) 
			reTryChoice = choice;
		else
			nextChoice = choice;
	}

	public int getChoice() {
		if (isThisStepThePostponed())
			return reTryChoice;
		else return (nextChoice);
	}

	public int getChoice(int step) {
		// Not bounds checked; step must be below the log length of 6.
		return choicelog[1][step];
	}
}
