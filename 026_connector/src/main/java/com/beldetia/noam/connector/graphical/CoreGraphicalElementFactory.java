/*
 * Creates NOAM graphical elements by building the matching Core graphics object from NOAM points
 * and returning it inside one of this package's wrappers. Points are copied into MPoint values.
 * Polylines serve for plain lines, polygons, arrows and arcs, and enum choices are turned into the
 * integer codes the Core setters take.
 */
package com.beldetia.noam.connector.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MBracket;
import beldetia.struc.graphics.MFont;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.graphics.MRectangle;
import beldetia.struc.graphics.MRoundedRectangle;
import beldetia.struc.graphics.MTextAttributes;
import beldetia.struc.graphics.MTextBox;
import beldetia.struc.graphics.MTextDocument;

import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.display.FontWrapper;
import com.beldetia.noam.model.geom.Arc;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMArc;
import com.beldetia.noam.model.graphical.NOAMArrow;
import com.beldetia.noam.model.graphical.NOAMBracket;
import com.beldetia.noam.model.graphical.NOAMEllipse;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMLonePair;
import com.beldetia.noam.model.graphical.NOAMPolyLine;
import com.beldetia.noam.model.graphical.NOAMPolygon;
import com.beldetia.noam.model.graphical.NOAMRadical;
import com.beldetia.noam.model.graphical.NOAMRectangle;
import com.beldetia.noam.model.graphical.NOAMRoundedRectangle;
import com.beldetia.noam.model.graphical.NOAMTextBox;
import com.beldetia.noam.model.text.FormattedText;

import java.awt.Color;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * A factory creating NOAM graphical elements backed by Core objects.
 */
@SuppressWarnings("Duplicates")
public class CoreGraphicalElementFactory implements NOAMGraphicalElementFactory {
    /**
     * Divisor that turns NOAM arrow-head sizes into Core values: a head length of 14 becomes 14 /
     * 28 = 0.5.
     */
    private static final double DEFAULT_SCALE = 28.;

    @Override
    public NOAMRadical createRadical(NOAMAtom atom, Point position) {
        return null;
    }

    @Override
    public NOAMLonePair createLonePair(NOAMAtom atom, Point position1, Point position2) {
        return null;
    }

    @Override
    public NOAMPolyLine createPolyLine(List<Point> points) {
        MPolyline polyline = new MPolyline();
        // Keeps list order, so the first NOAM point becomes the first polyline vertex; z is copied
        // too.
        MPoint[] mpoints = points.stream()
                .map(p -> new MPoint(p.getX(), p.getY(), p.getZ()))
                .collect(Collectors.toList())
                .toArray(new MPoint[]{});
        polyline.setPoints(mpoints);
        return new MPolylineWrapper(polyline);
    }

    /**
     * Only topLeft and bottomRight are read; the other two corner arguments do not affect the
     * result.
     */
    @Override
    public NOAMRectangle createRectangle(Point bottomLeft, Point bottomRight, Point topLeft, Point topRight) {
        MRectangle rectangle = new MRectangle(
                new MPoint(topLeft.getX(), topLeft.getY(), topLeft.getZ()),
                new MPoint(bottomRight.getX(), bottomRight.getY(), bottomRight.getZ()));
        return new MRectangleWrapper(rectangle);
    }

    /**
     * Copies the bounding rectangle's two corners with z and stores the arc width and height on
     * the Core object unchanged.
     */
    @Override
    public NOAMRoundedRectangle createRoundedRectangle(NOAMRectangle boundingRectangle, double arcWidth, double arcHeight) {
        Point topLeft = boundingRectangle.getTopLeft();
        Point bottomRight = boundingRectangle.getBottomRight();

        MPoint topLeftMPoint = new MPoint(topLeft.getX(), topLeft.getY(), topLeft.getZ());
        MPoint bottomRightMPoint = new MPoint(bottomRight.getX(), bottomRight.getY(), bottomRight.getZ());

        MRoundedRectangle rectangle = new MRoundedRectangle(topLeftMPoint, bottomRightMPoint);
        rectangle.setArcWidth(arcWidth);
        rectangle.setArcHeight(arcHeight);
        return new MRoundedRectangleWrapper(rectangle);
    }

    /**
     * Unlike the other methods, the ellipse starts as an empty wrapper and gets its geometry
     * through the wrapper's own bounding-rectangle setter.
     */
    @Override
    public NOAMEllipse createEllipse(NOAMRectangle boundingRectangle) {
        MEllipseWrapper wrappedEllipse = new MEllipseWrapper();
        wrappedEllipse.setBoundingRectangle(boundingRectangle);
        return wrappedEllipse;
    }

