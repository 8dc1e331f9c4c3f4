/*
 * Single entry point for building the concrete graphical elements of this package; the element
 * constructors it calls are package-private, so code outside the package builds elements here.
 * Each method only forwards its arguments to the matching constructor, so any null checks or list
 * copying happen in that constructor. For example, createEllipse relies on
 * AbstractWithBoundsAndFill to reject null bounds, while createBracket passes null bounds straight
 * through. As an enum with one constant and no fields, it acts as a stateless singleton.
 */
package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.EllipseParams;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.CompositeGraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.PolyLine;
import com.beldetia.noam.model.graphical.Arc;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.ArrowEnding;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.graphical.Ellipse;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.LonePair;
import com.beldetia.noam.model.graphical.Path;
import com.beldetia.noam.model.graphical.PlusSign;
import com.beldetia.noam.model.graphical.Polygon;
import com.beldetia.noam.model.graphical.Radical;
import com.beldetia.noam.model.graphical.Rectangle;
import com.beldetia.noam.model.graphical.RoundedRectangle;
import com.beldetia.noam.model.graphical.SvgPath;
import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.model.text.Paragraph;

import java.util.List;

public enum DefaultGraphicalElementFactory implements GraphicalElementFactory {

    /**
     * The only constant; since the enum has no fields, every caller shares this same instance.
     */
    INSTANCE;


    @Override
    public Radical createRadical(final String referenceId, final Atom atom, final Point position) {
        // Radicals and lone pairs keep a reference to their Atom and implement their interfaces
        // directly instead of extending AbstractWithLine, so they have no line style.
        return new DefaultRadical(referenceId, atom, position);
    }

    @Override
    public LonePair createLonePair(final String referenceId, final Atom atom, final Point position1, final Point position2) {
        return new DefaultLonePair(referenceId, atom, position1, position2);
    }

    @Override
    public Path createPath(final String referenceId, final List<Point> points) {
        // DefaultPath copies the list, so later changes to the caller's points do not reach the
        // path; a null list fails inside that copy with NullPointerException.
        return new DefaultPath(referenceId, points);
    }

    @Override
    public Polygon createPolygon(final String referenceId, final List<Point> points) {
        // A polygon is a DefaultPath with fill state, so the same list copy and null behaviour
        // apply.
        return new DefaultPolygon(referenceId, points);
    }

    @Override
    public Rectangle createRectangle(final String referenceId, final Bounds bounds) {
        return new DefaultRectangle(referenceId, bounds);
    }

    @Override
    public RoundedRectangle createRoundedRectangle(final String referenceId, final Bounds bounds, final double arcWidth, final double arcHeight) {
        return new DefaultRoundedRectangle(referenceId, bounds, arcWidth, arcHeight);
    }

    @Override
    public Ellipse createEllipse(final String referenceId, final Bounds bounds) {
        return new DefaultEllipse(referenceId, bounds);
    }

    @Override
    public Bracket createBracket(final String referenceId, final Bounds bounds, final Bracket.BracketType bracketType, final Bracket.BracketOrientation orientation) {
        return new DefaultBracket(referenceId, bounds, bracketType, orientation);
    }

    @Override
    public Arrow createArrow(final String referenceId, final ArrowEnding head, final ArrowEnding tail, final Arrow.ArrowType arrowType) {
        return new DefaultArrow(referenceId, head, tail, arrowType);
    }

    @Override
    public TextBox createTextBox(String referenceId, Bounds bounds, List<Paragraph> paragraphs) {
        // DefaultTextBox turns a null paragraph list into an empty list, but keeps a non-null list
        // as the same instance rather than copying it.
        return new DefaultTextBox(referenceId, bounds, paragraphs);
    }

    @Override
    public Arc createArc(String referenceId, Point start, Point end, EllipseParams params) {
        return new DefaultArc(referenceId, start, end, params);
    }

    @Override
    public DefaultBase64EncodedImage createBase64EncodedImage(String referenceId, Bounds bounds, String content) {
        // This method takes bounds before content but the constructor takes content before bounds,
        // so the arguments are swapped here; the return type is the concrete class rather than the
        // interface.
        return new DefaultBase64EncodedImage(referenceId, content, bounds);
    }

    @Override
    public DefaultUrlBasedImage createUrlBasedImage(String referenceId, Bounds bounds, String url) {
        // Same reordering as createBase64EncodedImage, with url in place of content; the
        // constructor rejects a null reference id, url or bounds with IllegalArgumentException.
        return new DefaultUrlBasedImage(referenceId, url, bounds);
    }

    @Override
    public SvgPath createSvgPath(String referenceId, Bounds bounds, String value) {
        return new DefaultSvgPath(referenceId, bounds, value);
    }

    @Override
    public PlusSign createPlusSign(String referenceId, Bounds bounds) {
        // A plus sign takes bounds and both optional fills from AbstractWithBoundsAndFill, which
        // rejects null bounds.
        return new DefaultPlusSign(referenceId, bounds);
    }


    @Override
    public PolyLine createPolyLine(final String referenceId, final List<Point> points) {
        return new DefaultPolyLine(referenceId, points);
    }

    @Override
    public CompositeGraphicalElement createComposite(final String referenceId, final List<GraphicalElement> components) {
        return new DefaultCompositeGraphicalElement(referenceId, components);
    }
}
