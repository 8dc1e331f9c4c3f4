package com.beldetia.noam.tools.model.builders.customizable.configurators.atom;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomList;

/**
 * Links every atom it configures with one atom list, fixed at construction.
 */
public class AtomListConfigurator implements AtomConfigurator {

    private final AtomList value;

    public AtomListConfigurator(AtomList value) {
        this.value = value;
    }

    @Override
    public void configure(Atom subject) {
        subject.setAtomList(value);
    }
}
