package com.beldetia.noam.tools.model.builders.customizable.customizers.atom;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.model.graphical.Color;

import java.util.function.Supplier;

/**
 * Sets the display color of every atom it customizes. The color is asked of its supplier only
 * when the atom is customized, so a color table read later in the input can still resolve it.
 */
public class AtomColorCustomizer implements AtomCustomizer {

    private final Supplier<Color> color;

    public AtomColorCustomizer(Supplier<Color> color) {
        this.color = color;
    }

    @Override
    public void customize(Atom target, CustomDisplayProperties displayProperties) {
        displayProperties.setAtomColor(target, color.get());
    }
}
