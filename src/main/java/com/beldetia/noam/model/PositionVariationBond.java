package com.beldetia.noam.model;

import java.util.Set;

/**
 * Position variation bonds are bonds that represent position-variation.
 */
public interface PositionVariationBond extends BondLike {

    /**
     * Returns the start atoms of position variation bond.
     *
     * @return the start atoms of position variation bond.
     */
    Set<Atom> getStartAtoms();

    /**
     * Returns the end atoms of position variation bond.
     *
     * @return the end atoms of position variation bond.
     */
    Set<Atom> getEndAtoms();

    /**
     * Tells whether the bond is connected to the given atom.
     *
     * @param atom an atom of the structure.
     * @return true when the bond is connected to the atom.
     */
    boolean isConnectedTo(Atom atom);
}
