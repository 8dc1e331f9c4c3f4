/*
 * Holds an immutable font description (name, size in decipoints and an emphasis bit mask) and
 * turns it into the model's font and text objects. formatText wraps a string in a FormattedText,
 * taking its formula flag from bit 0x20 and its font from appendToFont. appendToFont decodes the
 * trimmed name, converts the size to points and maps the lower emphasis bits to bold, italic,
 * underline and super- or subscript. equals and hashCode use all three fields.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.text.FormattedText;

/**
 * Font style
 */
public class SKCFontStyle {

    private final String fontName;

    private final short fontSizeInDecipoints;

    private final byte emphasis;

    /**
     * SKCFontStyle constructor
     *
     * @param fontName font-name-string
     * @param fontSizeInDecipoints font-size
     * @param emphasis font-style
     */
    public SKCFontStyle(String fontName, short fontSizeInDecipoints,
            byte emphasis) {
        this.fontName = fontName;
        this.fontSizeInDecipoints = fontSizeInDecipoints;
        this.emphasis = emphasis;
    }

    public String getFontName() {
        return fontName;
    }

    public short getFontSizeInDecipoints() {
        return fontSizeInDecipoints;
    }

    public byte getEmphasis() {
        return emphasis;
    }

    FormattedText formatText(final String text) {
        // Bit 0x20 marks formula text, so emphasis 0x21 gives a bold formula.
        boolean isFontFormula  = (0x20 == (0x20 & this.emphasis));

        FormattedText result = new FormattedText();
        result.setContent(text);
        result.setFormula(isFontFormula);

        NoamFont font = new NoamFont();
        appendToFont(font);

        result.setFont(font);

        return result;
    }

    void appendToFont(final NoamFont font) {
        // Integer division truncates: 125 decipoints becomes size 12, not 12.5.
        final int fontSize = fontSizeInDecipoints / 10;
        boolean isFontBold  = ( 1 == (1 & this.emphasis));
        boolean isFontItalics  = ( 2 == (2 & this.emphasis));
        boolean isFontUnderScore  = ( 4 == (4 & this.emphasis));
        boolean isFontSuperscript  = ( 8 == (8 & this.emphasis));
        boolean isFontSubscript  = ( 0x10 == (0x10 & this.emphasis));

        // fontName must be non-null here, and in equals and hashCode, or a NullPointerException is
        // thrown.
        font.decodeFont(this.fontName.trim());
        font.setSize(fontSize);
        font.setBold(isFontBold);
        font.setItalic(isFontItalics);
        font.setUnderline(isFontUnderScore);
        font.setSuperScript(getSuperscript(isFontSuperscript, isFontSubscript));
    }

    private NoamFont.Superscript getSuperscript(
            final boolean isFontSuperscript, final boolean isFontSubscript) {
        // Superscript is checked first, so emphasis 0x18, with both the 0x08 and 0x10 bits set,
        // yields SUPERSCRIPT.
        if (isFontSuperscript) {
            return NoamFont.Superscript.SUPERSCRIPT;
        } else if (isFontSubscript) {
            return NoamFont.Superscript.SUBSCRIPT;
        }
        return NoamFont.Superscript.NONE;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof SKCFontStyle)) {
            return false;
        }
        SKCFontStyle other = (SKCFontStyle) obj;
        return this.fontName.equals(other.fontName)
                && this.fontSizeInDecipoints == other.fontSizeInDecipoints
                && this.emphasis == other.emphasis;
    }

    @Override
    public int hashCode() {
        // The hash is a plain sum of the three fields, so equal styles always hash alike. Emphasis
        // is a signed byte, so 0x80 adds -128.
        return this.fontName.hashCode() + this.fontSizeInDecipoints + this.emphasis;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SKCFontStyle(");
        sb.append("\"");
        sb.append(this.fontName);
        sb.append("\", ");
        sb.append(this.fontSizeInDecipoints);
        sb.append(", ");
        sb.append(this.emphasis);
        sb.append(")");

        return sb.toString();
    }
}
