package beldetia.common.util;

import java.math.BigInteger;
import java.util.regex.Pattern;

/**
 * String helpers.
 */
public final class StringTools {

    private StringTools() {
    }

    /**
     * @return whether the string is null or empty
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Breaks a text into lines of at most <code>maxLength</code> characters, at the separator.
     * A word longer than the limit stands on a line of its own. Each line ends with a line
     * separator.
     *
     * @param text the text
     * @param separator the separator between words, e.g. " "
     * @param maxLength the longest line
     * @return the text in lines
     */
    public static String convertToMultiLine(String text, String separator, int maxLength) {
        String lineSep = System.lineSeparator();
        StringBuilder sb = new StringBuilder();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(Pattern.quote(separator))) {
            if (line.length() > 0 && line.length() + separator.length() + word.length() > maxLength) {
                sb.append(line).append(lineSep);
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(separator);
            }
            line.append(word);
        }
        if (line.length() > 0) {
            sb.append(line).append(lineSep);
        }
        return sb.toString();
    }

    /**
     * Compares two dotted version strings part by part, numerically where both parts are numbers,
     * e.g. "24.3.1" &lt; "24.3.2" &lt; "24.10". A version that is a prefix of the other is the
     * smaller.
     *
     * @return a negative number, zero or a positive number as v1 is older than, equal to or newer
     * than v2
     */
    public static int compareVersions(String v1, String v2) {
        String[] p1 = v1.split("\\.");
        String[] p2 = v2.split("\\.");
        for (int i = 0; i < Math.min(p1.length, p2.length); i++) {
            int c;
            if (p1[i].matches("\\d+") && p2[i].matches("\\d+")) {
                c = new BigInteger(p1[i]).compareTo(new BigInteger(p2[i]));
            } else {
                c = p1[i].compareTo(p2[i]);
            }
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(p1.length, p2.length);
    }

    /**
     * The naming dictionaries pass their lines through this method to read them. Their encoding
     * is not provided in this build.
     *
     * @throws UnsupportedOperationException always
     */
    public static String encrypt(String s) {
        throw new UnsupportedOperationException("The encoding of the naming dictionaries is not provided.");
    }
}
