/*
 * Singleton factory that meets GraphicalElementFactory by returning a fresh no-op element for
 * every request, ignoring every argument including the ID, points, bounds and content. Each call
 * creates a new object, so results stay distinct under != as the interface expects, even though
 * their state never depends on input. No argument is checked, so nulls pass without error.
 */
package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.geom.EllipseParams;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.text.Paragraph;

import java.util.List;

/**
 * Factory for creation of NoOp graphical elements.
 */
public enum NoOpGraphicalElementFactory implements GraphicalElementFactory{
    /**
     * A single enum constant gives one shared instance; the factory keeps no state, so every
     * caller can use the same one.
     */
    INSTANCE;
    @Override
    public Path createPath(String id, List<Point> points) {
        return new NoOpPath();
    }

    @Override
    public Polygon createPolygon(String id, List<Point> points) {
        return new NoOpPolygon();
    }

    @Override
    public Rectangle createRectangle(String id, Bounds bounds) {
        return new NoOpRectangle();
    }

    @Override
    public RoundedRectangle createRoundedRectangle(String id, Bounds bounds, double arcWidth, double arcHeight) {
        return new NoOpRoundedRectangle();
    }

    @Override
    public Ellipse createEllipse(String id, Bounds bounds) {
        return new NoOpEllipse();
    }

    @Override
    public Bracket createBracket(String id, Bounds bounds, Bracket.BracketType bracketType, Bracket.BracketOrientation orientation) {
        return new NoOpBracket();
    }

    @Override
    public Arrow createArrow(String id, ArrowEnding head, ArrowEnding tail, Arrow.ArrowType arrowType) {
        // The given head, tail and type are dropped; the result always reports both ends at the
        // origin and type SINGLE, as NoOpArrow builds them.
        return new NoOpArrow();
    }

    @Override
    public TextBox createTextBox(String id, Bounds initialBounds, List<Paragraph> paragraphs) {
        return new NoOpTextBox();
    }

    @Override
    public Arc createArc(String id, Point start, Point end, EllipseParams params) {
        return new NoOpArc();
    }

    @Override
    public Base64EncodedImage createBase64EncodedImage(String id, Bounds bounds, String content) {
        return new NoOpBase64EncodedImage();
    }

    @Override
    public UrlBasedImage createUrlBasedImage(String id, Bounds bounds, String url) {
        return new NoOpUrlBasedImage();
    }

    @Override
    public SvgPath createSvgPath(String id, Bounds bounds, String value) {
        return new NoOpSvgPath();
    }

    @Override
    public PlusSign createPlusSign(String id, Bounds bounds) {
        return new NoOpPlusSign();
    }

    @Override
    public CompositeGraphicalElement createComposite(String id, List<GraphicalElement> components) {
        // The components are not passed on, so nothing from the given list reaches the new
        // composite.
        return new NoOpComposite();
    }

    @Override
    public Radical createRadical(String id, Atom atom, Point position) {
        return new NoOpRadical();
    }

    @Override
    public LonePair createLonePair(String id, Atom atom, Point position1, Point position2) {
        return new NoOpLonePair();
    }

    @Override
    public PolyLine createPolyLine(String id, List<Point> points) {
        return new NoOpPolyLine();
    }
}
