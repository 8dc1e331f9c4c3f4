/*
 * Matches a molecule only against its own reference id, without looking into its atoms or groups;
 * the support search applies it to each collected molecule.
 */
package com.beldetia.noam.tools.model.finder;

import com.beldetia.noam.model.Molecule;

import java.util.Optional;
import java.util.function.BiFunction;

/**
 * Matches the molecule itself by its reference id.
 */
class MoleculeInMoleculeFinder implements BiFunction<Molecule, String, Optional<Molecule>> {

    @Override
    public Optional<Molecule> apply(Molecule molecule, String refId) {
        return molecule.getReferenceId().equals(refId) ? Optional.of(molecule) : Optional.empty();
    }
}
