package com.beldetia.noam.model.display;

/**
 * How the atoms of position variation bonds are highlighted.
 */
public enum PositionVariationHighlight {
    ON_ALL
}
