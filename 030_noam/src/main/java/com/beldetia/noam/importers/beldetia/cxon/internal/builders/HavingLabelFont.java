package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.model.display.FontWrapper;

/**
 * Indicates that the target shape has a label element (which has it's own
 * font which might differ than the parent).
 */
public interface HavingLabelFont {

    /**
     * Sets the font of the label alone, which may differ from the parent's.
     */
    void setLabelFont(FontWrapper font);
}
