package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

/**
 * Denotes a component that has type.
 *
 */
public interface HavingType {

    /**
     * The text is matched to an enum constant name. Unknown names are logged or thrown, depending
     * on the implementer.
     */
    void setType(String type);
}
