/*
 * Writes document-default atom display settings straight into the given AtomDisplayProperties as
 * each setter is called, with nothing buffered. build only returns that same object, so the
 * settings take effect whether or not build is called.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.FontWrapper;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.graphical.Color;

import java.util.Optional;

/**
 * Collects properties of default atom style.
 */
public class AtomDisplayPropertiesBuilder implements Builder<AtomDisplayProperties>, HavingGroupOfAtomProperties {
    private final AtomDisplayProperties properties;

    /**
     * Create a builder operating on the given <code>properties</code>.
     *
     * @param properties where we write atom properties to
     */
    public AtomDisplayPropertiesBuilder(AtomDisplayProperties properties) {
        this.properties = properties;
    }

    @Override
    public void setChargeColor(Color color) {
        properties.setChargeColor(color);
    }

    @Override
    public void setMapColor(Color color) {
        properties.setMapColor(color);
    }

    @Override
    public void setStereoColor(Color color) {
        properties.setStereoLabelColor(color);
    }

    @Override
    public void setLabelFont(FontWrapper labelFont) {
        // The default label font must be toggled on before it can be read. The parsed font's
        // attributes are then copied onto it, and a font still missing after toggling throws.
        properties.toggleLabelFont(true);
        properties.getLabelFont()
            .orElseThrow(() -> new CodeShouldBeUnreachableException(
                "Individual atom font is just toggled and still nonexistent"))
            .inheritAllAttributesFrom(labelFont);
    }

    @Override
    public Optional<AtomDisplayProperties> build() {
        // Never empty; it returns the instance passed to the constructor.
        return Optional.of(properties);
    }
}
