package com.beldetia.noam.model.bondquery;

/**
 * Reacting center property of a bond.
 */
public enum ReactingCenterType {
    NOT_CENTER, REACTING_CENTER, NO_CHANGE, MAKE_OR_BREAK, CHANGE, MAKE_AND_CHANGE
}
