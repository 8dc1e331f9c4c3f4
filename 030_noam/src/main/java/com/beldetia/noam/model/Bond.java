package com.beldetia.noam.model;

/**
 * Bond connects two atoms.
 */
public interface Bond extends BondLike {

    /**
     * Returns the start atom of the bond.
     *
     * @return the atom
     */
    Atom getStart();

    /**
     * Returns the end atom of the bond.
     *
     * @return the atom
     */
    Atom getEnd();
}
