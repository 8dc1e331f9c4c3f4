/*
 * Turns an operator string into the DataQueryOperator constant with exactly that name.
 */
package com.beldetia.noam.importers.beldetia.cxon;

import com.beldetia.noam.model.data.DataQueryOperator;
import com.beldetia.noam.tools.model.builders.converter.QueryOpConverter;

class CxonQueryOpConverter implements QueryOpConverter {

    @Override
    public DataQueryOperator convert(String str) {
        // The match is case-sensitive: an unknown name throws IllegalArgumentException and null
        // throws NullPointerException.
        return DataQueryOperator.valueOf(str);
    }

}
