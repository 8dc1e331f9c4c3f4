package com.beldetia.noam.tools.model.builders.customizable.customizers.atom;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.display.CustomAtomDisplayProperties;
import com.beldetia.noam.model.display.CustomAtomNumber;
import com.beldetia.noam.model.display.CustomDisplayProperties;

/**
 * Sets the custom number label of every atom it customizes; the number's location that the atom
 * already has is kept. A label left unset is not touched.
 */
public class AtomNumberingCustomizer implements AtomCustomizer {

    private String label;

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void customize(Atom target, CustomDisplayProperties displayProperties) {
        if (null == label) {
            return;
        }
        var location = displayProperties.getDisplayProperties(target)
                .flatMap(CustomAtomDisplayProperties::getCustomAtomNumber)
                .flatMap(CustomAtomNumber::getLocation)
                .orElse(null);
        displayProperties.setAtomNumber(target, new CustomAtomNumber(label, location));
    }
}
