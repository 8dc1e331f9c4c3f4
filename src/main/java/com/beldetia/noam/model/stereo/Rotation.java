package com.beldetia.noam.model.stereo;

/**
 * Rotation of the ligands around a tetrahedral center.
 */
public enum Rotation {
    R, S, UNKNOWN
}
