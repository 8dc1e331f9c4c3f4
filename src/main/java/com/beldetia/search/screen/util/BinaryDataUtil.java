package com.beldetia.search.screen.util;

/**
 * Bitwise operations on screen data (fingerprints) held in byte arrays.
 */
public final class BinaryDataUtil {

    private BinaryDataUtil() {
    }

    /**
     * ORs data into into, byte by byte; into must be at least as long as data.
     */
    public static void or(byte[] into, byte[] data) {
        for (int i = 0; i < data.length; i++) {
            into[i] |= data[i];
        }
    }

    /**
     * ANDs data into into, byte by byte; into must be at least as long as data.
     */
    public static void and(byte[] into, byte[] data) {
        for (int i = 0; i < data.length; i++) {
            into[i] &= data[i];
        }
    }
}
