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
     *         whitespace, and at least one letter
     */
    public static boolean canBeDNASequence(String s) {
        return isSequence(s, "ACGT");
    }

    /**
     * @param s a line
     * @return true if the line holds only the letters A, C, G, U (any case), with optional
     *         whitespace, and at least one letter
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
            if (Character.isWhitespace(c)) {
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
