package com.beldetia.noam.model.graphical;

/**
 * A color of a gradient at a stop position between 0 (the center) and 1 (the edge).
 */
public final class ColorStop {

    private final Color color;
    private final double stop;

    public ColorStop(final Color color, final double stop) {
        this.color = color;
        this.stop = stop;
    }

    public Color getColor() {
        return color;
    }

    public double getStop() {
        return stop;
    }
}
