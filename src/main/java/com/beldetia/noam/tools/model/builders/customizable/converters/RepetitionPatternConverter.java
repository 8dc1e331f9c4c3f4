package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.RepetitionPattern;

/**
 * Converts a format's repetition pattern value to the model's.
 */
public interface RepetitionPatternConverter {

    RepetitionPattern convert(String pattern);
}
