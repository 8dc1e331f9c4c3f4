package com.beldetia.noam.model.stereo;

/**
 * Stereo configuration of a double bond.
 */
public enum StereoCenterBondType {
    NONE, CIS, TRANS, CIS_OR_TRANS, UNKNOWN
}
