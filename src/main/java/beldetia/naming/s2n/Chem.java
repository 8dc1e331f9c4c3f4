package beldetia.naming.s2n;

import beldetia.calculations.clean.Cleaner;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.PeriodicSystem;
import beldetia.struc.sgroup.SgroupAtom;

/**
 * Chemical facts used by both naming directions.
 */
public class Chem {
	private Chem() {
	}

	/** The usual valence of the element (C 4, N 3, O 2, halogens 1, ...); 0 when it has none. */
	public static int standardValence(int atno) {
		int[] v = PeriodicSystem.getValences(atno);
		return v == null || v.length == 0 ? 0 : v[0];
	}

	public static int minValence(int atno) {
		return standardValence(atno);
	}

	public static int maxValence(int atno) {
		int[] v = PeriodicSystem.getValences(atno);
		return v == null || v.length == 0 ? 0 : v[v.length - 1];
	}

	/** Implicit and explicit hydrogens of the atom. */
	public static int getHCount(MolAtom a) {
		a.valenceCheck();
		return a.getImplicitHcount() + a.getExplicitHcount();
	}

	public static boolean isRingAtom(MolAtom a) {
		Molecule m = a.getParent();
		return m != null && m.isAtomInRing(a);
	}

	public static boolean isRingAtom(SgroupAtom a) {
		return isRingAtom((MolAtom) a);
	}

	public static boolean isHalogen(MolAtom a) {
		int z = a.getAtno();
		return z == 9 || z == 17 || z == 35 || z == 53 || z == 85;
	}

	/** The chirality of the atom in its molecule (R, S, or 0). */
	public static int getChirality(MolAtom a) {
		Molecule m = a.getParent();
		if (m == null) return 0;
		int c = m.getChirality(m.indexOf(a));
		return c == MoleculeGraph.CHIRALITY_R || c == MoleculeGraph.CHIRALITY_S ? c : 0;
	}

	/** "R" or "S" for a chirality constant. */
	public static String stereoDescriptorString(int chirality) {
		if (chirality == MoleculeGraph.CHIRALITY_R) return "R";
		if (chirality == MoleculeGraph.CHIRALITY_S) return "S";
		throw new IllegalArgumentException("Not a chirality: " + chirality);
	}

	public static int reverseChirality(int chirality) {
		if (chirality == MoleculeGraph.CHIRALITY_R) return MoleculeGraph.CHIRALITY_S;
		if (chirality == MoleculeGraph.CHIRALITY_S) return MoleculeGraph.CHIRALITY_R;
		return chirality;
	}

	/** Wedge up becomes down and down becomes up. */
	public static int reverseUpDown(int upDown) {
		if (upDown == MolBond.UP) return MolBond.DOWN;
		if (upDown == MolBond.DOWN) return MolBond.UP;
		return upDown;
	}

	/** Gives the molecule 2D coordinates when it has none, so that wedges can be placed. */
	public static void cleanIfNeeded(Molecule m) {
		if (m.getDim() == 0) {
			Cleaner.clean(m, 2, null);
		}
	}
}
