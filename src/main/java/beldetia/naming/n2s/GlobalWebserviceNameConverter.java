package beldetia.naming.n2s;

import beldetia.common.util.NonGraphicalUserProperties;
import beldetia.naming.NameConverters;
import beldetia.naming.util.TextUtils;

import java.util.Objects;

/**
 * Utility class to set/unset the URL of a global service name converter.
 *
 */
public final class GlobalWebserviceNameConverter {

    private static final System.Logger logger = System.getLogger(GlobalWebserviceNameConverter.class.getName());

    /**
     * This system property is checked first for the global name to structure service URL;
     * if it is not set, the user properties are used.
     */
    private static final String PROPERTY_KEY = "beldetia.naming.n2s.webservice";

    /**
     * Fixed priority passed to NameConverters.add for the global converter.
     */
    private static final int PRIORITY = -10000;

    private static String currentUrl = null;
    private static WebserviceNameConverter currentConverter = null;
    private static boolean initialized = false;

    /**
     * Runs once; the system property takes precedence over the user properties.
     */
    static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        String prop = System.getProperty(PROPERTY_KEY);
        if (prop == null) {
            prop = NonGraphicalUserProperties.getNameIOServiceURL();
        }
        setUrl(prop);
    }

    /**
     * Sets the name to structure service URL.
     * <p>
     * Only the first whitespace-separated token of the string is used as the URL.
     * <p>
     * A <code>null</code> or blank URL string removes the global name converter.
     *
     * @param url URL string or <code>null</code> value.
     */
    public static synchronized void  setUrl(String url) {
        // Marks initialized, so a later init() does not overwrite an explicitly set URL.
        initialized = true;
        final String trimmedUrl = (url == null || url.isBlank()) ? null : url.trim();
        // Compares the whole trimmed string, although only its first token is used.
        if (Objects.equals(trimmedUrl, currentUrl)) {
            return;
        }
        // The old converter is removed before the new one is added, so at most one is registered
        // from here.
        if (currentConverter != null) {
            NameConverters.remove(currentConverter);
        }
        currentUrl = trimmedUrl;
        currentConverter = trimmedUrl != null ? addWebservice(trimmedUrl) : null;
    }


    static WebserviceNameConverter addWebservice(String url) {
        WebserviceNameConverter converter = new WebserviceNameConverter(TextUtils.splitWhitespaceSeparated(url)[0]);
        NameConverters.add(converter, PRIORITY);
        return converter;
    }

}
