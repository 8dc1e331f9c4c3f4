package com.beldetia.noam.tools.model.finder;

import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.Molecule;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.stream.Stream;

/**
 * Finds a bond-like element of a molecule by its reference id: a bond first, then a complex
 * coordinate bond, then a position variation bond.
 */
class BondLikeInMoleculeFinder implements BiFunction<Molecule, String, Optional<BondLike>> {

    @Override
    public Optional<BondLike> apply(Molecule molecule, String refId) {
        Optional<BondLike> bond = molecule.findBond(refId).map(BondLike.class::cast);
        if (bond.isPresent()) {
            return bond;
        }
        return Stream.concat(molecule.getComplexCoordinateBonds().stream(), molecule.getPositionVariationBonds().stream())
                .filter(bondLike -> bondLike.getReferenceId().equals(refId))
                .map(BondLike.class::cast)
                .findFirst();
    }
}
