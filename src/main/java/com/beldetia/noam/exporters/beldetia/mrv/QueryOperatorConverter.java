package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.data.DataQueryOperator;

/**
 * Writes a data query operator as the MRV "queryOp" attribute value, the inverse of the MRV
 * importer's query operator conversion. The XML-special characters are written as entities.
 */
class QueryOperatorConverter {

    String convert(DataQueryOperator operator) {
        switch (operator) {
            case EQUAL_TO:
                return "=";
            case LESS_THAN:
                return "&lt;";
            case GREATER_THAN:
                return "&gt;";
            case LESS_THAN_OR_EQUAL_TO:
                return "&lt;=";
            case GREATER_THAN_OR_EQUAL_TO:
                return "&gt;=";
            case NOT:
                return "&lt;&gt;";
            case BETWEEN:
                return "between";
            case LIKE:
                return "like";
            case CONTAINS:
                return "contains";
            default:
                return "";
        }
    }
}
