package beldetia.naming.n2s.parser;

import beldetia.naming.n2s.lexer.data.StructureToken;
import beldetia.struc.MolAtom;
import beldetia.struc.PeriodicSystem;

/**
 * An element named on its own, as the centre of a coordination name ("iron(III)"); carries the oxidation state.
 */
public class ElementStr extends StructureToken {
	private final int oxidationState;

	public ElementStr(String name, int atno, int oxidationState) {
		super(name, "[" + PeriodicSystem.getSymbol(atno) + "]");
		this.oxidationState = oxidationState;
	}

	/** The oxidation state in the name, -1 when none is given. */
	public int getOxidationState() {
		return oxidationState;
	}

	/** Is the atom a metal that can be a coordination centre? */
	public static boolean isComplexMetal(MolAtom a) {
		return PeriodicSystem.isMetal(a.getAtno());
	}
}
