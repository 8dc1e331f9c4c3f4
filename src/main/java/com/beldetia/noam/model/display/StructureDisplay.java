package com.beldetia.noam.model.display;

/**
 * How structures are drawn.
 */
public enum StructureDisplay {
    SKELETAL
}
