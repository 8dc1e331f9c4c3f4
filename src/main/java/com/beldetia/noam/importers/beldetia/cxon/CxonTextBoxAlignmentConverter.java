/*
 * Converts names to TextBox horizontal and vertical alignment constants via Enum.valueOf, so only
 * exact constant names are accepted and anything else throws.
 */
package com.beldetia.noam.importers.beldetia.cxon;

import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.tools.model.builders.converter.TextBoxAlignmentConverter;

class CxonTextBoxAlignmentConverter implements TextBoxAlignmentConverter {
    public TextBox.HorizontalAlignment convertHorizontalAlignment(String str) {
        return TextBox.HorizontalAlignment.valueOf(str);
    }

    public TextBox.VerticalAlignment convertVerticalAlignment(String str) {
        return TextBox.VerticalAlignment.valueOf(str);
    }
}
