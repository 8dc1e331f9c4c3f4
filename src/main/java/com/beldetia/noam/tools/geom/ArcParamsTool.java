package com.beldetia.noam.tools.geom;

import com.beldetia.noam.model.geom.Point;

/**
 * Geometry of circular arcs given by their center, one end point and their central angle.
 */
public enum ArcParamsTool {

    INSTANCE;

    /**
     * {@return the start point of the circular arc around the center that ends at the end point
     * and spans the angle}: the end point turned around the center by the angle, clockwise, so that
     * the arc runs counter-clockwise for a positive angle, as the arc parameters count it. Z stays
     * that of the end point.
     *
     * @param center the center of the circle
     * @param end    the end point of the arc
     * @param angle  the central angle in degrees
     */
    public Point calculateArcOtherEndPoint(Point center, Point end, double angle) {
        double radians = Math.toRadians(-angle);
        double dx = end.getX() - center.getX();
        double dy = end.getY() - center.getY();
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        return new Point(
                center.getX() + dx * cos - dy * sin,
                center.getY() + dx * sin + dy * cos,
                end.getZ());
    }
}
