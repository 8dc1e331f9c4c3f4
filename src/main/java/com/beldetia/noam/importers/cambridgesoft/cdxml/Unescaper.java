package com.beldetia.noam.importers.cambridgesoft.cdxml;

/**
 * Turns the XML references in CDXML attribute values and text back into characters: the five
 * predefined entities that the CDXML exporter's escaper writes, and numeric character references
 * ({@code &#65;}, {@code &#x41;}). Anything else, a malformed or unknown reference included, is
 * kept as it stands.
 */
class Unescaper {

    String unescape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int end = c == '&' ? text.indexOf(';', i) : -1;
            String replacement = end < 0 ? null : resolve(text.substring(i + 1, end));
            if (replacement == null) {
                sb.append(c);
                i++;
            } else {
                sb.append(replacement);
                i = end + 1;
            }
        }
        return sb.toString();
    }

    /**
     * {@return the text the reference stands for, null when it is no reference this class knows}
     */
    private String resolve(String name) {
        switch (name) {
            case "amp":
                return "&";
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "quot":
                return "\"";
            case "apos":
                return "'";
            default:
                break;
        }
        if (!name.startsWith("#") || name.length() < 2) {
            return null;
        }
        try {
            int codePoint = name.charAt(1) == 'x' || name.charAt(1) == 'X'
                    ? Integer.parseInt(name.substring(2), 16)
                    : Integer.parseInt(name.substring(1));
            return Character.isValidCodePoint(codePoint) ? new String(Character.toChars(codePoint)) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
