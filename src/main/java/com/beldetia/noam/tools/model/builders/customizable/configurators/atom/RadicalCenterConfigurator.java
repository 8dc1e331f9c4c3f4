package com.beldetia.noam.tools.model.builders.customizable.configurators.atom;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;

/**
 * Sets the radical center that a format's value names on every atom it configures. The value is
 * converted with the context's radical center converter when the atom is configured.
 */
public class RadicalCenterConfigurator implements AtomConfigurator {

    private final BuilderContext builderContext;

    private final String value;

    public RadicalCenterConfigurator(BuilderContext builderContext, String value) {
        this.builderContext = builderContext;
        this.value = value;
    }

    @Override
    public void configure(Atom subject) {
        subject.setRadical(builderContext.getConverterFactory().getRadicalCenterConverter().convert(value));
    }
}
