package com.beldetia.noam.model;

import com.beldetia.noam.model.bondquery.BondQueries;

/**
 * Ordinary bond in molecular structure representation or any kind of bond-substitution in the model.
 * The chemical semantic of a bond is described by its {@link BondType}.
 */
public interface BondLike extends ModelElement, Groupable {

    /**
     * Get the type of the bond.
     *
     * @return type of the bond.
     */
    BondType getType();

    /**
     * Returns the bond queries of the bond
     *
     * @return the bond's queries
     */
    BondQueries getQueries();
}
