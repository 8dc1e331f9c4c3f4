package com.beldetia.noam.utils;

import java.nio.charset.StandardCharsets;

/**
 * Turns binary input into a string that the binary-format grammars can lex.
 */
public final class ByteArrayUtils {

    private ByteArrayUtils() {
    }

    /**
     * One char per byte, the char's value being the byte's unsigned value, so {@code (byte) s.charAt(i)} gives the
     * byte back.
     */
    public static String toByteArrayString(final byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }
}
