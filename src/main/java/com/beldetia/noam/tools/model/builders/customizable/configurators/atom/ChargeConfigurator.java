package com.beldetia.noam.tools.model.builders.customizable.configurators.atom;

import com.beldetia.noam.model.Atom;

/**
 * Sets a charge, fixed at construction, on every atom it configures.
 */
public class ChargeConfigurator implements AtomConfigurator {

    private final int value;

    public ChargeConfigurator(int value) {
        this.value = value;
    }

    @Override
    public void configure(Atom subject) {
        subject.setCharge(value);
    }
}
