package com.beldetia.noam.model.stereo;

/**
 * Configuration of the ligands of a double bond.
 */
public enum Configuration {
    CIS, TRANS
}
