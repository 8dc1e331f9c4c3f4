/*
 * Looks up an atom in one molecule by reference id, delegating to the molecule's own lookup; the
 * BiFunction form lets the generic document search reuse it.
 */
package com.beldetia.noam.tools.model.finder;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Molecule;

import java.util.Optional;
import java.util.function.BiFunction;

/**
 * Finds an atom of a molecule by its reference id.
 */
class AtomInMoleculeFinder implements BiFunction<Molecule, String, Optional<Atom>> {

    Optional<Atom> find(Molecule molecule, String refId) {
        return molecule.findAtom(refId);
    }

    @Override
    public Optional<Atom> apply(Molecule molecule, String refId) {
        // apply only forwards to find, so both paths give the same result.
        return find(molecule, refId);
    }
}
