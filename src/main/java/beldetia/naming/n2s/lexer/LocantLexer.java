package beldetia.naming.n2s.lexer;

import beldetia.naming.n2s.N2SRuntimeException;
import beldetia.naming.n2s.lexer.data.SimpleLocant;

/**
 * Reads single locants.
 */
public class LocantLexer {
	private LocantLexer() {
	}

	/** Reads a number followed by primes, "4" or "2''"; an empty text is locant 1. */
	public static SimpleLocant parseSimpleLocant(String s) {
		String t = s.trim();
		if (t.isEmpty()) return new SimpleLocant(1);
		int i = 0;
		while (i < t.length() && Character.isDigit(t.charAt(i))) i++;
		if (i == 0) throw new N2SRuntimeException("Invalid locant: " + s);
		int primes = 0;
		for (int j = i; j < t.length(); j++) {
			if (t.charAt(j) != '\'') throw new N2SRuntimeException("Invalid locant: " + s);
			primes++;
		}
		return new SimpleLocant(Integer.parseInt(t.substring(0, i)), primes);
	}
}
