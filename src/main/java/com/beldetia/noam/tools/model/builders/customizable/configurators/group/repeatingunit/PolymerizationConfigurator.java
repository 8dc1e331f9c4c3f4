package com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit;

import com.beldetia.noam.model.groups.Copolymer;
import com.beldetia.noam.model.groups.Polymerization;

/**
 * Sets the polymerization (alternating, block, random), fixed at construction, on every copolymer
 * it configures.
 */
public class PolymerizationConfigurator implements CopolymerConfigurator {

    private final Polymerization polymerization;

    public PolymerizationConfigurator(Polymerization polymerization) {
        this.polymerization = polymerization;
    }

    @Override
    public void configure(Copolymer subject) {
        subject.setPolymerization(polymerization);
    }
}
