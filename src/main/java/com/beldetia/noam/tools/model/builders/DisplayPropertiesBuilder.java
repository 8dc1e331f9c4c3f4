/*
 * Sets, one field at a time, the display properties object that the given chemical document
 * returns, and build hands back that same object. Bond settings go to its nested bond display
 * properties, and the fill color setter writes the default fill color. No value is validated.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.tools.model.builders.graphical.HavingFillColor;

import java.util.Optional;

public final class DisplayPropertiesBuilder implements Builder<DisplayProperties>, HavingFillColor {

    /**
     * Fetched once, in the constructor. Every setter writes to this instance, so changes show
     * through it even before build is called.
     */
    private final DisplayProperties displayProperties;

    public DisplayPropertiesBuilder(final ChemicalDocument document) {
        displayProperties = document.getDisplayProperties();
    }

    @Override
    public void setFillColor(final Color fillColor) {
        displayProperties.setDefaultFillColor(fillColor);
    }

    public void setSaveProperties(final boolean isSaveProperties) {
        displayProperties.setSaveproperties(isSaveProperties);
    }

    public void setScale(double scale) {
        displayProperties.setScale(scale);
    }

    public void setBondLength(double bondLength) {
        displayProperties.getBondDisplayProperties().setBondLength(bondLength);
    }

    public void setBoldBondWidth(double boldBondWidth) {
        displayProperties.getBondDisplayProperties().setBoldBondWidth(boldBondWidth);
    }

    public void setBondSpacing(double bondSpacing) {
        displayProperties.getBondDisplayProperties().setBondSpacing(bondSpacing);
    }

    public void setBondHashSpacing(double bondHashSpacing) {
        displayProperties.getBondDisplayProperties().setBondHashSpacing(bondHashSpacing);
    }

    public void setWireThickness(double wireThickness) {
        displayProperties.getBondDisplayProperties().setWireThickness(wireThickness);
    }

    public void setMargin(double margin) {
        displayProperties.getBondDisplayProperties().setMargin(margin);
    }

    @Override
    public Optional<DisplayProperties> build() {
        // Never empty. There is nothing to check, and repeated calls return the same instance.
        return Optional.of(displayProperties);
    }

    public void setPropertyLabelFont(NoamFont noamFont) {
        displayProperties.setPropertyLabelFont(noamFont);
    }
}
