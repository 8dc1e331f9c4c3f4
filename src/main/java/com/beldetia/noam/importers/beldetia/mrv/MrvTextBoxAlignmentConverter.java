/*
 * Converts MRV text box alignment names to the model's horizontal and vertical alignment enums.
 * Horizontal names are looked up directly as constant names; vertical names go through an explicit
 * mapping with a fallback.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.tools.model.builders.converter.TextBoxAlignmentConverter;

/**
 * Definition of {@link TextBoxAlignmentConverter} for MRV parsing.
 */
class MrvTextBoxAlignmentConverter implements TextBoxAlignmentConverter {

    @Override
    public TextBox.HorizontalAlignment convertHorizontalAlignment(String horizontalAlignment) {
        // valueOf needs the exact constant name and throws IllegalArgumentException for any other
        // string, so there is no default here.
        return TextBox.HorizontalAlignment.valueOf(horizontalAlignment);
    }

    @Override
    public TextBox.VerticalAlignment convertVerticalAlignment(String verticalAlignment) {
        final TextBox.VerticalAlignment result;
        // CENTER becomes MIDDLE, and anything unlisted, including "TOP", falls back to TOP; a null
        // argument throws NullPointerException at the switch.
        switch (verticalAlignment) {
            case "BOTTOM": {
                result = TextBox.VerticalAlignment.BOTTOM;
                break;
            }
            case "CENTER": {
                result = TextBox.VerticalAlignment.MIDDLE;
                break;
            }
            default: {
                result = TextBox.VerticalAlignment.TOP;
                break;
            }
        }
        return result;
    }
}
