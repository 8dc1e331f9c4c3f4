package beldetia.naming.n2s.parser;

import beldetia.naming.n2s.lexer.data.StructureToken;
import beldetia.struc.PeriodicSystem;

/**
 * A hetero atom prefix of replacement nomenclature ("oxa", "aza", "thionia"): one atom, with its charge, that
 * replaces a carbon of the parent.
 */
public class HeteroAtomStr extends StructureToken {
	private final int atno;
	private final int charge;

	public HeteroAtomStr(String name, int atno, int charge) {
		super(name, "[" + PeriodicSystem.getSymbol(atno) + (charge > 0 ? "+" : charge < 0 ? "-" : "") + "]");
		this.atno = atno;
		this.charge = charge;
	}

	public int getAtno() {
		return atno;
	}

	public int getCharge() {
		return charge;
	}
}
