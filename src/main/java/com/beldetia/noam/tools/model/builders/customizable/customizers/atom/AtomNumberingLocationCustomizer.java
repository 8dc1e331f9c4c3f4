package com.beldetia.noam.tools.model.builders.customizable.customizers.atom;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.display.CustomAtomDisplayProperties;
import com.beldetia.noam.model.display.CustomAtomNumber;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.tools.model.builders.customizable.PointBuilder;

/**
 * Places the custom number label of every atom it customizes at the point its builder gives; the
 * label that the atom already has is kept (empty if none). The point is built when the atom is
 * customized.
 */
public class AtomNumberingLocationCustomizer implements AtomCustomizer {

    private final PointBuilder location;

    public AtomNumberingLocationCustomizer(PointBuilder location) {
        this.location = location;
    }

    @Override
    public void customize(Atom target, CustomDisplayProperties displayProperties) {
        String label = displayProperties.getDisplayProperties(target)
                .flatMap(CustomAtomDisplayProperties::getCustomAtomNumber)
                .map(CustomAtomNumber::getValue)
                .orElse("");
        displayProperties.setAtomNumber(target, new CustomAtomNumber(label, location.build()));
    }
}
