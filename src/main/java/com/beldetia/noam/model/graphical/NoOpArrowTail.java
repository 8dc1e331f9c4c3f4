/*
 * Supplies an ArrowTail whose length and width setters discard their input, so both getters always
 * return empty. The location comes from PointFactory's no-argument create, evaluated once as each
 * instance is built.
 */
package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.geom.PointFactory;

import java.util.Optional;

public class NoOpArrowTail implements ArrowTail {

    private Point location = new PointFactory().create();

    @Override
    public Point getLocation() {
        return location;
    }

    @Override
    public void setLength(Double length) {

    }

    @Override
    public Optional<Double> getLength() {
        return Optional.empty();
    }

    @Override
    public void setWidth(Double width) {

    }

    @Override
    public Optional<Double> getWidth() {
        return Optional.empty();
    }
}
