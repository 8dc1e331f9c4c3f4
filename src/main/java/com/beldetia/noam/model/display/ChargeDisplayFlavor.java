package com.beldetia.noam.model.display;

/**
 * Where the charge of a group is drawn: on its atoms or on its bracket.
 */
public enum ChargeDisplayFlavor {
    ON_ATOMS, ON_BRACKET
}
