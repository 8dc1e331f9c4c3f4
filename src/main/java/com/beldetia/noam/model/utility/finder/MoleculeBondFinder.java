/*
 * Lets the search run once per molecule by handing each molecule's bond lookup to the
 * container-finder contract.
 */
package com.beldetia.noam.model.utility.finder;

import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Molecule;

import java.util.Optional;

class MoleculeBondFinder implements ContainerElementFinder<Molecule, Bond> {
    @Override
    public Optional<Bond> find(Molecule molecule, String referenceId) {
        return molecule.findBond(referenceId);
    }
}
