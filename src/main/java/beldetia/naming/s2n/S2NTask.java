package beldetia.naming.s2n;

import beldetia.struc.Molecule;

/**
 * One structure to name conversion. It works on a copy, so the caller's molecule is left as it was.
 */
class S2NTask {
	private S2NTask() {
	}

	static String generateName(Molecule m, S2NOptions options) throws NameExportException {
		return StructureToName.getName(m.cloneMolecule(), options);
	}
}
