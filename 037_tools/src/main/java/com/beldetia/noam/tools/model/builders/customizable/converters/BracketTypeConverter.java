package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.graphical.Bracket;

/**
 * Converts a format's bracket type value to the model's.
 */
public interface BracketTypeConverter {

    Bracket.BracketType convert(String bracketType);
}
