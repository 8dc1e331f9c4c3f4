/*
 * Turns a list of formatted text sections into one compact TeX-like string. Braces in each
 * section's text are escaped. A styled section is written as its style codes followed by its text
 * in braces, while an unstyled section is joined on with a literal backslash-n separator. An empty
 * list gives an empty string.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.text.FormattedText;

import java.util.List;

class ShortTeXGenerator {

    String generate(List<FormattedText> content) {
        if (content.isEmpty()) {
            return "";
        }

        final StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (FormattedText section : content) {
            appendTo(sb, section, first);
            first = false;
        }
        return sb.toString();
    }

    private void appendTo(StringBuilder sb, FormattedText section, boolean first) {
        final String styles = getStyles(section);
        // Escapes braces so they are not read as group delimiters, so "{a}" becomes "\{a\}".
        final String content = section.getContent().replaceAll("\\{", "\\\\{").replaceAll("}", "\\\\}");

        // "\n" here is the two-character marker for no styling. The first unstyled section gets no
        // separator, so sections "a" and "b" without fonts give "a\nb".
        if ("\\n".equals(styles)) {
            if (!first) {
                sb.append(styles);
            }
            sb.append(content);
        } else {
            sb.append(styles);
            sb.append("{");
            sb.append(content);
            sb.append("}");
        }
    }

    private String getStyles(FormattedText section) {
        final NoamFont font = section.getFont().orElse(null);
        if (null == font) {
            return "\\n";
        }

        // Codes are appended in a fixed order: small, bold, italic, then sub- or superscript. An
        // 8-point bold italic superscript "x" yields "\m\b\i\S{x}".
        final StringBuilder sb = new StringBuilder();
        addSmall(sb, font);
        addBold(sb, font);
        addItalic(sb, font);
        addSuperScript(sb, font);

        if (!sb.isEmpty()) {
            return sb.toString();
        } else {
            return "\\n";
        }
    }

    private void addSuperScript(StringBuilder sb, NoamFont font) {
        if (NoamFont.Superscript.SUBSCRIPT == font.getSuperScript()) {
            sb.append("\\s");
        }
        if (NoamFont.Superscript.SUPERSCRIPT == font.getSuperScript()) {
            sb.append("\\S");
        }
    }

    private void addItalic(StringBuilder sb, NoamFont font) {
        if (font.isItalic()) {
            sb.append("\\i");
        }
    }

    private void addBold(StringBuilder sb, NoamFont font) {
        if (font.isBold()) {
            sb.append("\\b");
        }
    }

    private void addSmall(StringBuilder sb, NoamFont font) {
        if (font.getSize() < 10) {
            sb.append("\\m");
        }
    }

}
