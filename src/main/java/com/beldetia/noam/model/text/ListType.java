package com.beldetia.noam.model.text;

/**
 * Enumeration for NOAM representation's list item type.
 */
public enum ListType {
    /**
     * A paragraph's list type stays null until setListType is called.
     */
    ORDERED,
    UNORDERED
}
