package com.beldetia.noam.model;

/**
 * Kind of structure.
 */
public enum MoleculeNature {

    /**
     * Normal molecule.
     */
    PLAIN,
    /**
     * Molecule is an abbreviation group.
     */
    GROUP,
    /**
     * Salt.
     */
    SALT,
    /**
     * Contains no structure.
     */
    NO_STRUCTURE;

}
