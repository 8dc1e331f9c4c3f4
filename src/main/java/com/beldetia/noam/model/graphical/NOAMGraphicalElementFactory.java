package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.geom.Arc;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.text.FormattedText;

import java.util.List;

/**
 * The radical is placed from one neighbour location and the lone pair from two. Rectangle corners
 * go in compass order: north-west, north-east, south-east, south-west. Rounded rectangles,
 * ellipses, brackets and text boxes take an already created NOAMRectangle as their frame. An arc
 * is built from a geometry Arc, not from points.
 */
public interface NOAMGraphicalElementFactory {

    /**
     * Creates a new radical graphical object based on the atom and its neighbouring location.
     */
    NOAMRadical createRadical(NOAMAtom atom, Point neighbourLocation);

    /**
     * Creates a new lone pair graphical object based on an atom and its neighbouring location.
     */
    NOAMLonePair createLonePair(NOAMAtom atom, Point neighbourLocation1, Point neighbourLocation2);

    /**
     * Creates a new poly line graphical object from points.
     */
    NOAMPolyLine createPolyLine(List<Point> points);

    /**
     * Creates a new polygon graphical object from points.
     */
    NOAMPolygon createPolygon(List<Point> vertices);

    /**
     * Creates a new rectangle graphical object from points.
     */
    NOAMRectangle createRectangle(Point nwCorner, Point neCorner, Point seCorner, Point swCorner);

    /**
     * Creates a new rounded rectangle graphical object from a rectangle
     * with rounding parameters.
     */
    NOAMRoundedRectangle createRoundedRectangle(NOAMRectangle rectangle, double cornerRadiusX, double cornerRadiusY);

    /**
     * Creates a new ellipse graphical object from a rectangle.
     */
    NOAMEllipse createEllipse(NOAMRectangle rectangle);

    /**
     * Creates a new bracket graphical object from a rectangle,
     * bracket type and bracket orientation.
     */
    NOAMBracket createBracket(NOAMRectangle rectangle, NOAMBracket.BracketType bracketType,
                              NOAMBracket.BracketOrientation bracketOrientation);

    /**
     * Creates a new arrow graphical object from a starting point,
     * an ending point, arrow shape type, and sizes of the head of the arrow
     *
     * @param startingPoint the starting point of the arrow
     * @param endPoint the ending point of the arrow
     * @param arrowType type which defines the shape of the arrow
     * @param headWidth width of the head
     * @param headLength length of the head
     */
    NOAMArrow createArrow(Point startingPoint, Point endPoint, NOAMArrow.ArrowType arrowType,
                          double headWidth, double headLength);

    /**
     * Creates a new text box graphical object from a bounding rectangle
     * and a list of formatted text.
     */
    NOAMTextBox createTextBox(NOAMRectangle boundingRectangle, List<FormattedText> formattedText);

    /**
     * Creates a new arc graphical object from an existing arc geometry.
     */
    NOAMArc createArc(Arc arc);
}
