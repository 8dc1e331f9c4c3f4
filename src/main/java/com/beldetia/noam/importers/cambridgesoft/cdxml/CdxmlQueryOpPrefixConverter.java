package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.data.DataQueryOperator;

/**
 * Gives the text that the CDXML exporter writes before an attached data value for its query
 * operator, so that the importer can take it off the displayed value. The operator comes as its
 * number (see {@link CdxmlQueryOpConverter}); no operator gives no prefix.
 */
final class CdxmlQueryOpPrefixConverter {

    /**
     * @param queryOperator the operator's number, null when the property has none
     * @throws IllegalArgumentException when the value is no operator number
     */
    String convert(String queryOperator) {
        if (queryOperator == null) {
            return "";
        }
        DataQueryOperator operator = new CdxmlQueryOpConverter().convert(queryOperator);
        return switch (operator) {
            case NONE -> "";
            case EQUAL_TO -> "=";
            case LESS_THAN -> "<";
            case GREATER_THAN -> ">";
            case LESS_THAN_OR_EQUAL_TO -> "<=";
            case GREATER_THAN_OR_EQUAL_TO -> ">=";
            case NOT -> "!=";
            case BETWEEN -> "between ";
            case LIKE -> "like ";
            case CONTAINS -> "contains ";
        };
    }
}
