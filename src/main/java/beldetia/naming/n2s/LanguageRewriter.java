package beldetia.naming.n2s;

/**
 * Turns names written in another language into English before they are parsed. Names in East Asian scripts need
 * the Japanese rule table, which is not available (see {@code JN2S}); such names, like English ones, pass unchanged.
 */
public class LanguageRewriter {
	private LanguageRewriter() {
	}

	public static String rewrite(String name) {
		return name;
	}

	/** Is the character Japanese or Chinese script (kana, CJK ideographs, full-width forms)? */
	public static boolean isAsianNameChar(char c) {
		Character.UnicodeBlock b = Character.UnicodeBlock.of(c);
		return b == Character.UnicodeBlock.HIRAGANA || b == Character.UnicodeBlock.KATAKANA
				|| b == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS
				|| b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| b == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| b == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| b == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}
}
