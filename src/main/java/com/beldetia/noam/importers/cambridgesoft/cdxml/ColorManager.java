package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The color table of one CDXML document. Objects name their color by index: indices 0 and 1 are
 * the format's fixed black and white, and the table's own colors follow from index 2 in the order
 * they were read (the numbering the CDXML exporter writes).
 */
final class ColorManager {

    /**
     * Index of the first color that the document's color table defines.
     */
    static final int FIRST_TABLE_INDEX = 2;

    private final List<Color> colors = new ArrayList<>();

    /**
     * Appends the next color of the document's color table.
     */
    void add(Color color) {
        colors.add(color);
    }

    /**
     * {@return the color with the index, empty when the table holds none with it}
     */
    Optional<Color> getColor(int index) {
        if (index == 0) {
            return Optional.of(Color.BLACK);
        }
        if (index == 1) {
            return Optional.of(Color.WHITE);
        }
        int position = index - FIRST_TABLE_INDEX;
        if (position < 0 || position >= colors.size()) {
            return Optional.empty();
        }
        return Optional.of(colors.get(position));
    }
}
