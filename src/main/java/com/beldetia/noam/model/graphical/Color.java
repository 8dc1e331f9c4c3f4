/*
 * Immutable RGBA colour whose four channels are integers from 0 to 255. It is built from a hex
 * code, from three channels with full opacity, or from another colour with a new alpha. Hex output
 * omits the alpha pair at 255, so "#rrggbb" input round-trips to six digits. Equality and hash
 * code compare all four channels.
 */
package com.beldetia.noam.model.graphical;

import java.util.regex.Pattern;

public class Color {

    // #rrggbb or #rrggbbaa
    private static final Pattern HEX_CODE_PATTERN = Pattern.compile("^#([0-9a-f]{6}|[0-9a-f]{8})$");

    private static final Integer FULL = 255;
    private static final Integer NONE = 0;

    public static final Color CYAN = new Color(NONE, FULL, FULL);
    public static final Color BLACK = new Color(NONE, NONE, NONE);
    public static final Color BLUE = new Color(NONE, NONE, FULL);
    public static final Color GREEN = new Color(NONE, FULL, NONE);
    public static final Color RED = new Color(FULL, NONE, NONE);

    public static final Color GRAY = new Color(128, 128, 128);
    public static final Color DARK_GRAY = new Color(64, 64, 64);
    public static final Color LIGHT_GRAY = new Color(192, 192, 192);
    public static final Color MAGENTA = new Color(FULL, NONE, FULL);

    public static final Color PINK = new Color(FULL, 175, 175);
    public static final Color WHITE = new Color(FULL, FULL, FULL);
    public static final Color YELLOW = new Color(FULL, FULL, NONE);

    private final int red;
    private final int green;
    private final int blue;

    private final int alpha;

    public Color(String value) {
        // Only lowercase hex digits match, so "#FF0000" is rejected; a null value throws from the
        // matcher call before any parsing.
        if (!HEX_CODE_PATTERN.matcher(value).matches()) {
            throw new IllegalArgumentException("Invalid color code: " + value);
        }
        this.red = parseToDecimal(value, 1);
        this.green = parseToDecimal(value, 3);
        this.blue = parseToDecimal(value, 5);
        // Length 7 is the six-digit form, so alpha defaults to fully opaque; otherwise the pattern
        // guarantees nine characters and the last pair is read, e.g. "#ff000080" gives alpha 128.
        this.alpha = value.length() == 7 ? FULL : parseToDecimal(value, 7);
    }

    public Color(Color color, int alpha) {
        // Only alpha is range-checked, since every constructor keeps the copied channels within 0
        // to 255.
        if (alpha < NONE || alpha > FULL) {
            throw new IllegalArgumentException("alpha value must be between 0 and 255");
        }
        this.red = color.red;
        this.green = color.green;
        this.blue = color.blue;
        this.alpha = alpha;
    }

    public Color(int red, int green, int blue) {
        testColorValueRange(red, green, blue);
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = FULL;
    }

    public String toHexString() {
        // The alpha pair is dropped at 255, so opaque colours give six digits and others eight,
        // e.g. RED gives "#ff0000".
        return "#" + toHex(red) + toHex(green) + toHex(blue) + (alpha == FULL ? "" : toHex(alpha));
    }

    /**
     * The colour code as the exporters write it, the same text as {@link #toHexString()}.
     */
    public String getValue() {
        return toHexString();
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    public int getAlpha() {
        return alpha;
    }

    /**
     * Collects every out-of-range channel so one exception names them all, e.g. (300, 10, -1) ends
     * the message with "Red Blue".
     */
    private static void testColorValueRange(int red, int green, int blue) {
        StringBuilder badComponentStringBuilder = new StringBuilder();
        if (red < NONE || red > FULL) {
            badComponentStringBuilder.append("Red");
        }
        if (green < NONE || green > FULL) {
            badComponentStringBuilder.append(" Green");
        }
        if (blue < NONE || blue > FULL) {
            badComponentStringBuilder.append(" Blue");
        }
        if (!badComponentStringBuilder.isEmpty()) {
            throw new IllegalArgumentException("Color parameter outside of expected range:" + badComponentStringBuilder);
        }
    }

    private static String toHex(int v) {
        // Pads values below 16 so each channel takes exactly two characters, e.g. 10 becomes "0a".
        return v < 16 ? "0" + Integer.toHexString(v) : Integer.toHexString(v);
    }

    private static int parseToDecimal(String hexString, int fromIndex) {
        // Reads the two characters at fromIndex; the constructor's pattern check guarantees they
        // exist and are hex digits.
        return Integer.parseInt(hexString.substring(fromIndex, fromIndex + 2), 16);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Color color = (Color) o;

        if (red != color.red) return false;
        if (green != color.green) return false;
        if (blue != color.blue) return false;
        return alpha == color.alpha;
    }

    @Override
    public int hashCode() {
        int result = red;
        result = 31 * result + green;
        result = 31 * result + blue;
        result = 31 * result + alpha;
        return result;
    }
}
