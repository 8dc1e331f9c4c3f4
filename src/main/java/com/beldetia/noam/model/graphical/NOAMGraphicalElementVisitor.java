package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.visitor.Visitor;

/**
 * Graphical element visitor.
 */
public interface NOAMGraphicalElementVisitor extends Visitor<NOAMGraphicalElementVisitor, NOAMGraphicalElement> {

    /**
     * Visit arc.
     */
    void visit(NOAMArc arc);

    /**
     * Visit arrow.
     */
    void visit(NOAMArrow arrow);

    /**
     * Visit bracket.
     */
    void visit(NOAMBracket bracket);

    /**
     * Visit ellipse.
     */
    void visit(NOAMEllipse ellipse);

    /**
     * Visit lone pair.
     */
    void visit(NOAMLonePair lonePair);

    /**
     * Visit polygon.
     */
    void visit(NOAMPolygon polygon);

    /**
     * Visit poly-line.
     */
    void visit(NOAMPolyLine polyLine);

    /**
     * Visit radical.
     */
    void visit(NOAMRadical radical);

    /**
     * Visit rectangle.
     */
    void visit(NOAMRectangle rectangle);

    /**
     * Visit rounded rectangle.
     */
    void visit(NOAMRoundedRectangle roundedRectangle);

    /**
     * Visit text box.
     */
    void visit(NOAMTextBox textBox);
}
