package beldetia.naming.n2s;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Brings names to one written form before conversion: one kind of dash, prime and space, no surrounding space or
 * closing punctuation, HTML entities decoded.
 */
public class NameStandardizer {
	private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");
	private static final Map<String, String> ENTITIES = Map.ofEntries(
			Map.entry("amp", "&"), Map.entry("lt", "<"), Map.entry("gt", ">"), Map.entry("quot", "\""),
			Map.entry("apos", "'"), Map.entry("nbsp", " "), Map.entry("prime", "'"), Map.entry("Prime", "''"),
			Map.entry("alpha", "\u03B1"), Map.entry("beta", "\u03B2"), Map.entry("gamma", "\u03B3"),
			Map.entry("delta", "\u03B4"), Map.entry("omega", "\u03C9"), Map.entry("lambda", "\u03BB"),
			Map.entry("ndash", "-"), Map.entry("mdash", "-"), Map.entry("minus", "-"));
	private static final Pattern QUALIFIER = Pattern.compile("\\s*\\((INN|USAN|USP|BAN|JAN|NF|DCF|BP|EP)\\)\\s*$|\\s+(USP|NF|BP|EP)$");

	private NameStandardizer() {
	}

	public static String get(String name) {
		return get(name, false, false);
	}

	/**
	 * @param lowerCase also bring the name to lower case
	 * @param dataMining the name may be followed by other text: closing punctuation is kept
	 */
	public static String get(String name, boolean lowerCase, boolean dataMining) {
		StringBuilder res = new StringBuilder(name.length());
		boolean space = false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			switch (c) {
				case '\u2010', '\u2011', '\u2012', '\u2013', '\u2014', '\u2212', '\uFE63', '\uFF0D' -> c = '-';
				case '\u2032', '\u2019', '\u00B4', '`' -> c = '\'';
				case '\u00AD', '\u200B' -> { continue; }
				default -> { }
			}
			if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
				space = true;
				continue;
			}
			if (space && res.length() > 0) res.append(' ');
			space = false;
			res.append(c);
		}
		String s = res.toString();
		if (!dataMining) {
			while (!s.isEmpty() && ".,;:".indexOf(s.charAt(s.length() - 1)) >= 0) s = s.substring(0, s.length() - 1);
		}
		return lowerCase ? s.toLowerCase() : s;
	}

	/** Replaces HTML character references by the characters they stand for; unknown ones stay. */
	public static String decodeHtml(String name) {
		if (name.indexOf('&') < 0) return name;
		Matcher m = ENTITY.matcher(name);
		StringBuilder res = new StringBuilder();
		while (m.find()) {
			String e = m.group(1);
			String r;
			if (e.startsWith("#x") || e.startsWith("#X")) r = new String(Character.toChars(Integer.parseInt(e.substring(2), 16)));
			else if (e.startsWith("#")) r = new String(Character.toChars(Integer.parseInt(e.substring(1))));
			else r = ENTITIES.getOrDefault(e, m.group());
			m.appendReplacement(res, Matcher.quoteReplacement(r));
		}
		m.appendTail(res);
		return res.toString();
	}

	/** Drops a pharmacopoeia or naming-authority qualifier at the end ("aspirin (INN)", "glycerin USP"). */
	public static String removeStandardQualifiers(String name) {
		return QUALIFIER.matcher(name).replaceFirst("").trim();
	}
}
