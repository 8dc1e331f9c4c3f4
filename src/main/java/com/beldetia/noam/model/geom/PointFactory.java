package com.beldetia.noam.model.geom;

/**
 * Creates points according to the {@link FormatSpecifics} set in its constructor.
 */
public class PointFactory {

    private final FormatSpecifics formatSpecifics;

    /**
     * The default specifics pass coordinates through unchanged.
     */
    public PointFactory() {
        this(new NonConvertingFormatSpecifics());
    }

    public PointFactory(FormatSpecifics formatSpecifics) {
        this.formatSpecifics = formatSpecifics;
    }

    /**
     * Creates a Point with coordinates three-dimensional zero vector.
     *
     * @return the newly created Point
     */
    public Point create() {
        // Built directly, without going through formatSpecifics.
        return new Point(0, 0, 0);
    }

    /**
     * Creates a Point with three-dimensional coordinates prepared from the first two coodinates.
     *
     * @return the newly created Point
     */
    public Point create(double x, double y) {
        // The z value of 0 still passes through the Z conversion.
        return create(x, y, 0);
    }

    /**
     * Creates a Point with given three-dimensional coordinates.
     *
     * @param x value of x coordinate
     * @param y value of y coordinate
     * @param z value of z coordinate
     * @return the newly created Point
     */
    public Point create(double x, double y, double z) {
        // Each axis is converted on its own; depending on the specifics, Y may come out negated.
        final double xConv = formatSpecifics.applyXCoordinateConversion(x);
        final double yConv = formatSpecifics.applyYCoordinateConversion(y);
        final double zConv = formatSpecifics.applyZCoordinateConversion(z);
        return new Point(xConv, yConv, zConv);
    }

}
