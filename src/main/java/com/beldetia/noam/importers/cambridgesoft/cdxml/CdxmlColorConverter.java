package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.tools.model.builders.customizable.converters.ColorConverter;

import java.util.Objects;

/**
 * Converts a CDXML color attribute, an index into the document's color table, to the color.
 * The table is the one of the color manager set last (each import context sets its own).
 */
final class CdxmlColorConverter implements ColorConverter {

    private ColorManager colorManager;

    void setColorManager(ColorManager colorManager) {
        this.colorManager = colorManager;
    }

    /**
     * @throws IllegalArgumentException when the value is no index or the table has no such color
     */
    @Override
    public Color convert(String color) {
        Objects.requireNonNull(color, "color cannot be null");
        int index;
        try {
            index = Integer.parseInt(color.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Color index expected: " + color, e);
        }
        return colorManager.getColor(index)
                .orElseThrow(() -> new IllegalArgumentException("No color with index " + color));
    }
}
