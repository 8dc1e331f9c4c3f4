package com.beldetia.noam.model.display;

/**
 * How peptide sequences are labelled.
 */
public enum DisplayPeptide {
    ONE_LETTER, THREE_LETTER
}
