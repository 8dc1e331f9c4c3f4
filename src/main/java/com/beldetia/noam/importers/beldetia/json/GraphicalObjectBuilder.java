/*
 * Collects the attributes of one graphical object as the listener reads them and, once the object
 * ends, turns them into a polyline or an arrow through the graphical element factory. Values
 * arrive through the setters in any order, and build reads them only at the end, choosing the
 * shape case-insensitively from the shape string. An unknown shape, or a line with fewer than two
 * points, yields an empty Optional rather than an exception. Attributes that do not belong to the
 * chosen shape are only logged. The line colour is lower-cased before it becomes a Color for
 * either shape.
 */
package com.beldetia.noam.importers.beldetia.json;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.ArrowEnding;
import com.beldetia.noam.model.graphical.ArrowEndingStyle;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.PolyLine;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

class GraphicalObjectBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(GraphicalObjectBuilder.class);

    private final GraphicalElementFactory graphicalElementFactory;
    /**
     * Passed unchanged to the factory as the created element's reference id.
     */
    private final String referenceId;
    private String shapeStr;
    /**
     * Points in insertion order; lines use them, and arrows ignore them apart from a warning.
     */
    private List<Point> points = new LinkedList<>();
    private String lineColorStr;
    private Point arrowHead;
    private Point arrowTail;
    /**
     * No setter assigns this field; buildArrow replaces a null value with SINGLE and stores it.
     */
    private Arrow.ArrowType arrowType;
    /**
     * Boxed so that null means "not given", as distinct from an explicit 0.
     */
    private Double arrowHeadLength;
    private Double arrowHeadWidth;

    GraphicalObjectBuilder(GraphicalElementFactory graphicalElementFactory, String referenceId) {
        this.graphicalElementFactory = graphicalElementFactory;
        this.referenceId = referenceId;
    }

    void setShapeStr(String shapeStr) {
        this.shapeStr = shapeStr;
    }

    void addPoint(Point point) {
        points.add(point);
    }

    void setLineColorStr(String lineColorStr) {
        this.lineColorStr = lineColorStr;
    }

    void setArrowHead(Point arrowHead) {
        this.arrowHead = arrowHead;
    }

    void setArrowTail(Point arrowTail) {
        this.arrowTail = arrowTail;
    }

    void setArrowHeadLength(double arrowHeadLength) {
        this.arrowHeadLength = arrowHeadLength;
    }

    void setArrowHeadWidth(double arrowHeadWidth) {
        this.arrowHeadWidth = arrowHeadWidth;
    }

    /**
     * The shape must be set before build; a null shapeStr throws NullPointerException. Matching
     * ignores case, so "Arrow" and "LINE" are accepted.
     */
    Optional<GraphicalElement> build() {
        switch (shapeStr.toLowerCase()) {
        case "line":
            return buildLine();
        case "arrow":
            return buildArrow();
        default:
            LOGGER.warn("Unknown graphical object type \"{}\". Object creation is skipped.", shapeStr);
            return Optional.empty();
        }
    }

    private Optional<GraphicalElement> buildLine() {
        if (!validateLine()) {
            return Optional.empty();
        }

        PolyLine result = graphicalElementFactory.createPolyLine(referenceId, points);
        if (null != lineColorStr) {
            // A '#' and hex RGB (or RGBA) digits in either case, e.g. "#FF0000" gives red.
            result.setLineColor(new Color(lineColorStr.toLowerCase()));
        }
        return Optional.of(result);
    }

    /**
     * Arrow attributes only trigger warnings; the point count alone decides the outcome. Two
     * points give a line, three or more give a polyline with a warning, and zero or one rejects
     * the object.
     */
    private boolean validateLine() {
        logIfNotNull(arrowHead, "A (poly) line shouldn't have arrow head attribute set.");
        logIfNotNull(arrowTail, "A (poly) line shouldn't have arrow tail attribute set.");
        logIfNotNull(arrowType, "A (poly) line shouldn't have arrow type attribute set.");
        logIfNotNull(arrowHeadLength, "A (poly) line shouldn't have arrow head length attribute set.");
        logIfNotNull(arrowHeadWidth, "A (poly) line shouldn't have arrow head width attribute set.");

        if (points.size() > 2) {
            LOGGER.warn("The line has more than two points. Creating appropriate polyline instead.");
        }

        if (points.size() < 2) {
            LOGGER.warn("Cannot create a line with less than 2 points. Skipping creation of graphical line.");
            return false;
        }
        return true;
    }

    private void logIfNotNull(Object x, String message) {
        if (null != x) {
            LOGGER.warn(message);
        }
    }

    /**
     * The arrow is built from the head and tail points only; any collected points are reported and
     * dropped.
     */
    private Optional<GraphicalElement> buildArrow() {
        if (!points.isEmpty()) {
            LOGGER.warn("{} points are defined for an arrow, which are ignored", points.size());
        }

        if (null == arrowType) {
            LOGGER.info("Arrow type is not set. Defaulting it to be single.");
            arrowType = Arrow.ArrowType.SINGLE;
        }
        // The head length and width give the head its style; an unset one of the two counts as 0.
        ArrowEndingStyle headStyle = null == arrowHeadLength && null == arrowHeadWidth ? null
                : new ArrowEndingStyle(null == arrowHeadLength ? 0 : arrowHeadLength,
                                       null == arrowHeadWidth ? 0 : arrowHeadWidth,
                                       ArrowEndingStyle.Type.BLOCK, ArrowEndingStyle.Alignment.BOTH);
        // Only the head ending receives a style, so setting only a length of 10 gives a head style
        // of (10, 0, BLOCK, BOTH). The tail ending is built from its point alone.
        Arrow result = graphicalElementFactory.createArrow(referenceId, new ArrowEnding(arrowHead, headStyle),
                                                           new ArrowEnding(arrowTail), arrowType);
        if (null != lineColorStr) {
            result.setLineColor(new Color(lineColorStr.toLowerCase()));
        }
        return Optional.of(result);
    }
}
