package com.beldetia.noam.generative.utility;

/**
 * Decodes fixed-width little-endian fields of a byte-array string (one char a byte, see
 * {@link com.beldetia.noam.utils.ByteArrayUtils#toByteArrayString(byte[])}), as the binary
 * grammars hand them to their listeners.
 */
public final class GrammarUtilities {

    private GrammarUtilities() {
    }

    /**
     * @param data two chars, low byte first
     * @return the unsigned 16-bit value
     */
    public static char binaryStringToChar(String data) {
        return (char) binaryStringToShort(data);
    }

    /**
     * @param data two chars, low byte first
     * @return the signed 16-bit value
     */
    public static short binaryStringToShort(String data) {
        return (short) ((data.charAt(0) & 0xFF) | (data.charAt(1) & 0xFF) << 8);
    }

    /**
     * @param data four chars, low byte first
     * @return the signed 32-bit value
     */
    public static int binaryStringToInt(String data) {
        return (data.charAt(0) & 0xFF) | (data.charAt(1) & 0xFF) << 8
                | (data.charAt(2) & 0xFF) << 16 | (data.charAt(3) & 0xFF) << 24;
    }

    /**
     * @param data four chars, low byte first
     * @return the IEEE 754 single precision value
     */
    public static float binaryStringToFloat(String data) {
        return Float.intBitsToFloat(binaryStringToInt(data));
    }

    /**
     * @param data a byte-array string
     * @return its bytes as hexadecimal digits, two a byte
     */
    public static String hex(String data) {
        StringBuilder sb = new StringBuilder(data.length() * 2);
        for (int i = 0; i < data.length(); i++) {
            sb.append(String.format("%02x", data.charAt(i) & 0xFF));
        }
        return sb.toString();
    }
}
