/*
 * Treats a molecule as its only candidate, which matches when its reference id equals the
 * requested one, ignoring case.
 */
package com.beldetia.noam.model.utility.finder;

import com.beldetia.noam.model.Molecule;

import java.util.Optional;

class MoleculeMoleculeFinder implements ContainerElementFinder<Molecule, Molecule> {
    @Override
    public Optional<Molecule> find(Molecule molecule, String referenceId) {
        return molecule.getReferenceId().equalsIgnoreCase(referenceId) ?
                Optional.of(molecule) : Optional.empty();
    }
}
