/*
 * Accepts only dash-joined runs of two or more capitalised three-letter codes and passes them to
 * the peptide importer, returning null on a mismatch or an import failure.
 */
package beldetia.naming.n2s;

import beldetia.formats.MolImporter;
import beldetia.naming.NameConverter;
import beldetia.naming.NameFormatException;
import beldetia.struc.Molecule;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Converts peptide sequences of three-letter amino acid codes ("Ala-Gly-Ser") through the peptide import format.
 */
public class PeptideConverter implements NameConverter {
	/**
	 * "Ala-Gly" matches; "Ala" alone or "ALA-GLY" does not.
	 */
	private static final Pattern SEQUENCE = Pattern.compile("[A-Z][a-z]{2}(-[A-Z][a-z]{2})+");

	@Override
	public Molecule convert(String name, boolean prefixMode) throws NameFormatException {
		name = name.trim();
		if (!SEQUENCE.matcher(name).matches()) return null;
		try {
			return MolImporter.importMol(name, "peptide");
		} catch (IOException | RuntimeException e) {
			// Import errors give null, as a non-matching name does, instead of a
			// NameFormatException.
			return null;
		}
	}

	@Override
	public boolean isPrefixModeSupported() {
		return false;
	}
}
