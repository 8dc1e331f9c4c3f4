package com.beldetia.noam.tools.model.builders.customizable.configurators.atom;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.homology.HomologyName;

/**
 * Sets a homology group name, fixed at construction, on every atom it configures.
 */
public class HomologyConfigurator implements AtomConfigurator {

    private final HomologyName value;

    public HomologyConfigurator(HomologyName value) {
        this.value = value;
    }

    @Override
    public void configure(Atom subject) {
        subject.setHomology(value);
    }
}
