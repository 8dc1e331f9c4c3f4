package beldetia.naming.n2s.util;

import beldetia.formats.MolExporter;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import java.io.IOException;

/**
 * Reads and writes the structure texts used inside name conversion.
 */
public class Formats {
	private Formats() {
	}

	/** Reads a (CX)SMILES text. */
	public static Molecule importCxSmiles(String smiles) throws MolFormatException {
		try {
			return MolImporter.importMol(smiles, "cxsmiles");
		} catch (MolFormatException e) {
			throw e;
		} catch (IOException e) {
			throw new MolFormatException(e);
		}
	}

	/** A readable one-line form of the molecule, for messages. */
	public static String display(Molecule m) {
		try {
			return MolExporter.exportToFormat(m, "cxsmiles");
		} catch (IOException | RuntimeException e) {
			return m.toString();
		}
	}
}
