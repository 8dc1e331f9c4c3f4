package beldetia.marvin.modelling.build;

import beldetia.marvin.modelling.debug.DebugPrinter;
import beldetia.marvin.modelling.linalg.MultiDimensional;

/** This class is a helper class arranged to account for <OL>
 * <LI>which atom needs some caress in the in space or fused fragment</LI>
 * <LI>what selection do we have</LI>
 * <LI>what where those selections</LI>
 * <LI>is optimization required for some of the selections</LI>
 */
public class FragmentAtomFinalItem {
	/**
	 * Atom index; -1 until a constructor sets it.
	 */
	public int no = -1;

	/** indicator if any of the coordinates have to be "cleaned up"
	 */
	public boolean opt_required = false;

	/** indicator if the particular selection have to be cleaned
	 */
	public boolean[] opt_required_selection = null;

	/** atom is done, a single selection.
	 */
	public static final int P_DONE = 1;
	/** extra atom placed in space. Uses the orthoBase and
	 * orthoC MultiDimensionals.
	 */
	public static final int P_INSP = 2;
	/** extra atom placed in the plus direction.
	 * Uses the extraAtomC and extrac fields.
	 */
	public static final int P_NEWD_PLUS = 3;
	/** extra atom placed in the plus and minus directions.
	 * Uses the extraAtomC and extrac fields.
	 */
	public static final int P_NEWD_PLUSMINUS = 4;
	/**
	 * Optimized placement, a single selection. Uses the optimizedC and optimizedM fields.
	 */
	public static final int P_OPTIMIZED = 5;
	
	/** current state */
	public int state = 0;
	/** extra atom coordinates */
	public double[]extraAtomC = null;
	/** optimized coordinates */
	public double[][]optimizedC = null;
	/** optimized metric */
	public double[] optimizedM = null;
	/** extra refinement coordinates */
	public MultiDimensional extrac = null;
	/** base vector set for the in space process */
	public MultiDimensional orthoBase = null; 
	/** in space vectors as linear combinations of the base */
	public MultiDimensional orthoC = null;
	
	/**
	 * Grows the flag array to the largest of its current length, twice the selection and twice
	 * getSelections(), keeping old flags. For example, selection 3 with length 2 and 2 selections
	 * gives max(2, 6, 4) = 6.
	 */
	public void setOptRequired(int selection) {
		opt_required = true;
		if ((opt_required_selection == null) || (opt_required_selection.length <= selection)) {
			int len = 0;
			if (opt_required_selection != null)
				len = opt_required_selection.length;
			boolean[] tmp = new boolean[Math.max(len, 
					Math.max(selection * 2, getSelections() * 2))];
			if (opt_required_selection != null)
				System.arraycopy(opt_required_selection, 0, tmp, 0, len);
			tmp[selection] = true;
			opt_required_selection = tmp;
		} else {
			opt_required_selection[selection] = true;
		}
	}
	
	/**
	 * Put the atom in the DONE state
	 */
	public FragmentAtomFinalItem(int atomNo) {
		no = atomNo;
		state = P_DONE;
	}

	public FragmentAtomFinalItem(int atomNo,
			MultiDimensional base,
			MultiDimensional orthoCoords
	) {
		no = atomNo;
		state = P_INSP;
		orthoBase = base;
		orthoC = orthoCoords;
	}
	
	/**
	 * P_INSP has one selection per vector in orthoC. Any other state, including the initial 0,
	 * gives 0.
	 */
	public int getSelections() {
		switch (state) {
		case P_DONE:
			return 1;
		case P_INSP:
			return orthoC.size();
		case P_NEWD_PLUS:
			return 1;
		case P_NEWD_PLUSMINUS:
			return 2;
		case P_OPTIMIZED:
			return 1;
		}
		return 0;
	}
	
	/**
	 * The fields printed for a state must be set: orthoBase and orthoC for P_INSP, extraAtomC and
	 * extrac for the NEWD states.
	 */
	public void printout(DebugPrinter debug) {
		debug.println("Target atom: " + no);
		debug.println("Selections:  " + getSelections());
		debug.println("Optimization required: " + opt_required);
		debug.println("Optimization required for selections:");
		if (opt_required_selection == null)
			debug.println("null");
		else
			for (int i = 0; i < opt_required_selection.length; i++)
				debug.println("" + i + ": " + opt_required_selection[i]);
		switch(state) {
		case P_DONE:
			debug.println("State: DONE");
			break;
		case P_INSP:
			debug.println("STATE: In-Space placement");
			debug.println("Orthogonal base:");
			orthoBase.printDebug(debug);
			debug.println("In space vectors (base linear combinations):");
			orthoC.printDebug(debug);
			break;
		case P_NEWD_PLUS:
		case P_NEWD_PLUSMINUS:
			debug.println("Extra atom coordinates. Placement:" +
					((state == P_NEWD_PLUS)? "PLUS": "PLUS/MINUS"));
			debug.println("Extra atom coordinates:");
			debug.printVector(extraAtomC);
			debug.println("Extra refinement coordniates:");
			extrac.printDebug(debug);
			break;
		case P_OPTIMIZED:
			debug.println("Optimized");
			debug.println("Optimized metric and coordinates:");
			debug.printCoord(optimizedC, optimizedM);
			break;
		}
	}
}
