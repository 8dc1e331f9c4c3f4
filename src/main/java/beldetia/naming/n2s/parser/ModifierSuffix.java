package beldetia.naming.n2s.parser;

import beldetia.naming.n2s.lexer.data.LocantList;
import beldetia.naming.n2s.lexer.data.Str;

/**
 * An ending that adds no group but changes the parent ("-ene", "-yne"): it is applied as a modifier once the parent
 * is built.
 */
public abstract class ModifierSuffix extends Suffix implements Modifier<Str> {
	protected ModifierSuffix(String name, LocantList locants, int multiplicity) {
		super(name, abstractSuffix, locants, multiplicity, 4);
	}

	@Override
	public void addAsModifier(Str parent) {
		parent.add(this);
	}
}
