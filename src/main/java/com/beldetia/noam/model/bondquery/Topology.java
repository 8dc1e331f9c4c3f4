package com.beldetia.noam.model.bondquery;

/**
 * Topology query property of a bond.
 */
public enum Topology {
    IN_RING, IN_CHAIN
}
