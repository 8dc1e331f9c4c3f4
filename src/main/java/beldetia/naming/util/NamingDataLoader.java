/*
 * Passes naming data strings through StringTools.encrypt, the same call for both writing and
 * reading.
 */
package beldetia.naming.util;

import beldetia.common.util.StringTools;

public class NamingDataLoader {
    public static String write(final String input) {
        return StringTools.encrypt(input);
    }

    public static String read(final String input) {
        return StringTools.encrypt(input);
    }
}
