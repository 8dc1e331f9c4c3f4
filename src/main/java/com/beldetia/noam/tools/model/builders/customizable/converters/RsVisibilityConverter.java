package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.display.RsVisibility;

/**
 * Converts a format's R/S label visibility value to the model's.
 */
public interface RsVisibilityConverter {

    RsVisibility convert(String rsVisibility);
}
