package com.beldetia.noam.model.display;

/**
 * Which CIP (R/S) labels are shown.
 */
public enum RsVisibility {
    ALL_POSSIBLE, NONE
}
