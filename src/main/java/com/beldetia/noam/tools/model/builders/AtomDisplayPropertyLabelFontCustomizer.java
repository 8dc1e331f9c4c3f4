/*
 * Sets a label font on AtomDisplayProperties, either the general one or one atom's own. It first
 * switches that font on, then copies attributes from the given font into the font the properties
 * hold. The caller's font object is only read, never stored, so later changes to it do not reach
 * the display properties.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;

/**
 * @hidden
 */
public final class AtomDisplayPropertyLabelFontCustomizer {

    private final AtomDisplayProperties atomDisplayProperties;

    /**
     * @hidden
     */
    public AtomDisplayPropertyLabelFontCustomizer(AtomDisplayProperties atomDisplayProperties) {
        this.atomDisplayProperties = atomDisplayProperties;
    }

    /**
     * @hidden
     */
    public void setLabelFont(NoamFont labelFont) {
        // Toggling first makes the properties hold a font to copy into; the orElseThrow covers the
        // case where none appears.
        atomDisplayProperties.toggleLabelFont(true);
        NoamFont font = atomDisplayProperties.getLabelFont()
                .orElseThrow(() -> new CodeShouldBeUnreachableException("Individual atom font is just toggled and still nonexistent"));
        copyAllAttributes(labelFont, font);
    }

    /**
     * @hidden
     */
    public void setIndividualAtomFont(Atom atom, NoamFont labelFont) {
        // Same sequence as setLabelFont, but the toggled and filled font belongs to the given atom
        // only.
        atomDisplayProperties.toggleIndividualAtomFont(atom, true);
        NoamFont font = atomDisplayProperties.getAtomFont(atom)
                .orElseThrow(() -> new CodeShouldBeUnreachableException("Individual atom font is just toggled and still nonexistent"));
        copyAllAttributes(labelFont, font);
    }

    private void copyAllAttributes(NoamFont from, NoamFont to) {
        to.setFontFamily(from.getFontFamily());
        to.setSize(from.getSize());
        to.setBold(from.isBold());
        to.setItalic(from.isItalic());
        to.setUnderline(from.isUnderline());
        to.setSuperScript(from.getSuperScript());
    }

}
