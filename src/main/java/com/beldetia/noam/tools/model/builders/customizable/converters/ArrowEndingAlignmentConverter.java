package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.graphical.ArrowEndingStyle;

/**
 * Converts a format's arrow ending alignment value to the model's.
 */
public interface ArrowEndingAlignmentConverter {

    ArrowEndingStyle.Alignment convert(String alignment);
}
