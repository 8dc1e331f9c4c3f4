/*
 * Describes a suffix that adds no atoms of its own. It passes the abstractSuffix kind to the base
 * constructor, resolves no locant to a parent atom and generates an empty atom array.
 */
package beldetia.naming.n2s.parser;

import beldetia.naming.n2s.lexer.data.Locant;
import beldetia.naming.n2s.lexer.data.LocantList;
import beldetia.struc.MolAtom;

public abstract class AbstractSuffix extends Suffix {

	protected AbstractSuffix(String name, LocantList locants, int multiplier, int type) {
		super(name, abstractSuffix, locants, multiplier, type);
	}

	@Override
	public MolAtom getLocantFromParent(Locant l) {
		return null;
	}

	@Override
	public MolAtom[] getGeneratedAtoms() {
		return new MolAtom[0];
	}

}
