package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.EllipseParams;
import com.beldetia.noam.model.geom.Point;

/**
 *  Dummy instance of no-operation Arc.
 */
public class NoOpArc extends NoOpWithLine implements Arc {

    @Override
    public Point getStart() {
        // A no-op arc carries no geometry: both ends are the origin.
        return Point.ORIGO;
    }

    @Override
    public Point getEnd() {
        return Point.ORIGO;
    }

    @Override
    public EllipseParams getArcParams() {
        return new EllipseParams(0, 0, EllipseParams.LargeArcFlag.SMALLER, EllipseParams.SweepFlag.POSITIVE, 0);
    }

    @Override
    public void accept(GraphicalElementVisitor visitor) {
        // Overridden so the visitor overload is chosen by this class's static type.
        visitor.visit(this);
    }
}
