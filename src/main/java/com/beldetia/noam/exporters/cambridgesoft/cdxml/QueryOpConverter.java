package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.data.DataQueryOperator;

import java.util.Optional;

/**
 * Attached data query operator to the value of the attachedDataSearchOperator object tag; NONE gives
 * empty.
 */
class QueryOpConverter {

    Optional<String> convert(DataQueryOperator operator) {
        if (operator == DataQueryOperator.NONE) {
            return Optional.empty();
        }
        return Optional.of(String.valueOf(operator.ordinal()));
    }
}
