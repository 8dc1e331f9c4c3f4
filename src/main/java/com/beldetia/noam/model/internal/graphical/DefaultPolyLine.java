/*
 * A polyline that copies the given points into its own ArrayList, so later changes to the caller's
 * list do not show here. getPoints, however, returns that internal list, so edits made through it
 * alter the polyline.
 */
package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.GraphicalElementVisitor;
import com.beldetia.noam.model.graphical.PolyLine;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

class DefaultPolyLine extends DefaultShape implements PolyLine {

    private final List<Point> points;

    /**
     * @param referenceId not null and not blank
     * @param points      at least two points
     */
    DefaultPolyLine(String referenceId, List<Point> points) {
        super(referenceId);
        this.points = new ArrayList<>(points);
    }

    @Override
    public List<Point> getPoints() {
        return points;
    }

    @Override
    public String toString() {
        // Joins each point's toString with two spaces and an arrow. For example, points A and B
        // give "Polyline: A  -> B".
        return "Polyline: " + points.stream().map(Point::toString).collect(Collectors.joining("  -> "));
    }

    @Override
    public void accept(GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }
}
