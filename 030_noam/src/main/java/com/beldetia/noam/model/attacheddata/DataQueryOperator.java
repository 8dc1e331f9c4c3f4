package com.beldetia.noam.model.attacheddata;

/**
 * Query operator of attached data, by the names the builders and converters use. Same constants as
 * {@link com.beldetia.noam.model.data.DataQueryOperator}, which the attached data stores.
 */
public enum DataQueryOperator {
    NONE,
    EQUAL_TO,
    LESS_THAN,
    GREATER_THAN,
    LESS_THAN_OR_EQUAL_TO,
    GREATER_THAN_OR_EQUAL_TO,
    NOT,
    BETWEEN,
    LIKE,
    CONTAINS
}
