package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.geom.Point;

/**
 * Collects the coordinates of one point of the customizable builders. The coordinates are taken
 * as given: callers convert the input's coordinates with the context's point factory first.
 */
public class PointBuilder implements Builder<Point> {

    /**
     * Coordinates that are never set keep the origin's values. Each setter replaces the point
     * while keeping the other two coordinates.
     */
    private Point point = Point.ORIGO;

    public PointBuilder(BuilderContext config) {}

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
    public Point build() {
        return point;
    }

}
