package beldetia.naming.s2n;

import beldetia.struc.Molecule;

/**
 * Names of reactions.
 */
class ReactionNamer {
	private ReactionNamer() {
	}

	/** Null for a molecule that is no reaction; reactions themselves are not named. */
	static String getName(Molecule m, S2NOptions options) {
		if (!m.isReaction()) return null;
		throw new S2NRuntimeException.UnsupportedStructureException("Reactions are not supported");
	}
}
