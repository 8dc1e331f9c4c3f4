/*
 * STAND-IN for the systematic name lexer of name to structure conversion, whose tables and rules are missing.
 * It does not split a name into parts: it hands the whole name on as one token, and RevolutionParser (also a
 * stand-in) passes it to OPSIN, which does the systematic parsing.
 */
package beldetia.naming.n2s.lexer;

import beldetia.naming.NameFormatException;
import beldetia.naming.n2s.lexer.data.Token;

import java.util.ArrayList;

public class NameLexer {
	private NameLexer() {
	}

	/**
	 * @param name the name
	 * @param lenient prefix mode or OCR correction: not used by the stand-in
	 * @return one token holding the trimmed name
	 * @throws NameFormatException for an empty name
	 */
	public static ArrayList<Token> parse(String name, boolean lenient) throws NameFormatException {
		if (name.isBlank()) throw new NameFormatException("Empty name");
		ArrayList<Token> res = new ArrayList<>();
		res.add(new Token(name.trim()));
		return res;
	}
}
