/*
 * A polyline with no points: getPoints returns an immutable empty list, and every style property
 * comes from NoOpShape.
 */
package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Point;

import java.util.Collections;
import java.util.List;

public class NoOpPolyLine extends NoOpShape implements PolyLine {

    @Override
    public List<Point> getPoints() {
        return Collections.emptyList();
    }

    @Override
    public void accept(GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }
}
