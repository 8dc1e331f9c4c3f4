package com.beldetia.noam.tools.model.builders.customizable.customizers.bond;

import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;
import com.beldetia.noam.tools.model.builders.customizable.customizers.Customizer;

/**
 * Sets the display style that a format's value names on every bond it customizes. The value is
 * converted with the context's bond style converter when the bond is customized.
 */
public class BondStyleCustomizer implements Customizer<BondLike> {

    private final BuilderContext builderContext;

    private final String value;

    public BondStyleCustomizer(BuilderContext builderContext, String value) {
        this.builderContext = builderContext;
        this.value = value;
    }

    @Override
    public void customize(BondLike target, CustomDisplayProperties displayProperties) {
        displayProperties.setBondStyle(target,
                builderContext.getConverterFactory().getBondStyleConverter().convert(value));
    }
}
