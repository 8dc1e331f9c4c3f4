/*
 * Replaces each of the five XML special characters with its predefined entity and copies every
 * other char unchanged.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

/**
 * Escapes text for XML character data and attribute values.
 */
class Escaper {

    String escape(String text) {
        // A null text throws NullPointerException here. The builder starts at the unescaped length
        // and grows as entities are added.
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&' -> sb.append("&amp;");
                case '<' -> sb.append("&lt;");
                case '>' -> sb.append("&gt;");
                case '"' -> sb.append("&quot;");
                case '\'' -> sb.append("&apos;");
                default -> sb.append(c);
            }
        }
        return sb.toString();
    }
}
