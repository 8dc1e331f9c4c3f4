/*
 * Converts aromatic bonds of a molecule into single and double bonds when the molecule's own
 * dearomatize fails on the first try, changing the given molecule in place. go finds the SSSR ring
 * bonds, demotes aromatic bonds at ring atoms whose valence is already exceeded, and sorts the
 * remaining aromatic bonds into those in fully aromatic cycles and those in partially aromatic
 * ones. run repeats dearomatizeStep, retries dearomatize, and uses up default-hydro atoms one at a
 * time. It gives null if partially aromatic bonds remain, or if a fully aromatic bond touches an
 * element outside the aromatic SMILES subset.
 */
package beldetia.naming.n2s.lexer;

import beldetia.common.util.ArrayTools;
import beldetia.naming.n2s.N2SUtil;
import beldetia.naming.n2s.NameToStructure;
import beldetia.naming.n2s.util.Formats;
import beldetia.naming.s2n.Chem;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Resolves aromatic bonds of a molecule that cannot be dearomatized directly,
 * or returns null if that fails.
 */
public class Dearomatizer {

	public static boolean dbg = false;
	private final Molecule m;
	int[][] cycles;
	private BitSet isRingBond;
	/**
	 * fullyAromaticBonds and partiallyAromaticBonds are disjoint: classifyBonds removes every
	 * fully aromatic bond from the partial set.
	 */
	HashSet<MolBond> fullyAromaticBonds;
	HashSet<MolBond> partiallyAromaticBonds;
	int steps = 0;

	Dearomatizer(Molecule res) {
		this.m = res;
	}

	public static Molecule removePartialAromatization(Molecule res) {
		if (dbg)
			System.out.println("Input to dearomatizer: " + display(res));
		return new Dearomatizer(res).go();
	}

	private Molecule go() {
		m.valenceCheck();
		if (m.dearomatize())
			return m;
		// The shared name-to-structure state is marked whenever direct dearomatization fails,
		// before any repair is attempted.
		NameToStructure.getState().structureMatches = true;
		cycles = m.getSSSRBonds();
		isRingBond = computeRingBonds(cycles);
		// This runs before classification, so the bonds it demotes end up in neither set.
		removeImpossibleAtomaticBonds();
		classifyBonds();
		if (dbg)
			printDebugStats();
		return run();
	}

	private void classifyBonds() {
		fullyAromaticBonds = new HashSet<>(m.getBondCount());
		partiallyAromaticBonds = new HashSet<>(m.getBondCount());
		for (int[] cycle : cycles) {
			int numAromatic = 0;
			int i = cycle.length;
			while (--i >= 0) {
				MolBond bond = m.getBond(cycle[i]);
				if (bond.getType() == MolBond.AROMATIC)
					++numAromatic;
			}
			if (numAromatic == 0)
				continue;
			HashSet<MolBond> storeBonds;
			// A cycle counts as fully aromatic only if every bond in it is aromatic; a bond in
			// both kinds of ring stays only in the fully aromatic set.
			if (numAromatic == cycle.length)
				storeBonds = fullyAromaticBonds;
			else
				storeBonds = partiallyAromaticBonds;
			int i1 = cycle.length;
			while (--i1 >= 0) {
				MolBond bond = m.getBond(cycle[i1]);
				if (bond.getType() == MolBond.AROMATIC) {
					storeBonds.add(bond);
				}
			}
		}
		partiallyAromaticBonds.removeAll(fullyAromaticBonds);
	}

	private BitSet computeRingBonds(int[][] cycles) {
		BitSet res = new BitSet();
		for (int[] cycle : cycles)
			for (int bond : cycle)
				res.set(bond);
		return res;
	}

	private int getRingBondCount(MolAtom a) {
		int res = 0;
		int b = a.getBondCount();
		// Counts only the bonds that lie in an SSSR cycle.
		while (--b >= 0)
			if (isRingBond.get(m.indexOf(a.getBond(b))))
				++res;
		return res;
	}

	private void printDebugStats() {
		System.out.println("Cycles: " + cycles.length);
		System.out.println(
				"Aromatic bonds in fully aromatic cycles: " + fullyAromaticBonds.size());
		System.out.println(
				"Aromatic bonds in partially aromatic cycles: " + partiallyAromaticBonds.size());
		System.out.println(Formats.display(m));
	}

	private Molecule run() {
		// The limit counts steps across recursive runs, since steps is never reset; after about
		// 100 successful steps it throws an exception.
		while (dearomatizeStep())
			if (steps++ > 100)
				throw new RuntimeException("Dearomatizing forever");
		if (m.dearomatize())
			return m;
		// Each call uses one default-hydro atom and then restarts the whole loop.
		if (useDefaultHydro())
			return run();
		if (!partiallyAromaticBonds.isEmpty()) {
			if (dbg) {
				System.out.println("Still partially aromatic:");
				printDebugStats();
			}
			return null;
		}
		if (hasInvalidAromaticAtom(fullyAromaticBonds))
			return null;
		return m;
	}

