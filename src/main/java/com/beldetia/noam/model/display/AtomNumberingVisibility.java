package com.beldetia.noam.model.display;

/**
 * Whether atom numbers are shown.
 */
public enum AtomNumberingVisibility {
    VISIBLE, HIDDEN
}