    /**
     * SINGLE orientation maps to 4 and anything else to 5. Bracket types map as ROUND 0, SQUARE 1,
     * BRACES 2 and CHEVRONS 3. MBracketWrapper reads these codes back the same way, so the two
     * mappings have to stay in step.
     */
    @Override
    public NOAMBracket createBracket(NOAMRectangle boundingRectangle,
                                     NOAMBracket.BracketType bracketType,
                                     NOAMBracket.BracketOrientation orientation) {
        MBracket bracket = new MBracket();
        if (orientation == NOAMBracket.BracketOrientation.SINGLE) {
            bracket.setBracketOrientation(4);
        } else {
            bracket.setBracketOrientation(5);
        }

        switch (bracketType) {
            case BRACES:
                bracket.setType(2);
                break;
            case CHEVRONS:
                bracket.setType(3);
                break;
            case ROUND:
                bracket.setType(0);
                break;
            case SQUARE:
                bracket.setType(1);
                break;
            // A type not listed leaves the new bracket's type at whatever MBracket starts with.
            default:
                break;
        }

        Point topLeft = boundingRectangle.getTopLeft();
        Point bottomRight = boundingRectangle.getBottomRight();

        MPoint topLeftMPoint = new MPoint(topLeft.getX(), topLeft.getY(), topLeft.getZ());
        MPoint bottomRightMPoint = new MPoint(bottomRight.getX(), bottomRight.getY(), bottomRight.getZ());

        bracket.setCorners(topLeftMPoint, bottomRightMPoint);

        return new MBracketWrapper(bracket);
    }

    /**
     * Builds a two-point polyline with the head at index 0 and the tail at index 1.
     */
    @Override
    public NOAMArrow createArrow(Point head, Point tail, NOAMArrow.ArrowType arrowType, double headLength,
            double headWidth) {
        MPolyline polyline = new MPolyline();
        MPoint[] mpoints = new MPoint[2];
        mpoints[0] = new MPoint(head.getX(), head.getY(), head.getZ());
        mpoints[1] = new MPoint(tail.getX(), tail.getY(), tail.getZ());
        polyline.setPoints(mpoints);

        // Head length and width are set only for arrow index 1 and are scaled down by
        // DEFAULT_SCALE; for example, a width of 7 becomes 0.25.
        polyline.setArrowLength(1, headLength / DEFAULT_SCALE);
        polyline.setArrowWidth(1, headWidth / DEFAULT_SCALE);

        // Each arrow type sets the same flag value on both arrow indices: CURVED 128, DASHED 32,
        // EQUILLIBRIUM 16, and any other type 0.
        switch (arrowType) {
            case CURVED:
                polyline.setArrowFlags(1, 128);
                polyline.setArrowFlags(0, 128);
                break;
            case DASHED:
                polyline.setArrowFlags(1, 32);
                polyline.setArrowFlags(0, 32);
                break;
            case EQUILLIBRIUM:
                polyline.setArrowFlags(1, 16);
                polyline.setArrowFlags(0, 16);
                break;
            default:
                polyline.setArrowFlags(1, 0);
                polyline.setArrowFlags(0, 0);
                break;
        }
        return new MPolylineWrapper(polyline);
    }

    /**
     * Stores the end point at index 0 and the start at index 1, then keeps the NOAM arc on the
     * wrapper, since the two points alone hold no curvature.
     */
    @Override
    public NOAMArc createArc(Arc arc) {
        MPolyline polyline = new MPolyline();
        MPoint[] mpoints = new MPoint[2];
        mpoints[0] = new MPoint(arc.getEnd().getX(), arc.getEnd().getY(), arc.getEnd().getZ());
        mpoints[1] = new MPoint(arc.getStart().getX(), arc.getStart().getY(), arc.getStart().getZ());
        polyline.setPoints(mpoints);
        MPolylineWrapper result = new MPolylineWrapper(polyline);
        result.setArc(arc);
        return result;
    }

    /**
     * A null content list gives an empty text document, and a null bounding rectangle leaves the
     * corners unset. Each text run is appended in black with its font and size, falling back to a
     * default FontWrapper when the run has none.
     */
    @Override
    public NOAMTextBox createTextBox(NOAMRectangle boundingRectangle, List<FormattedText> contents) {
        MTextBox textbox = new MTextBox();
        MTextDocument textDocument = new MTextDocument();

        if (null != contents) {
            contents.stream().forEach(x -> {
                FontWrapper font = Optional.ofNullable(x.getFont()).orElse(new FontWrapper());
                MTextAttributes attributes =
                        new MTextAttributes(0, 0, Color.BLACK, new MFont(font.getFont()),
                                font.getSize(), 0d, 0d);
                textDocument.append(x.getContent(), attributes);
            });
        }

        textbox.setDocument(textDocument);
        if (null != boundingRectangle) {
            // Corners keep only x and y; z is not passed on.
            MPoint topLeft =
                    new MPoint(boundingRectangle.getTopLeft().getX(), boundingRectangle.getTopLeft().getY());
            MPoint bottomRight = new MPoint(boundingRectangle.getBottomRight().getX(),
                    boundingRectangle.getBottomRight().getY());
            textbox.setCorners(topLeft, bottomRight);
        }
        return new MTextBoxWrapper(textbox);
    }

    /**
     * Points are copied in list order with z, and an empty list gives a polyline with no points.
     * ORing in the flag keeps any bits already set.
     */
    @Override
    public NOAMPolygon createPolygon(List<Point> points) {
        MPolyline polyline = new MPolyline();
        MPoint[] mpoints = new MPoint[points.size()];
        for (int i = 0; i < points.size(); i++) {
            Point p = points.get(i);
            mpoints[i] = new MPoint(p.getX(), p.getY(), p.getZ());
        }
        polyline.setPoints(mpoints);
        // flag 1 marks the polyline as closed
        polyline.setFlags(polyline.getFlags() | 1);
        return new MPolylineWrapper(polyline);
    }
}
