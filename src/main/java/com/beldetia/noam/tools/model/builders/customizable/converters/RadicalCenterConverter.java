package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.RadicalCenter;

/**
 * Converts a format's radical center value to the model's.
 */
public interface RadicalCenterConverter {

    RadicalCenter convert(String radicalCenter);
}
