package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.geom.EllipseParams;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.text.Paragraph;

import java.util.List;

/**
 * A factory for creating {@link GraphicalElement}-s.
 *
 * Objects created by this factory have entity semantics, therefore different objects
 * are always expected to be different (!= comparison), even if all fields and properties are equal.
 * ID values are no exceptions.
 */
public interface GraphicalElementFactory {
    /**
     * Constructs a {@link Path} with given points.
     *
     * @param referenceId the ID of the newly constructed {@link Path}  or null if IDs are not interested
     * @param points the points of the newly constructed {@link Path}
     * @return the newly constructed {@link Path}
     */
    Path createPath(String referenceId, List<Point> points);

    /**
     * Constructs a {@link Polygon} with given points.
     *
     * @param referenceId the ID of the newly constructed {@link Polygon} or null if IDs are not interested
     * @param points the points of the newly constructed {@link Polygon}
     * @return the newly constructed {@link Polygon}
     */
    Polygon createPolygon(String referenceId, List<Point> points);

    /**
     * Constructs a {@link Rectangle} with given bounds.
     *
     * @param referenceId the ID of the newly constructed {@link Rectangle} or null if IDs are not interested
     * @param bounds the bounds of the newly constructed {@link Rectangle}
     * @return the newly constructed {@link Rectangle}
     */
    Rectangle createRectangle(String referenceId, Bounds bounds);

    /**
     * Constructs a {@link RoundedRectangle} with given bounds.
     *
     * @param referenceId the ID of the newly constructed {@link RoundedRectangle}  or null if IDs are not interested
     * @param bounds the bounds of the newly constructed {@link RoundedRectangle}
     *
     * @param arcWidth the horizontal axis diameter of an arc
     * @param arcHeight the vertical axis diameter of an arc
     * @return the newly constructed {@link RoundedRectangle}
     */
    RoundedRectangle createRoundedRectangle(String referenceId, Bounds bounds, double arcWidth, double arcHeight);

    /**
     * Constructs a {@link Ellipse} with given bounds.
     *
     * @param referenceId the ID of the newly constructed {@link Ellipse}  or null if IDs are not interested
     * @param bounds the bounds of the newly constructed {@link Ellipse}
     * @return the newly constructed {@link Ellipse}
     */
    Ellipse createEllipse(String referenceId, Bounds bounds);

    /**
     * Constructs a {@link Bracket} with given bounds.
     *
     * @param referenceId the ID of the newly constructed {@link Bracket}  or null if IDs are not interested
     * @param bounds the bounds of the newly constructed {@link Bracket}
     * @param bracketType the type of the symbol
     * @param orientation the orientation of the bracket
     * @return the newly constructed {@link Bracket}
     */
    Bracket createBracket(String referenceId, Bounds bounds, Bracket.BracketType bracketType, Bracket.BracketOrientation orientation);

    /**
     * Constructs an {@link Arrow} with given head, tail and type.
     *
     * @param referenceId the ID of the newly constructed {@link Arrow}  or null if IDs are not interested
     * @param head the head of the newly constructed {@link Arrow}
     * @param tail the tail of the newly constructed {@link Arrow}
     * @param arrowType the type of the newly constructed {@link Arrow}
     * @return the newly constructed {@link Arrow}
     */
    Arrow createArrow(String referenceId, ArrowEnding head, ArrowEnding tail, Arrow.ArrowType arrowType);

    /**
     * Constructs a {@link TextBox} with an initial bounds and paragraphs.
     *
     * @param paragraphs the text box paragraphs
     * @return the newly constructed {@link TextBox}
     */
    TextBox createTextBox(String referenceId, Bounds initialBounds, List<Paragraph> paragraphs);

    /**
     * Constructs an {@link Arc} with given start, end and params.
     *
     * @param referenceId the ID of the newly constructed {@link Arc}  or null if IDs are not interested
     * @param start the start of the arc
     * @param end the end of the arc
     * @param params the parameters of the arc
     * @return the newly created arc
     */
    Arc createArc(String referenceId, Point start, Point end, EllipseParams params);

    /**
     * Constructs an image with embedded base64 content.
     *
     * @param referenceId the ID of the newly constructed image object  or null if IDs are not interested
     * @param bounds the bounds of the reproduction frame of the image
     * @param content the base64 content of the image
     * @return the newly created base 64 encoded image
     */
    Base64EncodedImage createBase64EncodedImage(String referenceId, Bounds bounds, String content);

    /**
     * Constructs an image with an url.
     *
     * @param referenceId the ID of the newly constructed image object  or null if IDs are not interested
     * @param bounds the bounds of the reproduction frame of the image
     * @param url the url of the resource that should be used to render the image
     * @return the newly created url based image
     */
    UrlBasedImage createUrlBasedImage(String referenceId, Bounds bounds, String url);

    /**
     * Constructs an {@link SvgPath} with given bounds and SVG path data.
     *
     * @param referenceId the ID of the newly constructed {@link SvgPath} or null if IDs are not interested
     * @param bounds the bounds of the newly constructed {@link SvgPath}
     * @param value the SVG path data ("d" value)
     * @return the newly constructed {@link SvgPath}
     */
    SvgPath createSvgPath(String referenceId, Bounds bounds, String value);

    /**
     * Constructs a plus sign with given bounds.
     *
     * @param referenceId the ID of the newly constructed {@link PlusSign} or null if IDs are not interested
     * @param bounds      the bounds of the newly constructed {@link PlusSign}
     * @return the newly created plus sign
     */
    PlusSign createPlusSign(String referenceId, Bounds bounds);

    /**
     * Constructs an empty new composite graphical element with the defined constituents.
     *
     * @param components the constituents of the composite graphical element
     * @return the newly constructed composite graphical element
     */
    CompositeGraphicalElement createComposite(String referenceId, List<GraphicalElement> components);

    Radical createRadical(String referenceId, Atom atom, Point position);

    LonePair createLonePair(String referenceId, Atom atom, Point position1, Point position2);

    PolyLine createPolyLine(String referenceId, List<Point> points);
}
