package com.beldetia.noam.model;

import java.util.Collection;

/**
 * Coordinate bond with several {@link Atom} on one side and only one on the other side.
 */
public interface ComplexCoordinateBond extends BondLike {

    /**
     * Start atoms of the bond.
     *
     * @return bond's start atoms
     */
    Collection<Atom> getStartAtoms();

    /**
     * End atom of the bond.
     *
     * @return bond's end atom
     */
    Atom getEndAtom();
}
