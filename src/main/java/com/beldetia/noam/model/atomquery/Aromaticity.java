package com.beldetia.noam.model.atomquery;

/**
 * Aromaticity query property of an atom.
 */
public enum Aromaticity {
    ALIPHATIC, AROMATIC
}
