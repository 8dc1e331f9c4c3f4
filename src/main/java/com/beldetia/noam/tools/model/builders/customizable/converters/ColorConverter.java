package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.graphical.Color;

/**
 * Converts a format's color value to the model's.
 */
public interface ColorConverter {

    Color convert(String color);
}
