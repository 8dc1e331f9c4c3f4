package com.beldetia.noam.model.attacheddata;

/**
 * Attached data as the builders see it: the document's attached data, whose query operator can also be set from
 * this package's operator.
 */
public interface AttachedData extends com.beldetia.noam.model.data.AttachedData {

    /**
     * Sets the query operator of the same name.
     */
    default void setQueryOperator(final DataQueryOperator op) {
        setQueryOperator(op == null ? null : com.beldetia.noam.model.data.DataQueryOperator.valueOf(op.name()));
    }
}
