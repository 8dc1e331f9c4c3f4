package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.data.DataQueryOperator;

/**
 * Converts a format's data query operator value to the model's.
 */
public interface QueryOpConverter {

    DataQueryOperator convert(String queryOperator);
}
