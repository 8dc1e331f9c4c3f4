/*
 * Reports an empty, unmodifiable point list and false for smoothing whatever it was given, then
 * hands itself to the visitor in accept.
 */
package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Point;

import java.util.List;

/**
 * Placeholder path with no points; line settings are dropped.
 */
public class NoOpPath extends NoOpWithLine implements Path {

    @Override
    public List<Point> getPoints() {
        return List.of();
    }

    @Override
    public boolean isSmoothened() {
        return false;
    }

    /**
     * The flag is discarded, so isSmoothened stays false.
     */
    @Override
    public void setSmoothened(boolean smoothened) {
    }

    @Override
    public void accept(GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }
}
