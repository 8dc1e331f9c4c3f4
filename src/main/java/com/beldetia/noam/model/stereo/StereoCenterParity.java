package com.beldetia.noam.model.stereo;

/**
 * Parity of an atom stereo center.
 */
public enum StereoCenterParity {
    NONE, EVEN, ODD, UNKNOWN
}
