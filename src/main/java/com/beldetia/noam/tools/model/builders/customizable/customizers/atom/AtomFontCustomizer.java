package com.beldetia.noam.tools.model.builders.customizable.customizers.atom;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.model.display.NoamFont;

/**
 * Sets the label font, fixed at construction, of every atom it customizes.
 */
public class AtomFontCustomizer implements AtomCustomizer {

    private final NoamFont font;

    public AtomFontCustomizer(NoamFont font) {
        this.font = font;
    }

    @Override
    public void customize(Atom target, CustomDisplayProperties displayProperties) {
        displayProperties.setAtomFont(target, font);
    }
}