	private boolean hasInvalidAromaticAtom(HashSet<MolBond> bonds) {
		if (bonds.isEmpty())
			return false;
		for (MolBond b : bonds)
			if (isInvalidAromaticAtom(b.getAtom1()) || isInvalidAromaticAtom(b.getAtom2()))
				return true;
		return false;
	}

	private boolean isInvalidAromaticAtom(MolAtom a) {
		return !MolAtom.isAromaticSMILESSubset(a.getAtno());
	}

	private boolean useDefaultHydro() {
		for (MolAtom a : m.atoms()) {
			if (!N2SUtil.isDefaultHydro(a))
				continue;
			if (dbg)
				System.out.println("Use default hydro on " + display(a));
			// A carbon loses all its aromatic bonds; any other atom gains one implicit hydrogen.
			// Disabling the flag makes sure each atom is used only once.
			if (a.getAtno() == 6)
				removeAromaticBonds(a);
			else
				a.setImplicitHcount(a.getImplicitHcount() + 1);
			N2SUtil.disableDefaultHydro(a);
			return true;
		}
		return false;
	}

	private void removeAromaticBonds(MolAtom a) {
		int b = a.getBondCount();
		while (--b >= 0) {
			MolBond bond = a.getBond(b);
			if (bond.getType() == MolBond.AROMATIC) {
				bond.setType(MolBond.SINGLE);
				// If the bond was not partially aromatic, both sets are rebuilt from the cycles
				// using the current bond types.
				if (!partiallyAromaticBonds.remove(bond))
					classifyBonds();
			}
		}
	}

	/**
	 * Returns true if we made any progress.
	 */
	boolean dearomatizeStep() {
		// When no partially aromatic bonds remain, the fully aromatic ones are left for
		// Molecule.dearomatize.
		if (partiallyAromaticBonds.isEmpty())
			return false;
		boolean res = false;
		res |= removeValenceFull();
		res |= removeBonds();
		// Reports progress after a single chain is rewritten, because the rewrite changes the set
		// that handleOddAromatics is iterating over.
		if (handleOddAromatics())
			return true;
		return res;
	}

	private boolean removeImpossibleAtomaticBonds() {
		boolean doneSomething = false;
		for(MolAtom a : m.atoms()) {
			// Strict mode counts each aromatic bond as 1.5, so only atoms with at most two ring
			// bonds whose valence is already exceeded lose their aromatic bonds.
			if (getRingBondCount(a) <= 2 && isValenceFull(a, true)) {
				int b = a.getBondCount();
				while (--b >= 0) {
					MolBond bond = a.getBond(b);
					if (bond.getType() == MolBond.AROMATIC) {
						if (dbg)
							System.out.println("Remove impossible aromatic bond: " + display(bond));
						bond.setType(MolBond.SINGLE);
						doneSomething = true;
					}
				}
			}
		}
		return doneSomething;
	}

	/**
	 * Finds a linear chain of partially aromatic bonds of odd length and turns
	 * it into alternating double and single bonds, starting and ending with a
	 * double bond.
	 */
	private boolean handleOddAromatics() {
		Iterator<MolBond> it = partiallyAromaticBonds.iterator();
		while (it.hasNext()) {
			MolBond b = it.next();
			ArrayList<MolBond> bonds = partialAromNeighbours(b);
			if (bonds == null)
				continue;
			// An odd count lets the pattern start and end with a double bond: 3 bonds give D,S,D
			// and 5 give D,S,D,S,D, and i + 1 stays inside the list.
			if (bonds.size() % 2 == 1) {
				if (dbg)
					System.out.println("Found odd aromatic chain: " + display(bonds) + " from "
							+ display(b));
				changePA(bonds.get(0), MolBond.DOUBLE);
				for (int i = 1; i < bonds.size(); i += 2) {
					changePA(bonds.get(i), MolBond.SINGLE);
					changePA(bonds.get(i + 1), MolBond.DOUBLE);
				}
				return true;
			}
		}
		return false;
	}

	private ArrayList<MolBond> partialAromNeighbours(MolBond b) {
		ArrayList<MolBond> res = new ArrayList<>();
		// Walks away from atom2 first, reverses that part so the chain reads from its far end,
		// adds b, then walks on beyond atom2. It returns null when the path branches or closes
		// into a ring.
		if (partialAromNeighbours(res, b.getAtom1(), b.getAtom2()))
			return null;
		Collections.reverse(res);
		res.add(b);
		if (partialAromNeighbours(res, b.getAtom2(), b.getAtom1()))
			return null;
		return res;
	}

	private boolean partialAromNeighbours(ArrayList<MolBond> list, MolAtom from, MolAtom not) {
		boolean found = false;
		for(MolAtom a : from.ligands()) {
			if (a == not)
				continue;
			MolBond bb = from.getBondTo(a);
			if (partiallyAromaticBonds.contains(bb)) {
				// Meeting a collected bond again means a ring, and a second partially aromatic
				// bond at the same atom means a branch; either one aborts the walk.
				if (list.contains(bb))
					return true; // assume cyclical
				if (found)
					return true; // assume not line
				found = true;
				list.add(bb);
				if (partialAromNeighbours(list, a, from))
					return true;
			}
		}
		return false;
	}

