/*
 * Wraps an existing AtomDisplayProperties and writes each setting into it as soon as its setter is
 * called, so the values take effect even if build() is never invoked. The settings apply to the
 * properties as a whole rather than to one atom. build() hands back the same wrapped instance and
 * is never empty.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.AtomNumbering;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.graphical.Color;

import java.util.Optional;

/**
 * @hidden
 */
public final class AtomDisplayPropertiesBuilder implements Builder<AtomDisplayProperties>, HavingGroupOfAtomProperties {

    private final AtomDisplayProperties properties;

    /**
     * @hidden
     */
    public AtomDisplayPropertiesBuilder(AtomDisplayProperties properties) {
        this.properties = properties;
    }

    /**
     * @hidden
     */
    public void setAtomNumbering(AtomNumbering atomNumbering) {
        properties.setAtomNumbering(atomNumbering);
    }

    /**
     * @hidden
     */
    @Override
    public void setChargeColor(Color color) {
        properties.setChargeColor(color);
    }

    /**
     * @hidden
     */
    @Override
    public void setMapColor(Color color) {
        properties.setMapColor(color);
    }

    /**
     * @hidden
     */
    @Override
    public void setStereoColor(Color color) {
        properties.setStereoLabelColor(color);
    }

    /**
     * @hidden
     */
    @Override
    public void setLabelFont(NoamFont labelFont) {
        // Enables the general label font and copies the given font's attributes into it.
        new AtomDisplayPropertyLabelFontCustomizer(properties).setLabelFont(labelFont);
    }

    /**
     * @hidden
     */
    @Override
    public Optional<AtomDisplayProperties> build() {
        return Optional.of(properties);
    }
}
