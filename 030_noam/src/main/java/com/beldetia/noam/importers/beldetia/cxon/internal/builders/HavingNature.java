package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

/**
 * Denotes a component that has nature.
 *
 */
public interface HavingNature {

    /**
     * Takes the raw nature text. MoleculeBuilder only logs it.
     */
    void setNature(String nature);
}
