package com.beldetia.noam.model.stereo;

/**
 * Kind of stereo center an atom is.
 */
public enum StereoCenterType {
    NONE, TETRAHEDRAL, ALLENE, UNKNOWN
}
