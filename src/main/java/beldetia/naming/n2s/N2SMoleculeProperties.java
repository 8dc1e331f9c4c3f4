package beldetia.naming.n2s;

import beldetia.struc.Molecule;

/**
 * Property names that name conversion puts on molecules.
 */
public class N2SMoleculeProperties {
	/** Set on molecules that carry document-to-structure metadata instead of a converted name. */
	public static final String D2S_METADATA = "D2S_METADATA";

	private N2SMoleculeProperties() {
	}

	public static boolean isD2SMetadataMol(Molecule m) {
		return m.getProperty(D2S_METADATA) != null;
	}
}
