package beldetia.marvin.modelling.mm.mmff94.extra;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;

/**
 * Substructure search for the MMFF94 atom-type patterns. A query atom matches a target atom of
 * the same element (any atom for a query "*" or pseudo atom) and, unless charges are ignored, the
 * same charge. A query bond matches a target bond of the same type (any bond for a query "any"
 * bond). Every embedding is reported, automorphic ones included, in a fixed order.
 */
public class Substructure3DSearch_MMFF {

	private Molecule query;
	private Molecule target;
	private boolean ignoreCharge = false;
	private List<int[]> hits = new ArrayList<>();
	private int next = 0;

	public void setIgnoreCharge(boolean ignoreCharge) {
		this.ignoreCharge = ignoreCharge;
	}

	/** Query properties beyond element, charge and bond type are not read by this search. */
	public void setIgnoreQueryProperties(boolean ignore) {
		// nothing else is compared
	}

	public void setTarget(Molecule target) {
		this.target = target;
	}

	public void setQuery(Molecule query) {
		this.query = query;
	}

	/** @return true if there is an embedding; it becomes the current {@link #getResult()} */
	public boolean findFirst() {
		hits = new ArrayList<>();
		int[] map = new int[query.getAtomCount()];
		java.util.Arrays.fill(map, -1);
		boolean[] used = new boolean[target.getAtomCount()];
		if (query.getAtomCount() > 0) {
			extend(0, map, used);
		}
		next = 0;
		return findNext();
	}

	/** @return true if there is one more embedding; it becomes the current result */
	public boolean findNext() {
		if (next < hits.size()) {
			next++;
			return true;
		}
		next = hits.size() + 1;
		return false;
	}

	/** @return the target atom index of each query atom, or null when there is no result */
	public int[] getResult() {
		return next >= 1 && next <= hits.size() ? hits.get(next - 1) : null;
	}

	private boolean atomMatches(MolAtom q, MolAtom t) {
		int z = q.getAtno();
		if (z != 0 && z < MolAtom.LIST && z != t.getAtno()) {
			return false;
		}
		if (z >= MolAtom.LIST && z != MolAtom.ANY && z != MolAtom.PSEUDO) {
			return false;
		}
		return ignoreCharge || z == MolAtom.ANY || q.getCharge() == t.getCharge();
	}

	private static boolean bondMatches(MolBond q, MolBond t) {
		int qt = q.getType();
		return qt == MolBond.ANY || qt == t.getType();
	}

	private static MolBond bondBetween(MolAtom a, MolAtom b) {
		for (int k = 0; k < a.getBondCount(); k++) {
			MolBond bond = a.getBond(k);
			if (bond.getOtherAtom(a) == b) {
				return bond;
			}
		}
		return null;
	}

	private void extend(int qi, int[] map, boolean[] used) {
		if (qi == map.length) {
			hits.add(map.clone());
			return;
		}
		MolAtom qa = query.getAtom(qi);
		for (int ti = 0; ti < target.getAtomCount(); ti++) {
			if (used[ti] || !atomMatches(qa, target.getAtom(ti))) {
				continue;
			}
			boolean ok = true;
			for (int qj = 0; qj < qi && ok; qj++) {
				MolBond qb = bondBetween(qa, query.getAtom(qj));
				if (qb != null) {
					MolBond tb = bondBetween(target.getAtom(ti), target.getAtom(map[qj]));
					ok = tb != null && bondMatches(qb, tb);
				}
			}
			if (ok) {
				map[qi] = ti;
				used[ti] = true;
				extend(qi + 1, map, used);
				used[ti] = false;
				map[qi] = -1;
			}
		}
	}
}
