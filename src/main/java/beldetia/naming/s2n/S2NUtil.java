package beldetia.naming.s2n;

import beldetia.formats.MolExporter;
import beldetia.struc.Molecule;

import java.io.IOException;

/**
 * Helpers of structure to name conversion.
 */
public class S2NUtil {
	private S2NUtil() {
	}

	/**
	 * The unique aromatic SMILES of the structure, the key of the name dictionaries: the same structure gives the
	 * same text whatever its atom order or bond notation.
	 */
	public static String getDictionarySmiles(Molecule m) {
		try {
			return MolExporter.exportToFormat(m, "smiles:u,a,n").trim();
		} catch (IOException e) {
			throw new S2NRuntimeException("Cannot write the structure as SMILES", e);
		}
	}
}
