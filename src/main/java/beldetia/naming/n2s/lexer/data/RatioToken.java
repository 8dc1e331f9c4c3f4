package beldetia.naming.n2s.lexer.data;

/**
 * A ratio of two components of a name, "(1:2)".
 */
public class RatioToken extends Token {
	public int ratio1;
	public int ratio2;

	public RatioToken(int ratio1, int ratio2) {
		super("(" + ratio1 + ":" + ratio2 + ")");
		this.ratio1 = ratio1;
		this.ratio2 = ratio2;
	}
}
