/*
 * Finds any bond-like element in one molecule by reference id. It tries plain bonds first, then
 * complex coordinate bonds, then position variation bonds, and returns the first kind that
 * matches.
 */
package com.beldetia.noam.model.utility.finder;

import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.ComplexCoordinateBond;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.PositionVariationBond;

import java.util.Optional;

class MoleculeBondLikeFinder implements ContainerElementFinder<Molecule, BondLike> {
    @Override
    public Optional<BondLike> find(Molecule molecule, String referenceId) {
        Optional<Bond> result = molecule.findBond(referenceId);
        if(result.isPresent()) {
            // The value is wrapped again because an Optional<Bond> is not an Optional<BondLike>;
            // each bond kind below needs the same widening.
            return Optional.of(result.get());
        }

        Optional<ComplexCoordinateBond> complexCoordinateBond = findComplexCoordinateBond(molecule, referenceId);
        if(complexCoordinateBond.isPresent()) {
            return Optional.of(complexCoordinateBond.get());
        }

        Optional<PositionVariationBond> positionVariationBond = findPositionVariationBond(molecule, referenceId);
        // orElse(null) followed by ofNullable widens the type to BondLike and still gives empty
        // when nothing matched.
        return Optional.ofNullable(positionVariationBond.orElse(null));
    }

    /**
     * Ids are matched ignoring case, and the first matching bond in the molecule's list wins; the
     * same holds for position variation bonds.
     */
    Optional<ComplexCoordinateBond> findComplexCoordinateBond(Molecule molecule, String referenceId){
        return molecule.getComplexCoordinateBonds()
                .stream()
                .filter(ccb -> ccb.getReferenceId()
                                  .equalsIgnoreCase(referenceId)
                ).findFirst();
    }

    Optional<PositionVariationBond> findPositionVariationBond(Molecule molecule, String referenceId) {
        return molecule.getPositionVariationBonds()
                .stream()
                .filter(pvb -> pvb.getReferenceId()
                        .equalsIgnoreCase(referenceId)
                ).findFirst();
    }
}
