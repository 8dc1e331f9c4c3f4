package beldetia.common.util;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;

/**
 * Finds the code base: the directory that holds the toolkit's jar, or its class directory when it
 * runs from classes.
 */
public final class FindCodeBase {

    private FindCodeBase() {
    }

    /**
     * @return the code base directory, a URL string when the code is not loaded from a local file,
     * or null when it cannot be found
     */
    public static String getCodeBaseDir() {
        CodeSource source = FindCodeBase.class.getProtectionDomain().getCodeSource();
        URL location = source == null ? null : source.getLocation();
        if (location == null) {
            return null;
        }
        if (!"file".equals(location.getProtocol())) {
            return location.toExternalForm();
        }
        try {
            File f = new File(location.toURI());
            return f.isFile() ? f.getParent() : f.getPath();
        } catch (URISyntaxException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * @return whether the string is a URL (has a protocol such as "http:"), not a file path
     */
    public static boolean isURL(String s) {
        return s.matches("[a-zA-Z][a-zA-Z0-9+.-]+:/.*");
    }
}
