package com.beldetia.noam.importers.beldetia.cxon;

/**
 * Indicator for the role of a molecule in the chemical document.
 */
public enum MoleculeListRole {
    /**
     * Constants are declared in this order, so DEFAULT has ordinal zero.
     */
    DEFAULT,
    MOLECULE,
    REACTANT,
    AGENT,
    PRODUCT
}
