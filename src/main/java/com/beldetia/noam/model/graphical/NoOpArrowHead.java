/*
 * Supplies an ArrowHead with fixed zero length and width, and a location from PointFactory's
 * no-argument create, made once per instance. The type and alignment setters discard their input,
 * so both getters always return empty.
 */
package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.geom.PointFactory;

import java.util.Optional;

public class NoOpArrowHead implements ArrowHead {

    private final Point location;
    private final Double length;
    private final Double width;

    public NoOpArrowHead() {
        PointFactory pointFactory = new PointFactory();
        this.location = pointFactory.create();
        this.length = 0.0;
        this.width = 0.0;
    }

    @Override
    public Point getLocation() {
        return location;
    }

    @Override
    public Double getLength() {
        return length;
    }

    @Override
    public Double getWidth() {
        return width;
    }

    /**
     * Ignored; a later getType still returns empty.
     */
    @Override
    public void setType(ArrowHead.Type type) {

    }

    @Override
    public Optional<ArrowHead.Type> getType() {
        return Optional.empty();
    }

    @Override
    public void setAlignment(ArrowHead.Alignment alignment) {

    }

    @Override
    public Optional<ArrowHead.Alignment> getAlignment() {
        return Optional.empty();
    }
}
