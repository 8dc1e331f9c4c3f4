package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.Molecule;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class MoleculeListBuilder implements Builder<List<Molecule>>, HavingMolecules {

    private final List<Molecule> moleculeList = new ArrayList<>();

    @Override
    public void add(Molecule molecule) {
        moleculeList.add(molecule);
    }

    /**
     * {@inheritDoc}
     * @return an {@link Optional} containing the list of molecules. If no molecules are found (or added)
     *         to the builder an empty {@link Optional} is returned.
     */
    @Override
    public Optional<List<Molecule>> build() {
        // The returned list is the builder's own list, not a copy, so molecules added after
        // build() also appear in it.
        return (moleculeList.isEmpty()) ? Optional.empty() : Optional.of(moleculeList);
    }

}
