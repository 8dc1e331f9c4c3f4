/*
 * Closed set of three contexts, FRAGMENT, BOND and ATOM, where attached data can apply.
 */
package com.beldetia.noam.model.data;

public enum AttachedDataContext {
    FRAGMENT,
    BOND,
    ATOM
}
