package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.tools.model.builders.customizable.EllipseBuilder;

/**
 * A CDXML oval. When its center and the ends of both axes are read, its bounds are the rectangle
 * these span, turned with the axes; otherwise the bounding box read stays.
 */
class CdxmlEllipseBuilder extends EllipseBuilder {

    private Point center;
    private Point majorAxisEnd;
    private Point minorAxisEnd;

    CdxmlEllipseBuilder(CdxmlBuilderContext builderContext) {
        super(builderContext);
        addConfigurator(new CdxmlColorConfigurator(builderContext));
    }

    void setCenter3D(Point center) {
        this.center = center;
    }

    void setMajorAxisEnd3D(Point majorAxisEnd) {
        this.majorAxisEnd = majorAxisEnd;
    }

    void setMinorAxisEnd3D(Point minorAxisEnd) {
        this.minorAxisEnd = minorAxisEnd;
    }

    /**
     * The corners are the center plus or minus both semi-axis vectors. The minor one is turned to
     * point counter-clockwise from the major one, so an unrotated oval gets its top left corner
     * first, as the bounds of the other graphical elements do.
     */
    @Override
    protected void preBuild() {
        if (center != null && majorAxisEnd != null && minorAxisEnd != null) {
            double ux = majorAxisEnd.getX() - center.getX();
            double uy = majorAxisEnd.getY() - center.getY();
            double vx = minorAxisEnd.getX() - center.getX();
            double vy = minorAxisEnd.getY() - center.getY();
            if (ux * vy - uy * vx < 0) {
                vx = -vx;
                vy = -vy;
            }
            bounds = new Bounds(
                    corner(-ux + vx, -uy + vy),
                    corner(ux + vx, uy + vy),
                    corner(ux - vx, uy - vy),
                    corner(-ux - vx, -uy - vy));
        }
        super.preBuild();
    }

    private Point corner(double dx, double dy) {
        return new Point(center.getX() + dx, center.getY() + dy, center.getZ());
    }
}
