/*
 * Collects an R-definition's name and its alternative molecules, marking each molecule as an
 * R-definition component as it is added. Build then creates the definition with the alternatives
 * in insertion order.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.markush.RDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class RDefinitionBuilder implements Builder<RDefinition>, HavingName, HavingMolecules {

    private String name;
    private final List<Molecule> alternatives;

    public RDefinitionBuilder() {
        alternatives = new ArrayList<>();
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void add(Molecule molecule) {
        // The role is set on add, so it stays set even if build later returns empty for lack of a
        // name.
        molecule.setMarkushRole(MarkushRole.RDEFINITION_COMPONENT);
        alternatives.add(molecule);
    }

    @Override
    public Optional<RDefinition> build() {
        // A name is required; without one, the collected alternatives are not used.
        if (null == name) {
            return Optional.empty();
        }
        RDefinition rDefinition = new RDefinition(name);
        alternatives.forEach(rDefinition::addAlternative);
        return Optional.of(rDefinition);
    }
}
