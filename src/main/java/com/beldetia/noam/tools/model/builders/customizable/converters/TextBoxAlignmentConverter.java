package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.graphical.TextBox;

/**
 * Converts a format's text box alignment value to the model's.
 */
public interface TextBoxAlignmentConverter {

    TextBox.HorizontalAlignment convert(String alignment);
}
