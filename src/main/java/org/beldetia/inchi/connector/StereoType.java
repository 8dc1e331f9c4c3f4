package org.beldetia.inchi.connector;

/**
 * Kinds of stereo elements InChI knows.
 */
public enum StereoType {
    TETRAHEDRAL,
    DOUBLE_BOND,
    ALLENE
}
