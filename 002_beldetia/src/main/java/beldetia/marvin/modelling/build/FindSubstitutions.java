/*
 * Enumerates relabelings of a fragment's atom list in which the substituents around each branching
 * common atom swap places among themselves. init finds each common atom with two or more neighbors
 * in frag1Subst, records those neighbors as a center, and gives each center its own
 * PermutationIterator. PermIter steps through these iterators like an odometer. Each next()
 * rewrites frag1Atoms in place from the current orderings and returns the same SubstFrag object.
 * When there is no such center, the iterator yields exactly one unchanged result.
 */
package beldetia.marvin.modelling.build;

import beldetia.common.util.math.PermutationIterator;
import beldetia.struc.Molecule;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;

public class FindSubstitutions implements Iterator<FindSubstitutions.SubstFrag> {
	Molecule m;
	int[] frag1Atoms;
	int[] frag2Atoms;
	int[] commons;
	int[] frag1Subst;
	double[][][] frag1Coords;
	double[][][] frag2Coords;
	int[] mLabels = null;
	int[][] cTab = null;
	int[][] centers;
	/**
	 * Current ordering per center: centerInd[i][j] is the slot of centers[i] whose atom goes into
	 * the position that centers[i][j] holds.
	 */
	int[][] centerInd;
	BitSet isCommon, isFrag1, isFrag2, isSubst;
	boolean topologyMode = true;
	boolean dummyMode;
	int[][] storedPermutations = null;
	/**
	 * Maps a molecule atom index to its position in frag1Atoms, with -1 for atoms outside frag1.
	 * It is built once from the starting order, so positions stay fixed while the values at them
	 * are swapped.
	 */
	int[] frag1Inv = null;
	PermutationIterator[] allPermutations;
	PermIter centerIt;

	public static class SubstFrag {
		public int[] frag1Atoms;
		public int[] frag2Atoms;
		
		public double[][][] frag1Coords;
		public double[][][] frag2Coords;
			
	}
	/**
	 * Returned by every next() call, and frag1Atoms is the caller's own array, so values a caller
	 * holds change on the following call.
	 */
	SubstFrag result = new SubstFrag();
	
	public FindSubstitutions(Molecule m, int[] frag1Atoms, int[] frag2Atoms, int[] commons, int[] frag1Subst,
			double[][][] frag1Coords, double[][][] frag2Coords) {
		this.m = m;
		// Provisional value: init sets dummyMode again from the actual center count.
		dummyMode = (frag1Subst == null) || (frag1Subst.length < 2); 
		this.frag1Atoms = frag1Atoms;
		this.frag2Atoms = frag2Atoms;
		this.commons = commons;
		this.frag1Subst = frag1Subst;
		this.frag1Coords   = frag1Coords;
		this.frag2Coords   = frag2Coords;
		init();
	}
	
	/**
	 * len is only a size hint, and an index beyond it still grows the set.
	 */
	BitSet fillBits(int len, int[] elements) {
		BitSet bSet = new BitSet(len);
		for (int element : elements) {
			bSet.set(element);
		}
		return bSet;
		
	}
	
