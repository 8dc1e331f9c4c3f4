/*
 * Builds points, passing each coordinate triple through a format's conversion, which by default
 * changes nothing. Two-coordinate points get z of zero; the no-argument create returns the origin
 * unconverted.
 */
package com.beldetia.noam.tools.geom;

import com.beldetia.noam.model.geom.Point;

public class PointFactory {
    private final FormatSpecifics formatSpecifics;

    public PointFactory() {
        this(new NonConvertingFormatSpecifics());
    }

    public PointFactory(FormatSpecifics formatSpecifics) {
        this.formatSpecifics = formatSpecifics;
    }

    public FormatSpecifics getFormatSpecifics() {
        return formatSpecifics;
    }

    public Point create() {
        return new Point(0, 0, 0);
    }

    public Point create(double x, double y) {
        return create(x, y, 0);
    }

    public Point create(double x, double y, double z) {
        return formatSpecifics.transform(new Point(x, y, z));
    }
}
