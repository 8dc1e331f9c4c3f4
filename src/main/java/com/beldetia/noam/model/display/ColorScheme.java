package com.beldetia.noam.model.display;

/**
 * Atom coloring scheme of a document.
 */
public enum ColorScheme {
    MONOCHROME, CPK
}
