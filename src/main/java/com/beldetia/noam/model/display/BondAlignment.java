/*
 * Names four alignment choices for displaying a bond, DEFAULT among them.
 */
package com.beldetia.noam.model.display;

public enum BondAlignment {
    LEFT, RIGHT, CENTER, DEFAULT
}
