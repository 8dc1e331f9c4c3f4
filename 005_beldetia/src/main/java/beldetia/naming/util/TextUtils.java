package beldetia.naming.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * String helpers of the naming code.
 */
public class TextUtils {
	private static final String SUPERSCRIPT_DIGITS = "\u2070\u00B9\u00B2\u00B3\u2074\u2075\u2076\u2077\u2078\u2079";

	private TextUtils() {
	}

	/** Splits at every separator; empty parts are kept ("a;;b" gives "a", "", "b"). */
	public static String[] split(String s, char separator) {
		List<String> res = new ArrayList<>();
		int start = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == separator) {
				res.add(s.substring(start, i));
				start = i + 1;
			}
		}
		res.add(s.substring(start));
		return res.toArray(new String[0]);
	}

	/** Splits at runs of white space, ignoring leading and trailing space. */
	public static String[] splitWhitespaceSeparated(String s) {
		String t = s.trim();
		return t.isEmpty() ? new String[] {""} : t.split("\\s+");
	}

	/** URL-encodes the text in UTF-8, spaces as %20. */
	public static String URLencode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	/** The text without the given ending, or the text itself when it does not end so. */
	public static String removeSuffix(String s, String suffix) {
		return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
	}

	/** The number written with Unicode superscript digits. */
	public static String unicodeSuperscriptNumber(int n) {
		StringBuilder res = new StringBuilder();
		for (char c : Integer.toString(n).toCharArray()) {
			res.append(c == '-' ? '\u207B' : SUPERSCRIPT_DIGITS.charAt(c - '0'));
		}
		return res.toString();
	}
}
