/*
 * Collects molecules in the order they arrive and returns the list itself from build, or empty if
 * none were added.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.model.Molecule;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class MoleculeListBuilder implements Builder<List<Molecule>>, HavingMolecules {

    private final List<Molecule> moleculeList;

    public MoleculeListBuilder() {
        moleculeList = new ArrayList<>();
    }

    @Override
    public void add(Molecule molecule) {
        moleculeList.add(molecule);
    }

    @Override
    public Optional<List<Molecule>> build() {
        // An empty list gives an empty Optional, so callers can tell that no molecule was
        // collected.
        return !moleculeList.isEmpty() ? Optional.of(moleculeList) : Optional.empty();
    }
}
