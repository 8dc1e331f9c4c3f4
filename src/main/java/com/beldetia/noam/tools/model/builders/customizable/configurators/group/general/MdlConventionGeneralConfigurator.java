package com.beldetia.noam.tools.model.builders.customizable.configurators.group.general;

import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.groups.MdlConventionGeneral;

/**
 * Sets the MDL convention (mer, monomer), fixed at construction, on every general group it
 * configures.
 */
public class MdlConventionGeneralConfigurator implements GeneralGroupConfigurator {

    private final MdlConventionGeneral convention;

    public MdlConventionGeneralConfigurator(MdlConventionGeneral convention) {
        this.convention = convention;
    }

    @Override
    public void configure(GeneralGroup subject) {
        subject.setMdlConvention(convention);
    }
}
