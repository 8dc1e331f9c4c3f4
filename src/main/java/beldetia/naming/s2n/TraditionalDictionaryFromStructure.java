package beldetia.naming.s2n;

import beldetia.struc.Molecule;

/**
 * Traditional names of whole structures.
 */
class TraditionalDictionaryFromStructure {
	private TraditionalDictionaryFromStructure() {
	}

	/** The traditional name of the structure, or null when the dictionary has none. */
	static String getTraditionalName(Molecule m) {
		return TraditionalDictionary.getTraditionalName(S2NUtil.getDictionarySmiles(m));
	}
}
