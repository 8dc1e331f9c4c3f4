package com.beldetia.noam.tools.model.builders.converter;

import com.beldetia.noam.model.graphical.TextBox;

/**
 * It has two abstract methods, so unlike the other converters it cannot be a lambda; horizontal
 * and vertical alignment are converted separately.
 */
public interface TextBoxAlignmentConverter {

    /**
     * Converts {@code @halign} string to {@code HorizontalAlignment} enum.
     * @param horizontalAlignment A valid string value. Shouldn't be {@code null}.
     * @return a {@code HorizontalAlignment} enum converted from the value of {@code horizontalAlignment} string.
     */
    TextBox.HorizontalAlignment convertHorizontalAlignment(String horizontalAlignment);

    /**
     * Converts {@code @valign} string to {@code VerticalAlignment} enum.
     * @param verticalAlignment A valid string value. Shouldn't be {@code null}.
     * @return a {@code VerticalAlignment} enum converted from the value of {@code verticalAlignment} string.
     */
    TextBox.VerticalAlignment convertVerticalAlignment(String verticalAlignment);

}
