package com.beldetia.noam.model.display;

/**
 * How atom charges are drawn.
 */
public enum DisplayCharge {
    PLAIN, CIRCLED
}
