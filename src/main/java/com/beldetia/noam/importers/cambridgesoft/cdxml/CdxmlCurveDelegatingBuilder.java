/*
 * Parses a CDXML curve given as space-separated x y pairs into point builders, then builds it
 * through one of three delegates. Points come in triplets of control, anchor and control; when
 * every triplet collapses onto one position the curve is built as a polygon if closed or a path if
 * open, otherwise as an SVG path of cubic Bezier segments with computed bounds. validate checks
 * the reference id and point string, preBuild creates the point builders, and buildGraphical hands
 * the reference id, extra properties and configurators to the chosen delegate.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.PlainGraphicalElement;
import com.beldetia.noam.tools.model.builders.customizable.AbstractGraphicalBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class CdxmlCurveDelegatingBuilder extends AbstractGraphicalBuilder<PlainGraphicalElement> {

    private String curvePoints;
    private List<CdxmlPointBuilder> pointBuilders;
    private boolean closed = false;

    CdxmlCurveDelegatingBuilder(CdxmlBuilderContext builderContext) {
        super(builderContext);
        // Registered here so buildGraphical forwards it to whichever delegate is chosen.
        addConfigurator(new CdxmlColorConfigurator(builderContext));
    }

    void setCurvePoints(String curvePoints) {
        this.curvePoints = curvePoints;
    }

    void setClosed() {
        closed = true;
    }

    @Override
    protected void preBuild() {
        // For example "1 2 3 4 5 6" gives six coordinates, one triplet, so three point builders
        // (1,2), (3,4) and (5,6).
        List<Double> coords =  Arrays.stream(curvePoints.split(" "))
                .map(Double::parseDouble)
                .toList();
        if (coords.isEmpty()) {
            throw new IllegalStateException("No points for path.");
        }
        if (0 != coords.size() % 2 ) {
            throw new IllegalStateException("Coordinates don't come in pairs (probably a missing Y coordinate).");
        }
        // Six coordinates make one control-anchor-control triplet, so every count that passes is a
        // whole number of triplets and at least three points.
        if (0 != coords.size() % 6) {
            throw new IllegalStateException("Control points don't come in triplets (probably a missing control point).");
        }
        pointBuilders = new ArrayList<>();
        for (int i = 0; i < coords.size() / 2; i++) {
            // The constructor only accepts a CdxmlBuilderContext, so this cast holds.
            CdxmlPointBuilder pointBuilder = new CdxmlPointBuilder((CdxmlBuilderContext)builderContext);
            pointBuilder.setX(coords.get(i*2));
            pointBuilder.setY(coords.get(i*2 + 1));
            pointBuilders.add(pointBuilder);
        }
        super.preBuild();
    }

    @Override
    protected void validate() {
        if (result != null) {
            throw new IllegalStateException("Element has been already built.");
        }

        if (refId == null || refId.isBlank()) {
            throw new IllegalStateException("Undefined referenceId.");
        }

        if (null == curvePoints) {
            throw new IllegalStateException("Curve points are not defined.");
        }
    }

    @Override
    protected PlainGraphicalElement buildGraphical() {
        // Each call creates a fresh delegate, and buildGraphical is reached only after preBuild
        // has filled pointBuilders.
        AbstractGraphicalBuilder<? extends PlainGraphicalElement> delegate = getDelegate();
        delegate.setReferenceId(refId);
        extraProperties.forEach(delegate::addExtraProperty);
        configurators.forEach(delegate::addConfigurator);
        return delegate.build();
    }

    private AbstractGraphicalBuilder<? extends PlainGraphicalElement> getDelegate() {
        if (isPath()) {
            if (closed) {
                return getPolygonBuilder();
            } else {
                return getPathBuilder();
            }
        }
        return getSvgPathBuilder();
    }

    private CdxmlCurveAsSvgPathBuilder getSvgPathBuilder() {
        var svgPathBuilder = new CdxmlCurveAsSvgPathBuilder(builderContext);
        svgPathBuilder.setValue(convertToPathDValue());
        svgPathBuilder.setBounds(calculateSvgPathBounds());
        return svgPathBuilder;
    }

    /**
     * Control points are included, and a cubic Bezier stays inside the hull of its control points,
     * so these bounds enclose the whole curve.
     */
    private Bounds calculateSvgPathBounds() {
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (var pointBuilder : pointBuilders) {
            var calculatedPoint = pointBuilder.build();
            double x = calculatedPoint.getX();
            double y = calculatedPoint.getY();
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        // The extremes come from built points, which CdxmlPointBuilder has already converted to
        // model coordinates (Y upwards), so the corners are made from them directly.
        return new Bounds(new Point(minX, maxY, 0), new Point(maxX, minY, 0));
    }

    /**
     * Builds an SVG path "d" value of cubic Bezier segments; the points come in
     * (control, anchor, control) triplets, so the first anchor is at index 1.
     */
    private String convertToPathDValue() {
        StringBuilder sb = new StringBuilder();
        Point startPoint = pointBuilders.get(1).build();
        sb.append("M ");
        appendPoint(sb, startPoint);
        // n triplets give n-1 segments. With 6 points, the single segment uses points 2, 3 and 4,
        // and points 0 and 5 are only used by the closing segment of a closed curve.
        for (int i = 0; i < pointBuilders.size()/3 - 1; i++) {
            Point startControlPoint = pointBuilders.get(3*i + 2).build();
            Point endControlPoint = pointBuilders.get(3*i + 3).build();
            Point endPoint = pointBuilders.get(3*i + 4).build();
            sb.append(" C ");
            appendPoint(sb, startControlPoint);
            sb.append(" ");
            appendPoint(sb, endControlPoint);
            sb.append(" ");
            appendPoint(sb, endPoint);
        }
        // With nine points the open segments use points 2-3-4 and 5-6-7; closing adds a segment
        // from the last control point 8 and the first control point 0 back to anchor 1.
        if (closed) {
            sb.append(" C ");
            appendPoint(sb, pointBuilders.get(pointBuilders.size() - 1).build());
            sb.append(" ");
            appendPoint(sb, pointBuilders.get(0).build());
            sb.append(" ");
            appendPoint(sb, startPoint);
            sb.append(" Z");
        }
        return sb.toString();
    }

    private void appendPoint(StringBuilder sb, Point point) {
        sb.append(point.getX());
        sb.append(",");
        sb.append(point.getY());
    }

    private CdxmlCurveAsPolygonBuilder getPolygonBuilder() {
        var polygonBuilder = new CdxmlCurveAsPolygonBuilder(builderContext);
        // isPath has shown all three points of a triplet coincide, so point 3i stands in for the
        // anchor; one polygon vertex per triplet.
        for (int i = 0; i < pointBuilders.size()/3; i++) {
            polygonBuilder.addPoint(pointBuilders.get(3*i));
        }
        return polygonBuilder;
    }

    private CdxmlCurveAsPathBuilder getPathBuilder() {
        var pathBuilder = new CdxmlCurveAsPathBuilder(builderContext);
        for (int i = 0; i < pointBuilders.size()/3; i+=1) {
            pathBuilder.addPoint(pointBuilders.get(3*i));
        }
        return pathBuilder;
    }

    /**
     * The curve is a plain path if every control point coincides with its anchor point.
     */
    private boolean isPath() {
        if ( 0 != pointBuilders.size() % 3) {
            return false;
        }
        // The tolerance absorbs floating-point noise from coordinate conversion, so near-equal
        // points still count as one position.
        final double delta = 1.0e-10;

        for (int i = 0; i < pointBuilders.size()/3; i++) {
            Point a = pointBuilders.get(3*i).build();
            Point b = pointBuilders.get(3*i + 1).build();
            Point c = pointBuilders.get(3*i + 2).build();

            // One control point away from its anchor is enough to make the curve a Bezier.
            if (a.distance(b) > delta || a.distance(c) > delta) {
                return false;
            }
        }
        return true;
    }
}
