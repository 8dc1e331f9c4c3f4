package org.beldetia.inchi.connector;

/**
 * InChI parity of a stereo element over the order of its neighbours.
 */
public enum StereoParity {
    EVEN,
    ODD,
    UNKNOWN
}
