package beldetia.naming.n2s.lexer.data;

/**
 * A separating character of a name: space, dash, comma, or another mark.
 */
public class Separator extends Token {
	public static final Separator comma = new Separator(',');
	private static final Separator SPACE = new Separator(' ');
	private static final Separator DASH = new Separator('-');

	public Separator(char c) {
		super(String.valueOf(c));
	}

	public static Token space() {
		return SPACE;
	}

	public static Token dash() {
		return DASH;
	}
}
