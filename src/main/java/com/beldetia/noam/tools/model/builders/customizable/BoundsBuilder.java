package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.geom.Bounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder to build a Bounds instance (geom).
 *
 */
public class BoundsBuilder implements Builder<Bounds> {

    /**
     * List of point builders of the corners.
     */
    private final List<PointBuilder> points = new ArrayList<>();

    /**
     * Add a point to the builder.
     *
     * @param point the point reference.
     */
    public void addPoint(PointBuilder point) {
        this.points.add(point);
    }


    /**
     * Builder logic
     *
     * @return a Bounds instance.
     */
    @Override
    public Bounds build() {
        // Needs at least four points, taken in insertion order. Fewer throws
        // IndexOutOfBoundsException, and any points after the fourth are ignored.
        return new Bounds(
                points.get(0).build(),
                points.get(1).build(),
                points.get(2).build(),
                points.get(3).build()
        );
    }
}
