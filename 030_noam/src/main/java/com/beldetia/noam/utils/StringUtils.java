package com.beldetia.noam.utils;

/**
 * Null-safe string checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True when the string has a character other than white space.
     */
    public static boolean isNotBlank(final String s) {
        return s != null && !s.isBlank();
    }

    /**
     * The string without leading and trailing white space; null gives "".
     */
    public static String trimToEmpty(final String s) {
        return s == null ? "" : s.trim();
    }
}
