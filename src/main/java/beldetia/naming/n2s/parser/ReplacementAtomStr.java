package beldetia.naming.n2s.parser;

/**
 * A replacement prefix that names an atom replacing another in a functional group ("thio" for O by S).
 */
public class ReplacementAtomStr extends HeteroAtomStr {
	public ReplacementAtomStr(String name, int atno) {
		super(name, atno, 0);
	}
}
