/*
 * Collects a single point, either whole through setLocation or one coordinate at a time through
 * setX, setY and setZ. build returns the point, or empty if nothing was ever set. Order matters: a
 * later setLocation replaces any coordinates set before it.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.geom.Point;

import java.util.Optional;

/**
 * Provides a point location holding a possibly usable name.
 */
public class NamedLocationBuilder implements Builder<Point>, HavingLocation {

    private Point location;

    @Override
    public void setLocation(final Point location) {
        this.location = location;
    }

    /**
     * Coordinates that are never set keep the origin's values.
     */
    @Override
    public void setX(double x) {
        // Each setter builds a new Point from the current one with one coordinate replaced. For
        // example, setX(1) then setY(2) gives (1, 2, origin z).
        Point loc = (location != null) ? location : Point.ORIGO;
        this.location = new Point(x, loc.getY(), loc.getZ());
    }

    @Override
    public void setY(double y) {
        Point loc = (location != null) ? location : Point.ORIGO;
        this.location = new Point(loc.getX(), y, loc.getZ());
    }

    @Override
    public void setZ(double z) {
        Point loc = (location != null) ? location : Point.ORIGO;
        this.location = new Point(loc.getX(), loc.getY(), z);
    }

    @Override
    public Optional<Point> build() {
        // The result is empty only while no setter has been called, or after setLocation(null).
        return Optional.ofNullable(location);
    }
}
