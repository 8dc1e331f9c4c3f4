package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.bondquery.ReactingCenterType;

/**
 * Converts a format's reacting center type value to the model's.
 */
public interface ReactingCenterTypeConverter {

    ReactingCenterType convert(String reactingCenterType);
}
