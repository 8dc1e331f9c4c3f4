package com.beldetia.noam.model;

/**
 * How the chiral flag of a molecule is read.
 */
public enum ChiralityInterpretation {
    ABSOLUTE, UNKNOWN
}
