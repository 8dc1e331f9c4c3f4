/*
 * Builds a straight line as a two-point path whose points come from a bounding box's top-left and
 * bottom-right corners. It applies CDXML colour settings through a configurator and records
 * whether another element has superseded it.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;
import com.beldetia.noam.tools.model.builders.customizable.PathBuilder;
import com.beldetia.noam.tools.model.builders.customizable.PointBuilder;

class CdxmlLineAsPathBuilder extends PathBuilder implements Supersedable {

    private String supersededById;

    CdxmlLineAsPathBuilder(BuilderContext builderContext) {
        super(builderContext);
        this.addConfigurator(new CdxmlColorConfigurator(builderContext));
    }

    // Adds the top-left and bottom-right corners of the bounds as the two points of the line
    public void setBounds(Bounds bounds) {
        // Each call appends two points to those already on the path rather than replacing them.
        PointBuilder fromBuilder = new PointBuilder(builderContext);
        fromBuilder.setX(bounds.getTopLeft().getX());
        fromBuilder.setY(bounds.getTopLeft().getY());
        this.addPoint(fromBuilder);

        PointBuilder toBuilder = new PointBuilder(builderContext);
        toBuilder.setX(bounds.getBottomRight().getX());
        toBuilder.setY(bounds.getBottomRight().getY());
        this.addPoint(toBuilder);
    }


    @Override
    public void setBounds(Point topLeft, Point bottomRight) {
        // Order matters: the superclass call runs first, and only then is the inherited bounds
        // field read to add the two corner points.
        super.setBounds(topLeft, bottomRight);
        setBounds(bounds);
    }


    @Override
    public void setSupersededBy(String id) {
        // Passing null clears the mark, since isSuperseded only checks for a non-null id.
        this.supersededById = id;
    }

    @Override
    public boolean isSuperseded() {
        return null != this.supersededById;
    }
}
