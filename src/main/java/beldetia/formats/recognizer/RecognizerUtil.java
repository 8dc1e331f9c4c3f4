package beldetia.formats.recognizer;

/**
 * Line tests shared by the recognizers.
 */
public final class RecognizerUtil {

    private RecognizerUtil() {
    }

    /**
     * @param line a trimmed line
     * @return true if the line starts with an XML declaration ("&lt;?xml ...")
     */
    public static boolean isXMLHeaderLine(String line) {
        String s = line.trim();
        return s.length() >= 6 && s.regionMatches(true, 0, "<?xml", 0, 5)
                && Character.isWhitespace(s.charAt(5));
    }
}
