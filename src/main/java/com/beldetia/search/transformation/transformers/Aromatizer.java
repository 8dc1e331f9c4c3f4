/*
 * Aromatizes a molecule in place with the molecule-graph method of its AromatizationMethod, then
 * returns an identity atom index map in both directions because aromatization keeps atom indexes.
 * GENERAL is the one instance the class creates, and it also reports its method through
 * AromatizationDataProvider.
 */
package com.beldetia.search.transformation.transformers;

import beldetia.struc.Molecule;

import com.beldetia.search.AromatizationMethod;
import com.beldetia.search.transformation.AromatizationDataProvider;
import com.beldetia.search.transformation.AtomIndexMapper;
import com.beldetia.search.transformation.Transformer;
import com.beldetia.search.transformation.util.ArrayBasedAtomIndexMapper;

/**
 * A transformer that aromatizes the molecule; atoms keep their indexes.
 */
public final class Aromatizer implements Transformer, AromatizationDataProvider {

    /** General aromatization. */
    public static final Transformer GENERAL = new Aromatizer(AromatizationMethod.GENERAL);

    private final AromatizationMethod method;

    private Aromatizer(AromatizationMethod method) {
        this.method = method;
    }

    @Override
    public AtomIndexMapper transform(Molecule mol) {
        mol.aromatize(method.getMoleculeGraphMethod());
        // The array is sized after aromatize runs, so it covers the final atom count; for 3 atoms
        // it is {0, 1, 2}.
        int[] identity = new int[mol.getAtomCount()];
        for (int i = 0; i < identity.length; i++) {
            identity[i] = i;
        }
        // The clone gives each direction its own array, because ArrayIntMapper keeps the array it
        // is given.
        return new ArrayBasedAtomIndexMapper(identity, identity.clone());
    }

    @Override
    public AromatizationMethod getAromatizationMethod() {
        return method;
    }
}
