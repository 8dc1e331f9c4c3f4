package beldetia.naming.n2s.lexer.data;

import beldetia.struc.MolAtom;

/**
 * A non-standard valence without position ("lambda4"): applied to the structure, it sets the valence of the
 * only atom that is no carbon or hydrogen.
 */
public class LambdaValence extends Locant {
	public LambdaValence(int valence) {
		this.value = valence;
	}

	@Override
	public boolean applyToParent(Str str) {
		MolAtom target = null;
		for (MolAtom a : str.getMol().atoms()) {
			if (a.getAtno() == 6 || a.getAtno() == 1) continue;
			if (target != null) return false;
			target = a;
		}
		if (target == null) return false;
		target.setValenceProp(value);
		return true;
	}

	@Override
	public String toString() {
		return "\u03BB" + value;
	}
}
