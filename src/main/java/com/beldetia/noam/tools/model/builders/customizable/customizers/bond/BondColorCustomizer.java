package com.beldetia.noam.tools.model.builders.customizable.customizers.bond;

import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.tools.model.builders.customizable.customizers.Customizer;

import java.util.function.Supplier;

/**
 * Sets the display color of every bond it customizes. The color is asked of its supplier only
 * when the bond is customized, so a color table read later in the input can still resolve it.
 */
public class BondColorCustomizer implements Customizer<BondLike> {

    private final Supplier<Color> color;

    public BondColorCustomizer(Supplier<Color> color) {
        this.color = color;
    }

    @Override
    public void customize(BondLike target, CustomDisplayProperties displayProperties) {
        displayProperties.setBondColor(target, color.get());
    }
}
