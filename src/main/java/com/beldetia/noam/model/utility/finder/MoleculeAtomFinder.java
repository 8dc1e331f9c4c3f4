/*
 * Lets the search run once per molecule by handing each molecule's atom lookup to the
 * container-finder contract.
 */
package com.beldetia.noam.model.utility.finder;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Molecule;

import java.util.Optional;

class MoleculeAtomFinder implements ContainerElementFinder<Molecule, Atom> {
    @Override
    public Optional<Atom> find(Molecule molecule, String referenceId) {
        return molecule.findAtom(referenceId);
    }
}
