/*
 * Collects a name and a list of alternative molecules, then turns them into an RDefinition holding
 * those alternatives in insertion order.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.markush.RDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class RDefinitionBuilder implements Builder<RDefinition>, HavingName, HavingMolecules {

    private String name;
    private final List<Molecule> alternatives = new ArrayList<>();

    public RDefinitionBuilder() {
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public void add(Molecule molecule) {
        // The Markush role is set as each molecule is added, so it stays set even when build later
        // returns empty because there is no name.
        molecule.setMarkushRole(MarkushRole.RDEFINITION_COMPONENT);
        alternatives.add(molecule);
    }

    @Override
    public Optional<RDefinition> build() {
        // Without a name, every collected alternative is dropped.
        if (null == name) {
            return Optional.empty();
        }
        RDefinition rDefinition = new RDefinition(name);
        alternatives.forEach(rDefinition::addAlternative);
        return Optional.of(rDefinition);
    }

}
