package com.beldetia.noam.model.display;

/**
 * Meaning of the down wedge bond.
 */
public enum DownWedge {
    MDL, OWUS
}
