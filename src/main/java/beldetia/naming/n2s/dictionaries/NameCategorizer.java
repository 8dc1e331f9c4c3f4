/*
 * Heuristic string tests on compound names: whether a text looks like a chemical formula, a long
 * systematic name or a name rather than a formula, and whether two names match. isSameName
 * standardizes both names and then keeps only digits, dashes and brackets, so it compares only
 * their locant and bracket skeleton.
 */
package beldetia.naming.n2s.dictionaries;

import beldetia.naming.n2s.NameStandardizer;

public class NameCategorizer {
	
	private final static System.Logger logger = System.getLogger(NameCategorizer.class.getName());

	/**
	 * Checks whether the text looks like a chemical formula: it contains "CH",
	 * starts with "[" or is a condensed formula of capital letters with short
	 * digit counts.
	 */
	public static boolean isChemicalFormula(String name) {
		return name.contains("CH")
			|| name.startsWith("[")
			|| isCondensedFormula(name);
	}

	/**
	 * Each step needs one capital letter followed by at most two digits, so a symbol with a
	 * lower-case letter such as "Cl" fails at once.
	 */
	private static boolean isCondensedFormula(String name) {
		int pos = 0;
		int digits = 0;
		while (pos < name.length()) {
			char c = name.charAt(pos++);
			if (c < 'A' || c > 'Z')
				return false;

			int curDigits = 0;
			while (pos < name.length() && isDigit(name.charAt(pos))) {
				++pos;
				++digits;
				if (++curDigits > 2)
					return false;
			}
		}
		// For "C2H6O" there are 3 digits and 5 / 3 = 1, so it passes; "ABC" has 0 digits against 3
		// / 3 = 1, so it fails; an empty string passes with 0 >= 0.
		return digits >= name.length() / 3;
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	public static boolean looksSystematic(String name) {
		if (!name.contains("-"))
			return false;
		// Only a name that has a dash and is longer than 30 characters counts as systematic.
		if (name.length() > 30)
			return true;
		return false;
	}

	public static boolean looksLikeName(String name) {
		if (isChemicalFormula(name))
			return false;
		int letters = 0;
		for (char c : name.toCharArray())
			if (Character.isLetter(c))
				letters++;
		// Needs strictly more than half letters: "abc1" has 3 > 4 / 2, so it passes.
		return letters > name.length() / 2;
	}

	
	public static boolean isSameName(String name1, String name2) {
		name1 = NameStandardizer.get(name1);
		name2 = NameStandardizer.get(name2);
		name1 = keepUniversalChars(name1);
		name2 = keepUniversalChars(name2);
		// A name made only of letters reduces to an empty string here, so it never matches, even
		// against itself.
		if (name1.length() < 3) // we're not smart enough to handle this properly
			return false;
		if (name1.equals(name2))
			return true;
		if (logger.isLoggable(System.Logger.Level.DEBUG))
			logger.log(System.Logger.Level.DEBUG, "Different:\n" + name1 + "\n" + name2);
		return false;
	}

	private static String keepUniversalChars(String name) {
		StringBuilder res = new StringBuilder();
		for (char c : name.toCharArray()) {
			char universal = toUniversal(c);
			if (universal != 0)
				res.append(universal);
		}
		return res.toString();
	}
	
	/**
	 * Returns 0 for characters to drop; square brackets become round ones so "[1]" and "(1)"
	 * compare equal.
	 */
	private static char toUniversal(char c) {
		if ('0' <= c && c <= '9')
			return c;
		switch (c) {
		case '-':
		case '(':
		case ')':
			return c;
		case '[':
			return '(';
		case ']':
			return ')';
		default:
			return 0;
		}
	}

}
