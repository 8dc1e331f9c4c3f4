package beldetia.naming.n2s;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.PeriodicSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Molecule helpers of name to structure conversion.
 */
public class N2SUtil {
	/** Atom property marking an atom whose hydrogen count is fixed rather than computed from its valence. */
	private static final String FIXED_H = "N2S_FIXED_H";

	private N2SUtil() {
	}

	public static Molecule newMolecule() {
		return new Molecule();
	}

	public static MolAtom newMolAtom(int atno) {
		return new MolAtom(atno);
	}

	/** The implicit hydrogen count after a valence check. */
	public static int getImplicitHcount(MolAtom a) {
		a.valenceCheck();
		return a.getImplicitHcount();
	}

	public static boolean isAtom(MolAtom a, int atno) {
		return a != null && a.getAtno() == atno;
	}

	/** Sets cis (Z) or trans (E) on a double bond; false when the bond cannot carry it. */
	public static boolean setEZ(MolBond bond, int flag) {
		if (bond.getType() != MolBond.DOUBLE || (flag != MolBond.CIS && flag != MolBond.TRANS)) return false;
		bond.setFlags(flag, MolBond.CIS | MolBond.TRANS);
		return true;
	}

	/** Adds the bond to the molecule, replacing a bond already joining the same atoms. */
	public static void addBond(Molecule m, MolBond b) {
		MolBond old = b.getAtom1().getBondTo(b.getAtom2());
		if (old != null) m.removeBond(old);
		m.add(b);
	}

	/** Neighbours of the atom that are not in a ring. */
	public static List<MolAtom> nonCyclicNeighbours(MolAtom a) {
		Molecule m = a.getParent();
		List<MolAtom> res = new ArrayList<>();
		for (MolAtom n : a.ligands()) {
			if (m == null || !m.isAtomInRing(n)) res.add(n);
		}
		return res;
	}

	/** Number of neighbours including implicit hydrogens. */
	public static int getValenceState(MolAtom a) {
		return a.getBondCount() + getImplicitHcount(a);
	}

	public static String getProperty(Molecule m, String key) {
		return m.getProperty(key);
	}

	/** Atomic number of an element symbol, -1 when it is none. */
	public static int getAtomicNumber(String symbol) {
		int res = PeriodicSystem.findAtomicNumber(symbol);
		return res <= 0 ? -1 : res;
	}

	public static boolean hasValenceError(MolAtom a) {
		a.valenceCheck();
		return a.hasValenceError();
	}

	/** Lets the hydrogen count follow the valence again. */
	public static void enableDefaultHydro(MolAtom a) {
		a.removeProperty(FIXED_H);
		a.setImplicitHcount(-1);
		a.valenceCheck();
	}

	/** Fixes the present hydrogen count. */
	public static void disableDefaultHydro(MolAtom a) {
		int h = getImplicitHcount(a);
		a.putProperty(FIXED_H, Boolean.TRUE);
		a.setImplicitHcount(h);
	}

	public static boolean isDefaultHydro(MolAtom a) {
		return !a.containsPropertyKey(FIXED_H);
	}

	/** The atom two bonds share, or null. */
	public static MolAtom commonAtom(MolBond b1, MolBond b2) {
		if (b1.getAtom1() == b2.getAtom1() || b1.getAtom1() == b2.getAtom2()) return b1.getAtom1();
		if (b1.getAtom2() == b2.getAtom1() || b1.getAtom2() == b2.getAtom2()) return b1.getAtom2();
		return null;
	}

	/** Atoms with a valence error, or null when there is none. */
	public static List<MolAtom> findValenceErrors(Molecule m) {
		List<MolAtom> res = new ArrayList<>();
		for (MolAtom a : m.atoms()) {
			if (hasValenceError(a)) res.add(a);
		}
		return res.isEmpty() ? null : res;
	}

	/** Total formal charge. */
	public static int charge(Molecule m) {
		int res = 0;
		for (MolAtom a : m.atoms()) res += a.getCharge();
		return res;
	}

	/** Graph invariants, one per atom. */
	public static int[] getGraphInvariants(Molecule m) {
		int[] res = new int[m.getAtomCount()];
		m.getGrinv(res);
		return res;
	}

	/** Is the atom the O (or S, Se, Te analog) with one hydrogen of a carboxy-like group C(=O)OH? */
	public static boolean isOHOrAnalogInCOOH(MolAtom a) {
		int atno = a.getAtno();
		if ((atno != 8 && atno != 16 && atno != 34 && atno != 52) || a.getBondCount() != 1 || getImplicitHcount(a) != 1) return false;
		MolBond b = a.getBond(0);
		if (b.getType() != MolBond.SINGLE) return false;
		MolAtom c = b.getOtherAtom(a);
		if (c.getAtno() != 6) return false;
		for (MolBond cb : c.bonds()) {
			MolAtom o = cb.getOtherAtom(c);
			if (cb.getType() == MolBond.DOUBLE && (o.getAtno() == 8 || o.getAtno() == 16)) return true;
		}
		return false;
	}
}
