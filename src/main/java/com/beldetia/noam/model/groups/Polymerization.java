package com.beldetia.noam.model.groups;

/**
 * Arrangement of the repeating units of a copolymer.
 */
public enum Polymerization {
    ALTERNATING, BLOCK, RANDOM
}
