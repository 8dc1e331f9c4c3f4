package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.display.FontWrapper;
import com.beldetia.noam.model.text.FormattedText;

import java.awt.font.TextAttribute;

/**
 * A structure holding the values for font styling - font name, size, emphasis.
 *
 *
 */

public class SKCFontStyle {
    /**
     * Do the fontName.
     */
    private final String fontName;
    /**
     * Do the fontSize.
     */
    private final short fontSizeInDecipoints;
    /**
     * Do the emphasis.
     */
    private final byte emphasis;

    /**
     * Do the constructor.
     * @param fontName Do the fontName.
     * @param fontSizeInDecipoints Do the fontSize.
     * @param emphasis Do the emphasis.
     */
    public SKCFontStyle(final String fontName, final short fontSizeInDecipoints, final byte emphasis) {
        this.fontName = fontName;
        this.fontSizeInDecipoints = fontSizeInDecipoints;
        this.emphasis = emphasis;
    }

    /**
     * @return fontName.
     */
    public String getFontName() {
        return fontName;
    }

    /**
     * @return fontSizeInDecipoints.
     */
    public short getFontSizeInDecipoints() {
        return fontSizeInDecipoints;
    }

    /**
     * @return emphasis.
     */
    public byte getEmphasis() {
        return emphasis;
    }

    /**
     *
     * @param text text
     * @return FormattedText
     */
    FormattedText formatText(final String text) {
        // Bit 0x20 of emphasis marks formula text. The remaining bits are read in appendToWrapper.
        final boolean isFontFormula = 32 == (0x20 & emphasis);
        final FormattedText result = new FormattedText();
        result.setContent(text);
        result.setFormula(isFontFormula);
        final FontWrapper fontWrapper = new FontWrapper();
        appendToWrapper(fontWrapper);
        result.setFont(fontWrapper);
        return result;
    }

    /**
     *
     * @param wrapper wrapper
     */
    void appendToWrapper(final FontWrapper wrapper) {
        // The font size is stored in decipoints.
        final int fontSize = fontSizeInDecipoints / 10;
        // The integer division above drops the fraction, so 125 decipoints gives size 12. Emphasis
        // bits are 1 bold, 2 italic, 4 underline, 8 superscript and 16 subscript.
        final boolean isFontBold = 1 == (1 & emphasis);
        final boolean isFontItalics = 2 == (2 & emphasis);
        final boolean isFontUnderScore = 4 == (4 & emphasis);
        final boolean isFontSuperscript = 8 == (8 & emphasis);
        final boolean isFontSubscript = 16 == (0x10 & emphasis);

        wrapper.decodeFont(fontName, new TextAttribute[] {});
        wrapper.setSize(fontSize);
        wrapper.setBold(isFontBold);
        wrapper.setItalic(isFontItalics);
        wrapper.setUnderline(isFontUnderScore);
        wrapper.setSuperScript(getSuperscript(isFontSuperscript, isFontSubscript));
    }

    /**
     * Do the getting the relevant super-/subscript state.
     * @param isFontSuperscript isFontSuperscript
     * @param isFontSubscript isFontSubscript
     * @return Superscript
     */
    private FontWrapper.Superscript getSuperscript(final boolean isFontSuperscript, final boolean isFontSubscript) {
        // If both bits are set, superscript takes precedence and subscript is ignored.
        if (isFontSuperscript) {
            return FontWrapper.Superscript.SUPERSCRIPT;
        }
        if (isFontSubscript) {
            return FontWrapper.Superscript.SUBSCRIPT;
        }
        return FontWrapper.Superscript.NONE;
    }

    @Override
    public boolean equals(final Object obj) {
        // instanceof is also false for null, so equals(null) returns false.
        if (!(obj instanceof SKCFontStyle)) {
            return false;
        }

        final SKCFontStyle other = (SKCFontStyle) obj;

        // This expects a non-null fontName; a null name throws here and in hashCode.
        return fontName.equals(other.fontName)
                && fontSizeInDecipoints == other.fontSizeInDecipoints
                && emphasis == other.emphasis;
    }

    @Override
    public int hashCode() {
        // This uses the same three fields as equals, so equal styles always hash alike.
        return fontName.hashCode() + fontSizeInDecipoints + emphasis;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SKCFontStyle(");
        sb.append("\"");
        sb.append(fontName);
        sb.append("\", ");
        sb.append(fontSizeInDecipoints);
        sb.append(", ");
        sb.append(emphasis);
        sb.append(")");

        return sb.toString();
    }
}
