/*
 * Maps an angle in radians to a point on a circle of radius LENGTH around the origin.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.geom.PointFactory;

public class AngleToPointConverter {

    static final double LENGTH = 0.308;

    private AngleToPointConverter() {
    }

    static Point toPoint(double angle) {
        // For example, angle 0 gives (0.308, 0).
        double x = LENGTH * Math.cos(angle);
        double y = LENGTH * Math.sin(angle);

        return new PointFactory().create(x, y);
    }
}
