package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.geom.CircleParams;
import com.beldetia.noam.model.geom.EllipseParams;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Arc;
import com.beldetia.noam.tools.model.builders.customizable.behavior.HavingArc;

/**
 * Builds an arc from its start to its end point. Explicit arc parameters win; otherwise the arc is
 * circular with the central angle set, a half circle by default.
 */
public class ArcBuilder extends AbstractGraphicalBuilder<Arc> implements HavingArc {

    private PointBuilder start;
    private PointBuilder end;
    private double circularArcAngle = 180.0;
    private ArcParamsBuilder arcParams;

    public ArcBuilder(BuilderContext builderContext) {
        super(builderContext);
    }

    public void setStart(PointBuilder start) {
        this.start = start;
    }

    public void setEnd(PointBuilder end) {
        this.end = end;
    }

    @Override
    public void setCircularArcAngle(double angle) {
        this.circularArcAngle = angle;
    }

    @Override
    public void setArcParams(ArcParamsBuilder arcParams) {
        this.arcParams = arcParams;
    }

    @Override
    protected Arc buildGraphical() {
        Point startPoint = start.build();
        Point endPoint = end.build();
        EllipseParams params = arcParams != null
                ? arcParams.build()
                : CircleParams.create(startPoint, endPoint, circularArcAngle);
        return builderContext.getGraphicalElementFactory().createArc(refId, startPoint, endPoint, params);
    }
}
