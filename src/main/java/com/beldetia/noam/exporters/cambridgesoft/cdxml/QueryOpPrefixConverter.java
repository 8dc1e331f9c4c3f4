package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.data.DataQueryOperator;

/**
 * Attached data query operator to the text written before the value, escaped for XML.
 */
class QueryOpPrefixConverter {

    String convert(DataQueryOperator operator) {
        return switch (operator) {
            case NONE -> "";
            case EQUAL_TO -> "=";
            case LESS_THAN -> "&lt;";
            case GREATER_THAN -> "&gt;";
            case LESS_THAN_OR_EQUAL_TO -> "&lt;=";
            case GREATER_THAN_OR_EQUAL_TO -> "&gt;=";
            case NOT -> "!=";
            case BETWEEN -> "between ";
            case LIKE -> "like ";
            case CONTAINS -> "contains ";
        };
    }
}
