package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.geom.Point;

/**
 * Turns a location relative to its atom into the angle MRV writes, in radians; the inverse of the
 * MRV importer's angle to point conversion.
 */
final class PointToAngleConverter {

    private PointToAngleConverter() {
    }

    static double toAngle(Point point) {
        return Math.atan2(point.getY(), point.getX());
    }
}
