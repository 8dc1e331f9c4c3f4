package com.beldetia.noam.tools.model.builders.converter;

import com.beldetia.noam.model.data.DataQueryOperator;

/**
 * Maps a queryOp attribute value to a query operator.
 */
public interface QueryOpConverter {
    /**
     * It is not annotated as functional, but its single method still allows lambdas.
     */
    DataQueryOperator convert(String input);
}
