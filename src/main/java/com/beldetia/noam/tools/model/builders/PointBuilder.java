/*
 * Accumulates a point one coordinate at a time and hands it out wrapped in an Optional. Each
 * setter replaces the held point with a new one that keeps the other two coordinates, so the
 * setters can be called in any order.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.geom.Point;

import java.util.Optional;

public class PointBuilder implements Builder<Point>, HavingLocation {

    /**
     * Coordinates that are never set keep the values of Point.ORIGO, and build never returns an
     * empty Optional.
     */
    private Point point = Point.ORIGO;

    public PointBuilder() {}

    @Override
    public void setLocation(Point location) {
        this.point = location;
    }

    public void setX(double x) {
        this.point = new Point(x, point.getY(), point.getZ());
    }

    public void setY(double y) {
        this.point = new Point(point.getX(), y, point.getZ());
    }

    public void setZ(double z) {
        this.point = new Point(point.getX(), point.getY(), z);
    }

    @Override
    public Optional<Point> build() {
        return Optional.of(point);
    }

}
