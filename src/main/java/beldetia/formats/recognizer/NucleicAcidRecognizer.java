package beldetia.formats.recognizer;

/**
 * Tests whether a line is a DNA or RNA sequence in one-letter nucleotide codes.
 */
public final class NucleicAcidRecognizer {

    private NucleicAcidRecognizer() {
    }

    /**
     * @param s a line
     * @return true if the line holds only the letters A, C, G, T (any case), with optional
     *         whitespace, '-' separators and 'd' (deoxy) prefixes, and at least one letter; from
     *         a '{' on the line is not looked at
     */
    public static boolean canBeDNASequence(String s) {
        return isSequence(s, "ACGT");
    }

    /**
     * @param s a line
     * @return true if the line holds only the letters A, C, G, U (any case), with optional
     *         whitespace, '-' separators and 'd' prefixes, and at least one letter; from a '{' on
     *         the line is not looked at
     */
    public static boolean canBeRNASequence(String s) {
        return isSequence(s, "ACGU");
    }

    private static boolean isSequence(String s, String letters) {
        if (s == null) {
            return false;
        }
        boolean any = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '{') {
                break; // NucleicAcidImport drops the rest of the line
            }
            if (Character.isWhitespace(c) || c == '-' || c == 'd') {
                continue;
            }
            if (letters.indexOf(Character.toUpperCase(c)) < 0) {
                return false;
            }
            any = true;
        }
        return any;
    }
}
