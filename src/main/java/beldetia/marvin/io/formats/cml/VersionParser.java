package beldetia.marvin.io.formats.cml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the version of the program that wrote an XML document in its root start tag.
 */
public final class VersionParser {

    private static final Pattern VERSION_ATTRIBUTE = Pattern.compile("version\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");
    private static final Pattern VERSION_NUMBER = Pattern.compile("\\d+(\\.\\d+)+");

    private VersionParser() {
    }

    /**
     * Returns the generating version: the last dotted version number in the {@code version}
     * attribute of the tag.
     * @param rootTag the root start tag text, or null
     * @return the version, e.g. "24.3.2", or null if the tag names none
     */
    public static String getGenerationVersion(String rootTag) {
        if (rootTag == null) {
            return null;
        }
        Matcher a = VERSION_ATTRIBUTE.matcher(rootTag);
        if (!a.find()) {
            return null;
        }
        String value = a.group(2) != null ? a.group(2) : a.group(3);
        Matcher v = VERSION_NUMBER.matcher(value);
        String last = null;
        while (v.find()) {
            last = v.group();
        }
        return last;
    }
}
