package com.beldetia.noam.tools.model.builders.customizable.customizers.bond;

import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;
import com.beldetia.noam.tools.model.builders.customizable.customizers.Customizer;

/**
 * Sets the double bond alignment that a format's value names on every bond it customizes. The
 * value is converted with the context's bond alignment converter when the bond is customized.
 */
public class BondAlignmentCustomizer implements Customizer<BondLike> {

    private final BuilderContext builderContext;

    private final String value;

    public BondAlignmentCustomizer(BuilderContext builderContext, String value) {
        this.builderContext = builderContext;
        this.value = value;
    }

    @Override
    public void customize(BondLike target, CustomDisplayProperties displayProperties) {
        displayProperties.setBondAlignment(target,
                builderContext.getConverterFactory().getBondAlignmentConverter().convert(value));
    }
}
