package beldetia.naming.n2s.lexer.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A bracketed part of a name; {@link #inside} holds its tokens, {@link #closed} tells whether the closing bracket
 * was read.
 */
public class BracketToken extends Token {
	public boolean closed;
	public List<Token> inside = new ArrayList<>();

	public BracketToken(String name) {
		super(name);
	}
}
