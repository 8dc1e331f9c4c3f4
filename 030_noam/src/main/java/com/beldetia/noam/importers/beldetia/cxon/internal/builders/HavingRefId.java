package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

/**
 * Defines components that have a reference id.
 *
 */
public interface HavingRefId {

    /**
     * In these builders a null id makes build return empty.
     */
    void setRefId(String refId);

}
