/*
 * Stores an R-group attachment order at construction and writes that same value onto every Atom
 * passed to configure.
 */
package com.beldetia.noam.tools.model.builders.customizable.configurators.atom;

import com.beldetia.noam.model.Atom;

public class RGroupAttachmentOrderConfigurator implements AtomConfigurator {

    private final int value;

    public RGroupAttachmentOrderConfigurator(int value) {
        this.value = value;
    }

    @Override
    public void configure(Atom subject) {
        subject.setRGroupAttachmentOrder(value);
    }
}
