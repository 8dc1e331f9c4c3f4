package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.model.Molecule;

/**
 * Interface for model objects which can have constructed molecules.
 *
 */
public interface HavingMolecules {

    /**
     * Effect depends on the implementer: append to a list, keep only the first scaffold, or add an
     * alternative.
     */
    void add(Molecule molecule);
}
