/*
 * Holds one point that build returns, or empty if no location was set; each setLocation call
 * overwrites the last.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.model.geom.Point;

import java.util.Optional;

public class NamedLocationBuilder implements Builder<Point>, HavingLocation {

    private Point location;

    @Override
    public void setLocation(Point location) {
        this.location = location;
    }

    @Override
    public Optional<Point> build() {

        return Optional.ofNullable(location);
    }
}
