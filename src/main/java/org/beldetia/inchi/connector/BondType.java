package org.beldetia.inchi.connector;

/**
 * Bond types of the InChI input. UP, DOWN and UP_OR_DOWN are single bonds whose wedge points from
 * the start atom.
 */
public enum BondType {
    SINGLE,
    DOUBLE,
    TRIPLE,
    ALTERN,
    UP,
    DOWN,
    UP_OR_DOWN
}
