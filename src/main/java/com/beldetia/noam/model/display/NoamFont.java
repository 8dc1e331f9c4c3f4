package com.beldetia.noam.model.display;

import java.util.Objects;

/**
 * The defaults are SansSerif, size 10, not bold, italic or underlined, and superscript NONE.
 */
public class NoamFont {

    private String family = "SansSerif";
    private int size = 10;
    private boolean italic = false;
    private boolean bold = false;
    private boolean underline = false;
    private Superscript superscript = Superscript.NONE;

    public NoamFont() {
    }

    /**
     * A font of the family with every other field at its default.
     */
    public NoamFont(String family) {
        this.family = family;
    }

    /**
     * Underline and superscript keep their defaults here.
     */
    public NoamFont(String family, boolean bold, boolean italic, int size) {
        this.family = family;
        this.bold = bold;
        this.italic = italic;
        this.size = size;
    }

    /**
     * The copy covers all six fields, the same set that equals and hashCode compare.
     */
    public NoamFont(NoamFont other) {
        this.family = other.family;
        this.bold = other.bold;
        this.size = other.size;
        this.italic = other.italic;
        this.underline = other.underline;
        this.superscript = other.superscript;
    }

    /**
     * <p>This method decodes the specification string of a font and sets the corresponding fields.</p>
     * <p>In a font specification string, the first element is the font
     * family name, then style information is formed by the words italic
     * and bold, and finally font size is specified by a number.
     * The substrings are separated by hyphens without any spaces between the two hyphens.</p>
     * @param fontSpec
     *            a string that specifies a font according to Font.decode.
     *
     * @throws NumberFormatException Thrown if the third part of the fontSpec is not a number.
     */
    public void decodeFont(String fontSpec) {
        // String.split drops trailing empty strings, so a spec made only of hyphens yields no
        // parts at all.
        String[] parts = fontSpec.split("-");

        // The third part is read first. If it is not a number, NumberFormatException escapes
        // before the family or style change.
        if (2 < parts.length) {
            this.size = Integer.parseInt(parts[2]);
        }

        // A numeric second part overwrites the size, so "Arial-14-12" ends at 14. "Arial-bold-12"
        // sets size 12, then bold.
        if (1 < parts.length) {
            try {
                this.size = Integer.parseInt(parts[1]);
            } catch (NumberFormatException ex) {
                this.setStyle(parts[1]);
            }
        }

        // The family is set last. This guard matters only for a hyphens-only spec, which leaves
        // the family unchanged.
        if (0 < parts.length) {
            this.family = parts[0];
        }
    }

    /**
     * Sets bold and italic flags from a style description.
     * @param s Style to be set.
     */
    private void setStyle(String s) {
        // Matching is case-insensitive and only ever sets flags, never clears them. "BoldItalic"
        // sets both.
        if (s.toLowerCase().contains("bold")) {
            this.bold = true;
        }
        if (s.toLowerCase().contains("italic")) {
            this.italic = true;
        }
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public void setBold(boolean isBold) {
        this.bold = isBold;
    }

    public boolean isBold() {
        return bold;
    }

    public void setItalic(boolean isItalic) {
        this.italic = isItalic;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setUnderline(boolean isUnderline) {
        this.underline = isUnderline;
    }

    public boolean isUnderline() {
        return underline;
    }

    /**
     * This clears only bold and italic; underline and superscript stay as they are.
     */
    public void setPlain() {
        setBold(false);
        setItalic(false);
    }

    public boolean isPlain() {
        return !isBold() && !isItalic();
    }

    public void setFontFamily(String family) {
        this.family = family;
    }

    public String getFontFamily() {
        return family;
    }

    /**
     * Communicates what kind of specific handling the given text should have
     */
    public enum Superscript {
        SUBSCRIPT, NONE, SUPERSCRIPT;
    }

    /**
     * Sets superScript state; null-safe variant
     * @param superScript
     */
    public void setSuperScript(Superscript superScript) {
        // Null is replaced by NONE, so this setter never leaves the field null.
        this.superscript = Objects.requireNonNullElse(superScript, Superscript.NONE);
    }

    public Superscript getSuperScript() {
        return superscript;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NoamFont noamFont = (NoamFont) o;
        // All six fields take part. hashCode uses the same set, so the two stay consistent.
        return size == noamFont.size && italic == noamFont.italic && bold == noamFont.bold && underline == noamFont.underline && Objects.equals(family, noamFont.family) && superscript == noamFont.superscript;
    }

    @Override
    public int hashCode() {
        return Objects.hash(family, size, italic, bold, underline, superscript);
    }

}
