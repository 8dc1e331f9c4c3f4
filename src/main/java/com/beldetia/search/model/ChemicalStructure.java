package com.beldetia.search.model;

import beldetia.struc.Molecule;

/**
 * A structure handed to the search.
 */
public interface ChemicalStructure {

    /**
     * @return the structure as a molecule
     */
    Molecule asMolecule();
}
