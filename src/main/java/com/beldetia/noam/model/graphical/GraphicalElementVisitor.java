package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.visitor.Visitor;

/**
 * Visitor interface for visiting graphical elements.
 */
public interface GraphicalElementVisitor extends Visitor<GraphicalElementVisitor, GraphicalElement> {
    /**
     * One overload per concrete element type. A new element type needs its own method here, and
     * every visitor has to implement it.
     */
    void visit(Arc arc);

    void visit(Arrow arrow);

    void visit(Bracket bracket);

    void visit(Ellipse ellipse);

    void visit(Polygon polygon);

    void visit(Path path);

    void visit(Rectangle rectangle);

    void visit(RoundedRectangle roundedRectangle);

    void visit(TextBox textBox);

    void visit(Base64EncodedImage image);

    void visit(UrlBasedImage image);

    void visit(PlusSign plusSign);

    /**
     * Composites, lone pairs, radicals, polylines and SVG paths are skipped by a visitor that does not
     * handle them.
     */
    default void visit(CompositeGraphicalElement composite) {
    }

    default void visit(LonePair lonePair) {
    }

    default void visit(Radical radical) {
    }

    default void visit(PolyLine polyLine) {
    }

    default void visit(SvgPath svgPath) {
    }
}
