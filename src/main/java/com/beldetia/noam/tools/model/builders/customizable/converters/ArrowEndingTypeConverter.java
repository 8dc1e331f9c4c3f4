package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.graphical.ArrowEndingStyle;

/**
 * Converts a format's arrow ending type value to the model's.
 */
public interface ArrowEndingTypeConverter {

    ArrowEndingStyle.Type convert(String type);
}
