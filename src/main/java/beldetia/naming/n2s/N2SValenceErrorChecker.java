package beldetia.naming.n2s;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the atoms of a converted name whose valence is not allowed for their element and charge.
 */
public class N2SValenceErrorChecker {
	private N2SValenceErrorChecker() {
	}

	/** The atoms with a valence error; empty when there is none. */
	public static List<MolAtom> getErrors(Molecule m) {
		List<MolAtom> res = new ArrayList<>();
		for (MolAtom a : m.atoms()) {
			if (!a.isPseudo() && N2SUtil.hasValenceError(a)) res.add(a);
		}
		return res;
	}
}