	private void changePA(MolBond b, int type) {
		b.setType(type);
		boolean removed = partiallyAromaticBonds.remove(b);
		// Every bond passed in comes from the chain, so each should still be in the partial set;
		// the check runs only when assertions are enabled.
		assert removed;
	}

	private boolean removeValenceFull() {
		boolean doneSomething = false;
		Iterator<MolBond> it = partiallyAromaticBonds.iterator();
		while (it.hasNext()) {
			MolBond b = it.next();
			if (removeValenceFull(b)) {
				// Removing through the iterator keeps the loop over the set valid.
				it.remove();
				doneSomething = true;
			}
		}
		return doneSomething;
	}

	private boolean removeValenceFull(MolBond b) {
		// Non-strict mode counts a partially aromatic bond as single; for example, a carbon with
		// one double bond and two such bonds reaches 4+2+2 = 8 >= 2*4, so those bonds become
		// single.
		if (!isValenceFull(b.getAtom1(), false) && !isValenceFull(b.getAtom2(), false))
			return false;
		b.setType(MolBond.SINGLE);
		if (dbg)
			System.out.println("Full valence on " + display(b.getAtom1()) + "-"
					+ display(b.getAtom2()));
		return true;
	}

	private boolean isValenceFull(MolAtom a, boolean strict) {
		int minimalValence = getMinimalDoubleValence(a, strict);
		// A nitrogen whose doubled bond valence is exactly 10 is never reported as full.
		if (a.getAtno() == 7 && minimalValence == 10)
			return false; // -[N+]=[O+]= is OK
		int desiredValence = getDesiredValence(a);
		if (strict)
			return minimalValence > 2 * desiredValence;
		else
			return minimalValence >= 2 * desiredValence;
	}

	private int getDesiredValence(MolAtom a) {
		int atno = a.getAtno();
		int res = Chem.standardValence(atno);
		// A positively charged nitrogen is allowed one more bond than the standard valence.
		if (atno == 7 && a.getCharge() == +1)
			++res; // -[N+]=Nd
		return res;
	}

	/**
	 * Returns twice the minimal valence used by the bonds of the atom.
	 */
	private int getMinimalDoubleValence(MolAtom a, boolean strict) {
		int doubleValence = 0;
		int b = a.getBondCount();
		while (--b >= 0) {
			MolBond bond = a.getBond(b);
			switch (bond.getType()) {
			case MolBond.DOUBLE:
				doubleValence += 4;
				break;
			case MolBond.SINGLE:
				doubleValence += 2;
				break;
			case MolBond.TRIPLE:
				doubleValence += 6;
				break;
			case MolBond.COORDINATE: // does not count towards the valence
				break;
			// Fully aromatic bonds, and all aromatic bonds in strict mode, count as 1.5 bonds (3
			// when doubled); partially aromatic bonds in non-strict mode count as 1.
			case MolBond.AROMATIC:
				if (!strict && !fullyAromaticBonds.contains(bond))
					doubleValence += 2;
				else
					doubleValence += 3;
				break;
			default:
				throw new RuntimeException("Unhandled bond type: " + bond.getType());
			}
		}
		return doubleValence;
	}

	/**
	 * Currently makes no changes.
	 */
	private boolean removeBonds() {
		return false;
	}

	/**
	 * Returns a bond of atom1, other than b1, whose index is in the given cycle, or null if there
	 * is none.
	 */
	private MolBond neighbour(MolBond b1, MolAtom atom1, int[] cycle) {
		int i = atom1.getBondCount();
		while (--i >= 0) {
			MolBond b2 = atom1.getBond(i);
			if (b2 != b1 && ArrayTools.contains(cycle, m.indexOf(b2))) {
				return b2;
			}
		}
		return null;
	}

	private MolBond bond(int[] cycle, int i) {
		return m.getBond(cycle[i]);
	}

	private String display(List<MolBond> bonds) {
		if (bonds.isEmpty())
			return "[]";
		if (bonds.size() == 1)
			return display(bonds.get(0));

		StringBuilder res = new StringBuilder();
		// Starts from the atom of the first bond that is not shared with the second bond, so the
		// walk prints the atoms in chain order.
		MolAtom a = N2SUtil.commonAtom(bonds.get(0), bonds.get(1));
		a = bonds.get(0).getOtherAtom(a);
		res.append(display(a));
		for (MolBond b : bonds) {
			MolAtom next = b.getOtherAtom(a);
			res.append('-').append(display(next));
			a = next;
		}
		return res.toString();
	}

	private String display(MolBond b) {
		return display(b.getAtom1()) + "-" + display(b.getAtom2());
	}

	private String display(MolAtom atom) {
		return atom.getAliasstr();
	}

	private static String display(Molecule m) {
		return Formats.display(m);
	}

}
