package beldetia.naming.s2n;

import beldetia.struc.Molecule;

/**
 * EC numbers of structures. No source of EC numbers is available, so every request is reported.
 */
class EcNumberFromStructure {
	private EcNumberFromStructure() {
	}

	static String get(Molecule m) throws NameExportException {
		throw new NameExportException("No EC number source is available for " + S2NUtil.getDictionarySmiles(m));
	}
}