	void init() {
		cTab = m.getCtab();
		mLabels = new int[cTab.length];
		m.getGrinv(mLabels);
		
		isCommon = fillBits(m.getAtomCount(), commons);
		isFrag1  = fillBits(m.getAtomCount(), frag1Atoms);
		if (frag2Atoms != null) {
			isFrag2  = fillBits(m.getAtomCount(), frag2Atoms);
			topologyMode = false;
		}
		
		isSubst = fillBits(m.getAtomCount(), frag1Subst == null ? new int[0] : frag1Subst);
		
		int nCenter = 0;
		// This first pass only counts centers so the arrays can be sized; the second pass below
		// fills them.
		for (int iAt : commons) {
			int nSubst = 0;
			for (int j = 0; j < cTab[iAt].length; j++) {
				int jAt = cTab[iAt][j];
				// Every neighbor of a common atom is expected to lie in frag1; a violation only
				// prints a warning and counting continues.
				if (!isFrag1.get(jAt))
					System.err.println("Consistency error in FindSustitutions.");
				if (isSubst.get(jAt))
					nSubst++;
			}
			if (nSubst > 1)
				nCenter++;
		}
		
		// No common atom branches into two or more substituents, so there is nothing to permute
		// and a single unchanged result is produced.
		if (nCenter == 0) {
			dummyMode = true;
			return;
		}
		
		centers = new int[nCenter][];
		centerInd = new int[nCenter][];
		allPermutations = new PermutationIterator[nCenter];
		storedPermutations = new int[nCenter][];
		int iCenter = 0;
		for (int iAt : commons) {
			int nSubst = 0;
			for (int j = 0; j < cTab[iAt].length; j++) {
				int jAt = cTab[iAt][j];
				if (isSubst.get(jAt))
					nSubst++;
			}
			if (nSubst > 1) {
				centers[iCenter] = new int[nSubst];
				allPermutations[iCenter] = new PermutationIterator(nSubst);
				// Each center starts at the first ordering from its own iterator.
				centerInd[iCenter] = allPermutations[iCenter].next();
				
				int iSubst = 0;
				for (int j = 0; j < cTab[iAt].length; j++) {
					int jAt = cTab[iAt][j];
					if (isSubst.get(jAt)) {
						centers[iCenter][iSubst] = jAt;
						iSubst++;
					}
				}
				iCenter++;
			}
		}
		frag1Inv = new int[cTab.length];
		Arrays.fill(frag1Inv, -1);
		for (int i = 0; i < frag1Atoms.length; i++) {
			frag1Inv[frag1Atoms[i]] = i;
		}
		centerIt = new PermIter();
		dummyMode = false;
	}
	
	
	@Override
	public boolean hasNext() {
		// Single-result mode stays true until the first next() call.
		if (dummyMode)
			return (counter == 0);
		return centerIt.hasNext();
	}
	
	int counter = 0;
	
	@Override
	public SubstFrag next() {
		if (dummyMode)
			counter++;
		else {
			// Advances the orderings first, then writes every center's substituents into
			// frag1Atoms.
			centerIt.next();
			for (int i = 0; i < centers.length; i++){
				for (int j = 0; j < centers[i].length; j++) {
					// Example: substituents [7, 9] with ordering [1, 0] put atom 9 at the position
					// atom 7 held in frag1Atoms, and atom 7 at the position of 9.
					int cAt  = centers[i][centerInd[i][j]];
					int indx = frag1Inv[centers[i][j]];
					frag1Atoms[indx] = cAt;
				}
			}
		}
		result.frag1Atoms = frag1Atoms;
		result.frag1Coords = frag1Coords;

		result.frag2Atoms = frag2Atoms;
		result.frag2Coords = frag2Coords;
		return result;
	}
	
	
	@Override
	public void remove() {
	}
	
	class PermIter implements Iterator<int[][]> {

		@Override
		public boolean hasNext() {
			// Iteration ends once no center has an ordering left to advance to.
			for (PermutationIterator p : allPermutations) {
				if (p.hasNext())
					return true;
			}
			return false;
		}

		@Override
		public int[][] next() {
			int nPerm = allPermutations.length;
			int iPerm = nPerm - 1;
			// Odometer step: with two centers, the second cycles through its orderings before the
			// first moves once, and the second's iterator then restarts.
			while (!(allPermutations[iPerm].hasNext()))
				iPerm--;           // find the one which will change, the one after will "reset"
			if (iPerm != nPerm - 1) {
				for (int i = iPerm + 1; i < nPerm; i++)
					allPermutations[i].reset();
			}
			centerInd[iPerm] = allPermutations[iPerm].next();
			return centerInd;
		}

		@Override
		public void remove() {
		}
		
	}
}
