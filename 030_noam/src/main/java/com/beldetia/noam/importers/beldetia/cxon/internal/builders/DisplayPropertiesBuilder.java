/*
 * Writes document-wide display settings straight into the document's DisplayProperties as each
 * setter is called. Bond length and wire thickness go to its bond display properties. Nothing is
 * buffered, and build returns the same object, so the order of setter calls relative to build does
 * not matter.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.importers.beldetia.cxon.internal.graphical.HavingFillColor;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.graphical.Color;

import java.util.Optional;

/**
 * Collect properties of the documentwide display settings.
 */
public class DisplayPropertiesBuilder implements Builder<DisplayProperties>, HavingFillColor {
    private final DisplayProperties displayProperties;

    /**
     * Create a builder operating on the given <code>document</code>.
     *
     * @param document its display properties
     */
    public DisplayPropertiesBuilder(ChemicalDocument document) {
        // The reference is taken once at construction, so every setter changes this document's
        // settings directly.
        displayProperties = document.getDisplayProperties();
    }

    @Override
    public void setFillColor(Color fillColor) {
        displayProperties.setDefaultFillColor(fillColor);
    }

    public void setSaveProperties(boolean isSaveProperties) {
        displayProperties.setSaveproperties(isSaveProperties);
    }

    public void setScale(double scale) {
        displayProperties.setScale(scale);
    }

    public void setBondLength(double bondLength) {
        displayProperties.getBondDisplayProperties().setBondLength(bondLength);
    }

    public void setWireThickness(double wireThickness) {
        displayProperties.getBondDisplayProperties().setWireThickness(wireThickness);
    }

    @Override
    public Optional<DisplayProperties> build() {
        // Never empty; it returns the document's own display properties.
        return Optional.of(displayProperties);
    }
}
