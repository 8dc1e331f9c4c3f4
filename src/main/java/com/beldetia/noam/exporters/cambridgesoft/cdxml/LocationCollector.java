/*
 * Reads the ModelCollector's location list once, at construction, and answers the smallest x and
 * the largest y over it.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Point;

import java.util.List;
import java.util.Optional;

/**
 * The extremes of the locations the {@link ModelCollector} gathered.
 */
class LocationCollector {

    private final List<Point> locations;

    LocationCollector(ModelCollector modelCollector) {
        this.locations = modelCollector.getLocations();
    }

    /**
     * Empty when no locations were gathered. For example, points (3,1) and (-2,4) give -2.
     */
    Optional<Double> getMinX() {
        return locations.stream().map(Point::getX).min(Double::compare);
    }

    /**
     * For the same points this gives 4.
     */
    Optional<Double> getMaxY() {
        return locations.stream().map(Point::getY).max(Double::compare);
    }
}
