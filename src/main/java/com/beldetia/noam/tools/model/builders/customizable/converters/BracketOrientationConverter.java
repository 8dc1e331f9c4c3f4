package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.graphical.Bracket;

/**
 * Converts a format's bracket orientation value to the model's.
 */
public interface BracketOrientationConverter {

    Bracket.BracketOrientation convert(String orientation);
}
