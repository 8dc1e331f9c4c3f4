package com.beldetia.noam.model.groups;

/**
 * MDL subtype of a general group.
 */
public enum MdlConventionGeneral {
    MER, MONOMER
}
