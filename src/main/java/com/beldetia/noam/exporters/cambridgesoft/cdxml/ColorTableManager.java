package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The colors of the document's color table. Indices 0 and 1 are the format's implied black and
 * white, so the first listed color has index 2.
 */
class ColorTableManager {

    static final int FIRST_INDEX = 2;

    private final List<Color> colors;

    ColorTableManager(List<Color> colors) {
        this.colors = new ArrayList<>(colors);
    }

    List<Color> getColors() {
        return colors;
    }

    Optional<Integer> getColorIndex(Color color) {
        int index = colors.indexOf(color);
        return index < 0 ? Optional.empty() : Optional.of(index + FIRST_INDEX);
    }
}
