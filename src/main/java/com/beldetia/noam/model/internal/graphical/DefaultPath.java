/*
 * Sequence of points drawn with the inherited line style, with a smoothened flag that stays false
 * until setSmoothened(true) is called.
 */
package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.GraphicalElementVisitor;
import com.beldetia.noam.model.graphical.Path;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

class DefaultPath extends AbstractWithLine implements Path {

    private final List<Point> points;
    private boolean smoothened;


    DefaultPath(final String referenceId, final List<Point> points) {
        super(referenceId);
        // Copies the caller's list, so later changes to that list do not affect the path.
        this.points = new ArrayList<>(points);
    }

    @Override
    public List<Point> getPoints() {
        return points;
    }

    @Override
    public boolean isSmoothened() {
        return smoothened;
    }

    @Override
    public void setSmoothened(final boolean smoothened) {
        this.smoothened = smoothened;
    }

    @Override
    public String toString() {
        // Two points A and B render as "Path: A  -> B", using Point's toString and a separator
        // with two spaces before the arrow; an empty list gives "Path: ".
        return "Path: " + points.stream().map(Point::toString).collect(Collectors.joining("  -> "));
    }

    @Override
    public void accept(final GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }

}
