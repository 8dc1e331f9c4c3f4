/*
 * Looks up a bond in one molecule by reference id, delegating to the molecule's own lookup; the
 * BiFunction form lets the generic document search reuse it.
 */
package com.beldetia.noam.tools.model.finder;

import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Molecule;

import java.util.Optional;
import java.util.function.BiFunction;

/**
 * Finds a bond of a molecule by its reference id.
 */
class BondInMoleculeFinder implements BiFunction<Molecule, String, Optional<Bond>> {

    Optional<Bond> find(Molecule molecule, String refId) {
        return molecule.findBond(refId);
    }

    @Override
    public Optional<Bond> apply(Molecule molecule, String refId) {
        // apply only forwards to find, so both paths give the same result.
        return find(molecule, refId);
    }
}
