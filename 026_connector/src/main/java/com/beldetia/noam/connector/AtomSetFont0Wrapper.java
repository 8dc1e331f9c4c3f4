/*
 * Binds a font wrapper to atom set 0 of an MDocument: construction copies that set's font
 * attributes in, or writes the wrapper's font out when the set has none, and each later attribute
 * update writes the font back.
 */
package com.beldetia.noam.connector;

import beldetia.struc.MDocument;
import beldetia.struc.graphics.MFont;

import com.beldetia.noam.model.display.FontWrapper;

import java.awt.font.TextAttribute;

public class AtomSetFont0Wrapper extends FontWrapper {

    private final MDocument document;

    AtomSetFont0Wrapper(MDocument document) {
        this.document = document;

        MFont docOriginalFont = document.getAtomSetFont(0);

        if (null != docOriginalFont) {
            docOriginalFont.getAWTFont().getAttributes().forEach(this::updateAttribute);
        } else {
            updateDocument();
        }
    }

    private final void updateDocument() {
        document.setAtomSetFont(0, new MFont(getFont()));
    }

    @Override
    public void updateAttribute(TextAttribute attribute, Object value) {
        super.updateAttribute(attribute, value);
        // The field is still null if the superclass constructor calls this method.
        if (null != document) {
            updateDocument();
        }
    }
}
