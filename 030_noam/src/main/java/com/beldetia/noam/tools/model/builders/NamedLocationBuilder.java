package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.geom.Point;

import java.util.Optional;

/**
 * Provides a point location holding a possibly usable name.
 */
public class NamedLocationBuilder implements Builder<Point>, HavingLocation {

    private Point location;

    /**
     * Each call replaces the previous point, so build returns only the last one set.
     */
    @Override
    public void setLocation(final Point location) {
        this.location = location;
    }

    @Override
    public Optional<Point> build() {
        return Optional.of(location);
    }
}
