package beldetia.naming.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * String helpers of the naming code.
 */
public class TextUtils {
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
}
