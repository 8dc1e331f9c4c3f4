/*
 * Maps an MRV query operator string to a data query operator. It rejects a null or unrecognised
 * operator with IllegalArgumentException and never falls back to a default.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.model.data.DataQueryOperator;
import com.beldetia.noam.tools.model.builders.converter.QueryOpConverter;

public class MrvQueryOpConverter implements QueryOpConverter {
    @Override
    public DataQueryOperator convert(final String queryOp) {
        // Checked up front because toLowerCase on a null reference would otherwise throw
        // NullPointerException without this message.
        if(queryOp == null) {
            throw new IllegalArgumentException("Query operator cannot be null");
        }
        DataQueryOperator result;
        // Lower-casing lets "LIKE" or "Between" match. Symbolic operators arrive as entity text,
        // so "<=" is matched as "&lt;=".
        switch (queryOp.toLowerCase()) {
            // Case labels must stay in lower case to match the lower-cased input; a raw "<="
            // matches no case and ends in the exception below.
            case "=":
                result = DataQueryOperator.EQUAL_TO;
                break;
            case "&lt;":
                result = DataQueryOperator.LESS_THAN;
                break;
            case "&gt;":
                result = DataQueryOperator.GREATER_THAN;
                break;
            case "like":
                result = DataQueryOperator.LIKE;
                break;
            case "&lt;=":
                result = DataQueryOperator.LESS_THAN_OR_EQUAL_TO;
                break;
            case "&gt;=":
                result = DataQueryOperator.GREATER_THAN_OR_EQUAL_TO;
                break;
            // "&lt;&gt;" is the not-equal form and maps to NOT.
            case "&lt;&gt;":
                result = DataQueryOperator.NOT;
                break;
            case "between":
                result = DataQueryOperator.BETWEEN;
                break;
            case "contains":
                result = DataQueryOperator.CONTAINS;
                break;
            default:
                // The message keeps the input as it was spelled, not the lower-cased form used for
                // matching.
                throw new IllegalArgumentException("Unknown query operator: " + queryOp);
        }
        return result;
    }
}
