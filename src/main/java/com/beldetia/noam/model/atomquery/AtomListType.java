package com.beldetia.noam.model.atomquery;

/**
 * Whether an atom list matches any of its elements or none of them.
 */
public enum AtomListType {
    ANY_OF, NONE_OF
}
