package com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit;

import com.beldetia.noam.model.groups.MdlConventionRU;
import com.beldetia.noam.model.groups.RepeatingUnit;

/**
 * Sets the MDL convention (link node), fixed at construction, on every repeating unit it
 * configures.
 */
public class MdlConventionRUConfigurator implements RepeatingUnitConfigurator {

    private final MdlConventionRU convention;

    public MdlConventionRUConfigurator(MdlConventionRU convention) {
        this.convention = convention;
    }

    @Override
    public void configure(RepeatingUnit subject) {
        subject.setMdlConvention(convention);
    }
}
