package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.data.DataQueryOperator;
import com.beldetia.noam.tools.model.builders.converter.QueryOpConverter;

import java.util.Objects;

/**
 * Reads the query operator of a chemical property: the operator's number, in the order of
 * {@link DataQueryOperator}, which is how the CDXML exporter writes it (no operator is written for
 * {@code NONE}).
 */
final class CdxmlQueryOpConverter implements QueryOpConverter {

    /**
     * @throws IllegalArgumentException when the value is no operator number
     */
    @Override
    public DataQueryOperator convert(String queryOperator) {
        Objects.requireNonNull(queryOperator, "queryOperator cannot be null");
        DataQueryOperator[] operators = DataQueryOperator.values();
        try {
            int index = Integer.parseInt(queryOperator.trim());
            if (0 <= index && index < operators.length) {
                return operators[index];
            }
        } catch (NumberFormatException e) {
            // reported below like an index out of range
        }
        throw new IllegalArgumentException("Unknown query operator: " + queryOperator);
    }
}
