package com.beldetia.search.transformation;

import beldetia.struc.Molecule;

/**
 * Transforms a molecule in place before a search, e.g. aromatizes or standardizes it.
 */
public interface Transformer {

    /**
     * @param mol the molecule, changed in place
     * @return the atom index maps between the molecule before and after the transformation
     * @throws TransformationException if the molecule cannot be transformed
     */
    AtomIndexMapper transform(Molecule mol) throws TransformationException;
}
