package org.beldetia.inchi.connector;

/**
 * Direction of a reaction read from an RInChI.
 */
public enum ReactionDirection {
    FORWARD,
    BACKWARD,
    EQUILIBRIUM
}
