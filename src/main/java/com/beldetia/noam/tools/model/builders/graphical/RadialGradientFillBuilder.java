/*
 * Checks the gathered centre coordinates and colour stops, and creates a RadialGradientFill only
 * when all are acceptable. Otherwise build logs the first missing piece and returns empty. The
 * checks run in the order centerX, centerY, colour stops, so a failed build logs exactly one
 * warning.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.ColorStop;
import com.beldetia.noam.model.graphical.RadialGradientFill;
import com.beldetia.noam.tools.model.builders.Builder;

import java.util.List;
import java.util.Optional;

public class RadialGradientFillBuilder implements Builder<RadialGradientFill> {

    private static final Logger LOGGER = LoggerFactory.getLogger(RadialGradientFillBuilder.class);

    private Double centerX;
    private Double centerY;
    private List<ColorStop> colorStops;

    public void setCenterX(Double centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(Double centerY) {
        this.centerY = centerY;
    }

    /**
     * The list reference is stored here as given, and the same reference reaches the fill's
     * constructor.
     */
    public void setColorStops(List<ColorStop> colorStops) {
        this.colorStops = colorStops;
    }

    @Override
    public Optional<RadialGradientFill> build() {
        if (centerX == null) {
            LOGGER.warn("Radial gradient fill has no centerX, it cannot be built.");
            return Optional.empty();
        }

        if (centerY == null) {
            LOGGER.warn("Radial gradient fill has no centerY, it cannot be built.");
            return Optional.empty();
        }

        // At least two stops are required. A null list, an empty list or a list with one stop all
        // give an empty result.
        if (colorStops == null || colorStops.size() < 2) {
            LOGGER.warn("Radial gradient fill has no color stops or less than 2, it cannot be built.");
            return Optional.empty();
        }

        return Optional.of(new RadialGradientFill(centerX, centerY, colorStops));
    }
}
