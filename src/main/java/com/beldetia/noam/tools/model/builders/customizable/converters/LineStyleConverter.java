package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.graphical.LineStyle;

/**
 * Converts a format's line style value to the model's.
 */
public interface LineStyleConverter {

    LineStyle convert(String lineStyle);
}
