package com.beldetia.noam.tools.model.builders.customizable.configurators.atom;

import com.beldetia.noam.model.Atom;

/**
 * Sets an isotope (mass number), fixed at construction, on every atom it configures.
 */
public class IsotopeConfigurator implements AtomConfigurator {

    private final int value;

    public IsotopeConfigurator(int value) {
        this.value = value;
    }

    /**
     * {@return the mass number}
     */
    public int getValue() {
        return value;
    }

    @Override
    public void configure(Atom subject) {
        subject.setIsotope(value);
    }
}
