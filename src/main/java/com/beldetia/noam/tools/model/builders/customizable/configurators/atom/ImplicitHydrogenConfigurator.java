package com.beldetia.noam.tools.model.builders.customizable.configurators.atom;

import com.beldetia.noam.model.Atom;

/**
 * Sets an implicit hydrogen count, fixed at construction, on every atom it configures.
 */
public class ImplicitHydrogenConfigurator implements AtomConfigurator {

    private final int value;

    public ImplicitHydrogenConfigurator(int value) {
        this.value = value;
    }

    @Override
    public void configure(Atom subject) {
        subject.setImplicitHydrogenCount(value);
    }
}
