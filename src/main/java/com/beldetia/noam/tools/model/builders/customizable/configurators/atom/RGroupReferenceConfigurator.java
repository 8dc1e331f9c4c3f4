package com.beldetia.noam.tools.model.builders.customizable.configurators.atom;

import com.beldetia.noam.model.Atom;

/**
 * Sets the R-group reference, fixed at construction, on every atom it configures.
 */
public class RGroupReferenceConfigurator implements AtomConfigurator {

    private final String value;

    public RGroupReferenceConfigurator(String value) {
        this.value = value;
    }

    @Override
    public void configure(Atom subject) {
        subject.setRGroupRef(value);
    }
}
