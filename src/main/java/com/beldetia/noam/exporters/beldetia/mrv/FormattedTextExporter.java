/*
 * Turns a list of formatted text sections into one string of runs and writes it with a single
 * append. Each run is a brace-wrapped, comma-separated attribute list followed by the encoded
 * text. One FontAttributes instance is shared by every section in an export call. Each get helper
 * compares the section's font with that instance, updates it, and returns a value only when the
 * attribute changed, so a run carries just the differences from the run before it. The sections
 * must therefore be handled in list order.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.display.NoamFont.Superscript;
import com.beldetia.noam.model.text.FormattedText;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

class FormattedTextExporter extends ExporterSupport {

    private static final Logger LOGGER = LoggerFactory.getLogger(FormattedTextExporter.class);

    /**
     * SCALE_DEFAULT goes with a nonzero subL and SCALE_RESTORE with subL=0; DY is the vertical
     * shift per subL step.
     */
    private static final float SCALE_DEFAULT = 0.7f;
    private static final float SCALE_RESTORE = 1.0f;
    private static final float DY = 0.6f;

    private final List<FormattedText> sections;

    FormattedTextExporter(List<FormattedText> sections, DocumentWriter writer) {
        super(writer);
        // The list itself may not be null or empty, but sections with empty content are allowed
        // and are skipped at export.
        Objects.requireNonNull(sections, "Null section is not allowed.");
        if (sections.isEmpty()) {
            throw new IllegalArgumentException("Empty section is not allowed.");
        }
        this.sections = sections;
    }

    @Override
    public void export() {
        StringBuilder cdata = new StringBuilder();
        // A new instance is created on each call, so the first section writes all of its font
        // attributes.
        FontAttributes previous = new FontAttributes();
        // Empty sections are dropped before formatting, so they write no run and leave the tracked
        // state untouched.
        sections.stream()
                .filter(s -> !s.getContent().isEmpty())
                .forEach(s -> appendCDataSection(s, cdata, previous));
        append(cdata.toString());
    }

    private void appendCDataSection(FormattedText section, StringBuilder cdata, FontAttributes previous) {

        cdata.append("{");

        // A missing font is passed on as null, which the helpers read as plain text: superscript,
        // bold and italic switch off if they were on, while family and size keep their last
        // values.
        NoamFont font = section.getFont().orElse(null);

        Optional<String> superScriptOpt = getSuperScript(previous, font);
        superScriptOpt.ifPresent(superScript -> cdata.append("subL=").append(superScript).append(","));

        // Color is not tracked, so it is written for every section that has one.
        section.getColor().ifPresent(color -> cdata.append("fg=").append(color.getValue()).append(","));

        Optional<String> familyOpt = getFontFamily(previous, font);
        familyOpt.ifPresent(family -> cdata.append("font=").append(family).append(","));

        Optional<String> boldOpt = getBold(previous, font);
        boldOpt.ifPresent(bold -> cdata.append(bold).append(","));

        Optional<String> italicOpt = getItalic(previous, font);
        italicOpt.ifPresent(italic -> cdata.append(italic).append(","));

        Optional<Integer> sizeOpt = getSize(previous, font);
        sizeOpt.ifPresent(size -> cdata.append("size=").append(size).append(","));

        // dy-scale values respect the values of subL
        superScriptOpt.ifPresent(superScript -> {
            // Returning to normal writes scale=1.0 with no trailing comma; a shift writes the
            // reduced scale and dy=subL*DY, so "1" gives 0.6 and "-1" gives -0.6.
            if (superScript.equals("0")) {
                cdata.append("scale=").append(SCALE_RESTORE);
            } else {
                cdata.append("scale=").append(SCALE_DEFAULT).append(",");
                cdata.append("dy=").append((Integer.parseInt(superScript) * DY));
            }
        });

        // The last character is a comma only when the last piece came from the comma-terminated
        // attributes; after scale or dy, or when the builder still ends in "{", the else branch
        // logs instead.
        if (cdata.lastIndexOf(",") == cdata.length() - 1) {
            // drop the trailing comma
            cdata.deleteCharAt(cdata.length() - 1);
        } else {
            LOGGER.warn("Invalid superscript formatting case for '{}'. No subL/scale/dy are added.", section.getContent());
        }

        cdata.append("}");
        cdata.append(encode(section.getContent()));
    }

    /**
     * Only transitions produce output. Leaving a shift gives "0" and resets the state to NONE.
     * Entering or changing a shift stores the new kind and gives "1" for SUPERSCRIPT or "-1" for
     * any other kind.
     */
    private Optional<String> getSuperScript(FontAttributes previous, NoamFont font) {
        if (font == null || font.getSuperScript() == Superscript.NONE) {
            if (previous.superScript == null || previous.superScript == Superscript.NONE) {
                return Optional.empty();
            }
            previous.superScript = Superscript.NONE;
            return Optional.of("0");
        }

        if (font.getSuperScript() == previous.superScript) {
            return Optional.empty();
        }
        previous.superScript = font.getSuperScript();
        return font.getSuperScript() == Superscript.SUPERSCRIPT ? Optional.of("1") : Optional.of("-1");
    }

    private Optional<String> getFontFamily(FontAttributes previous, NoamFont font) {
        if (font == null) {
            return Optional.empty();
        }
        if (font.getFontFamily().equals(previous.family)) {
            return Optional.empty();
        }
        String fontFamily = font.getFontFamily();
        previous.family = fontFamily;
        return Optional.of(fontFamily);
    }

    /**
     * Bold is three-valued, and null means it was never written. A first font that is not bold
     * leaves it null and writes nothing. After that, changes write bold or nobold: bold, then no
     * font, then bold gives bold, nobold, bold.
     */
    private Optional<String> getBold(FontAttributes previous, NoamFont font) {
        if (font == null) {
            if (previous.bold != null && previous.bold) {
                previous.bold = false;
                return Optional.of("nobold");
            }
            return Optional.empty();
        }
        if (previous.bold == null) {
            if (font.isBold()) {
                previous.bold = true;
            }
            return font.isBold() ? Optional.of("bold") : Optional.empty();
        }
        if (Boolean.valueOf(font.isBold()).equals(previous.bold)) {
            return Optional.empty();
        }
        previous.bold = font.isBold();
        return font.isBold() ? Optional.of("bold") : Optional.of("nobold");
    }

    /**
     * Same three-valued scheme as getBold, using italic and noitalic.
     */
    private Optional<String> getItalic(FontAttributes previous, NoamFont font) {
        if (font == null) {
            if (previous.italic != null && previous.italic) {
                previous.italic = false;
                return Optional.of("noitalic");
            }
            return Optional.empty();
        }
        if (previous.italic == null) {
            if (font.isItalic()) {
                previous.italic = true;
            }
            return font.isItalic() ? Optional.of("italic") : Optional.empty();
        }
        if (Boolean.valueOf(font.isItalic()).equals(previous.italic)) {
            return Optional.empty();
        }
        previous.italic = font.isItalic();
        return font.isItalic() ? Optional.of("italic") : Optional.of("noitalic");
    }

    private Optional<Integer> getSize(FontAttributes previous, NoamFont font) {
        if (font == null) {
            return Optional.empty();
        }
        if (previous.size != null && font.getSize() == previous.size) {
            return Optional.empty();
        }
        previous.size = font.getSize();
        return Optional.of(font.getSize());
    }

    /**
     * A backslash before n or r stays single so the pair remains an escape; any other backslash,
     * including a trailing one, is doubled.
     */
    private String encode(String text) {
        StringBuilder encoded = new StringBuilder();

        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);

            if (c == '\\') {
                if (i < text.length() - 1) {
                    // not the last char
                    char nextChar = text.charAt(i + 1);
                    if (nextChar == 'n' || nextChar == 'r') {
                        encoded.append('\\');
                    } else {
                        encoded.append("\\\\");
                    }
                } else {
                    encoded.append("\\\\");
                }
            } else if (c == '{') {
                encoded.append("\\{");
            } else if (c != (c & 0x7F)) {
                encoded.append("\\u");
                String s = "000" + Integer.toString(c, 16);
                encoded.append(s.substring(s.length() - 4));
            } else {
                encoded.append(c);
            }
        }

        return encoded.toString();
    }

    /**
     * Last written value of each tracked attribute; null means it has not been written yet in this
     * export.
     */
    private static class FontAttributes {
        Superscript superScript;
        Boolean bold;
        Boolean italic;
        String family;
        Integer size;
    }
}
