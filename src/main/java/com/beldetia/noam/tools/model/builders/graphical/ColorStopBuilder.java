/*
 * Gathers a color and a stop position through setters and builds a ColorStop only when both have
 * been set.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.ColorStop;
import com.beldetia.noam.tools.model.builders.Builder;
import com.beldetia.noam.tools.model.builders.HavingColor;

import java.util.Optional;

public class ColorStopBuilder implements Builder<ColorStop>, HavingColor {

    private static final Logger LOGGER = LoggerFactory.getLogger(ColorStopBuilder.class);

    private Color color;
    /**
     * Boxed so that null can mark a stop value that was never set.
     */
    private Double stop;

    @Override
    public void setColor(Color color) {
        this.color = color;
    }

    public void setStop(Double stop) {
        this.stop = stop;
    }

    @Override
    public Optional<ColorStop> build() {
        // A missing value logs a warning and yields an empty result instead of throwing. Color is
        // checked first, so when both are missing only the color warning is logged.
        if (color == null) {
            LOGGER.warn("Color stop has no color, it cannot be built.");
            return Optional.empty();
        }

        if (stop == null) {
            LOGGER.warn("Color stop has no stop value, it cannot be built.");
            return Optional.empty();
        }

        return Optional.of(new ColorStop(color, stop));
    }
}
