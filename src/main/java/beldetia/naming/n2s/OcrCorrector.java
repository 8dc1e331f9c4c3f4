package beldetia.naming.n2s;

/**
 * Undoes common optical character recognition errors in names, in three stages of growing boldness.
 */
public class OcrCorrector {
	private OcrCorrector() {
	}

	/**
	 * Stage 1: joins words broken at a line end ("chloro-\nbenzene", "chloroben- zene"), drops soft hyphens, and
	 * reads a digit 0 or 1 between two letters as the letter o or l.
	 */
	public static String correctOcrErrors(String name) {
		String s = name.replace("\u00AD", "").replaceAll("([a-z])-\\s*[\\r\\n]+\\s*([a-z])", "$1$2");
		StringBuilder res = new StringBuilder(s);
		for (int i = 1; i + 1 < res.length(); i++) {
			if (Character.isLetter(res.charAt(i - 1)) && Character.isLetter(res.charAt(i + 1))) {
				if (res.charAt(i) == '0') res.setCharAt(i, 'o');
				else if (res.charAt(i) == '1') res.setCharAt(i, 'l');
			}
		}
		return res.toString();
	}

	/** Stage 2: "rn" read for "m" and "vv" for "w". */
	public static String correctOcrErrorsStage2(String name) {
		return name.replace("rn", "m").replace("vv", "w");
	}

	/** Stage 3: drops spaces inside the name. */
	public static String correctOcrErrorsStage3(String name) {
		return name.replaceAll("(?<=[a-z)\\]])\\s+(?=[a-z(\\[])", "");
	}
}
