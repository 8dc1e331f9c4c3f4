/*
 * Arc element: an immutable, line-styled shape defined by a start point, an end point and
 * EllipseParams, and handed to a GraphicalElementVisitor through accept.
 */
package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.geom.EllipseParams;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Arc;
import com.beldetia.noam.model.graphical.GraphicalElementVisitor;

public class DefaultArc extends AbstractWithLine implements Arc {

    private final Point start;
    private final Point end;
    private final EllipseParams params;


    /**
     * Package-private, so code outside the package gets instances through the factory; the three
     * geometry values are stored as given, with no null checks.
     */
    DefaultArc(final String referenceId, final Point start, final Point end, EllipseParams params) {
        super(referenceId);
        this.start = start;
        this.end = end;
        this.params = params;
    }

    @Override
    public EllipseParams getArcParams() {
        return params;
    }

    @Override
    public Point getStart() {
        return start;
    }

    @Override
    public Point getEnd() {
        return end;
    }

    @Override
    public void accept(final GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }

}
