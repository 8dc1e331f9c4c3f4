/*
 * Gathers color stops in the order they are added and returns them as one list.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.model.graphical.ColorStop;
import com.beldetia.noam.tools.model.builders.Builder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ColorStopListBuilder implements Builder<List<ColorStop>> {

    private final List<ColorStop> stops = new ArrayList<>();

    public void addColorStop(ColorStop colorStop) {
        stops.add(colorStop);
    }

    @Override
    public Optional<List<ColorStop>> build() {
        // The builder's own list is returned, not a copy, so stops added later also appear in it.
        // With no stops, the result is a present, empty list.
        return Optional.of(stops);
    }
}
