package beldetia.naming.n2s.lexer.data;

import beldetia.formats.MolFormatException;
import beldetia.naming.n2s.N2SRuntimeException;
import beldetia.naming.n2s.util.Formats;
import beldetia.struc.Molecule;

/**
 * A structure part given by its own structure text, a CXSMILES read when the part is built ("O" for hydroxy,
 * "c1ccccc1" for benzene).
 */
public class StructureToken extends Str {
	public StructureToken(String name, String structure) {
		super(name);
		this.value = structure;
	}

	/** The structure text. */
	@Override
	public String getValue() {
		return value;
	}

	/** Replaces the structure text; the part is rebuilt from it. */
	@Override
	public void resetValue(String structure) {
		this.value = structure;
		resetMol();
	}

	@Override
	public Molecule createParentMolecule() {
		try {
			return Formats.importCxSmiles(value);
		} catch (MolFormatException e) {
			throw new N2SRuntimeException("Bad structure of " + name + ": " + value);
		}
	}
}
