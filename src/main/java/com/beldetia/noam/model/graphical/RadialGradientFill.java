package com.beldetia.noam.model.graphical;

import java.util.List;

/**
 * A radial gradient fill: its center, relative to the filled element, and its color stops in order.
 */
public final class RadialGradientFill {

    private final double centerX;
    private final double centerY;
    private final List<ColorStop> colorStops;

    public RadialGradientFill(final double centerX, final double centerY, final List<ColorStop> colorStops) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.colorStops = List.copyOf(colorStops);
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    public List<ColorStop> getColorStops() {
        return colorStops;
    }
}
