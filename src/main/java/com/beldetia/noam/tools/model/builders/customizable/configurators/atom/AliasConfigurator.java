package com.beldetia.noam.tools.model.builders.customizable.configurators.atom;

import com.beldetia.noam.model.Atom;

/**
 * Sets an alias, fixed at construction, on every atom it configures.
 */
public class AliasConfigurator implements AtomConfigurator {

    private final String value;

    public AliasConfigurator(String value) {
        this.value = value;
    }

    @Override
    public void configure(Atom subject) {
        subject.setAlias(value);
    }
}
