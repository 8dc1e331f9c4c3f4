package com.beldetia.search.model;

import beldetia.struc.Molecule;

/**
 * A {@link ChemicalStructure} holding a molecule.
 */
public class MoleculeGraphWrapper implements ChemicalStructure {

    private final Molecule molecule;

    /**
     * @param molecule the molecule (not copied)
     */
    public MoleculeGraphWrapper(Molecule molecule) {
        this.molecule = molecule;
    }

    @Override
    public Molecule asMolecule() {
        return molecule;
    }
}
