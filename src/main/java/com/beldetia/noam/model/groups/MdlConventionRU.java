package com.beldetia.noam.model.groups;

/**
 * MDL subtype of a repeating unit.
 */
public enum MdlConventionRU {
    LINK_NODE
}
