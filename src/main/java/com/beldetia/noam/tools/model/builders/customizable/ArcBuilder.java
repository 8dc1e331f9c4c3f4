package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.geom.CircleParams;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Arc;

/**
 * Builds a circular arc from its start to its end point with the central angle set, a half circle
 * by default.
 */
public class ArcBuilder extends AbstractGraphicalBuilder<Arc> {

    private PointBuilder start;
    private PointBuilder end;
    private double circularArcAngle = 180.0;

    public ArcBuilder(BuilderContext builderContext) {
        super(builderContext);
    }

    public void setStart(PointBuilder start) {
        this.start = start;
    }

    public void setEnd(PointBuilder end) {
        this.end = end;
    }

    public void setCircularArcAngle(double angle) {
        this.circularArcAngle = angle;
    }

    @Override
    protected Arc buildGraphical() {
        Point startPoint = start.build();
        Point endPoint = end.build();
        return builderContext.getGraphicalElementFactory().createArc(refId, startPoint, endPoint,
                CircleParams.create(startPoint, endPoint, circularArcAngle));
    }
}
