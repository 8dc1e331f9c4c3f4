/*
 * Turns two CDXML points and an angular size into the start, end and angle of the base ArcBuilder,
 * and adds a CDXML color configurator to every arc builder.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.tools.geom.ArcParamsTool;
import com.beldetia.noam.tools.model.builders.customizable.ArcBuilder;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;
import com.beldetia.noam.tools.model.builders.customizable.PointBuilder;

/**
 * Arc builder that can handle color indices.
 */
class CdxmlArcBuilder extends ArcBuilder {

    private Double angularSize;
    private Point first;
    private Point second;

    CdxmlArcBuilder(BuilderContext builderContext) {
        super(builderContext);
        this.addConfigurator(new CdxmlColorConfigurator(builderContext));
    }

    void setAngularSize(Double angularSize) {
        this.angularSize = angularSize;
    }

    public void setPoints(Point start, Point end) {
        this.first = start;
        this.second = end;
    }

    /**
     * Both points and the angular size must be set; a missing one raises IllegalStateException
     * naming it.
     */
    protected void validate() {
        if (first == null) {
            throw new IllegalStateException("First point of the arc is missing.");
        }
        if (second == null) {
            throw new IllegalStateException("Second point of the arc is missing.");
        }
        if (angularSize == null) {
            throw new IllegalStateException("angular size is missing.");
        }
    }

    @Override
    protected void preBuild() {
        // The second point is passed before the first; the computed point becomes the arc start
        // and the first point its end, so swapping the setPoints arguments changes the resulting
        // arc.
        Point otherEnd = ArcParamsTool.INSTANCE.calculateArcOtherEndPoint(
                this.second,
                this.first,
                this.angularSize
        );

        this.setStart(this.createPointBuilder(otherEnd));
        this.setEnd(this.createPointBuilder(this.first));
        this.setCircularArcAngle(this.angularSize);
    }

    private PointBuilder createPointBuilder(Point point) {
        // Copies x, y and z into a new PointBuilder, because the base builder takes point builders
        // rather than Point objects.
        PointBuilder builder = new PointBuilder(builderContext);
        builder.setX(point.getX());
        builder.setY(point.getY());
        builder.setZ(point.getZ());
        return builder;
    }
}
