/*
 * Bracket element: a line-styled shape placed by Bounds, with a bracket type and an orientation
 * fixed at construction and passed to visitors through accept.
 */
package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.graphical.GraphicalElementVisitor;

public class DefaultBracket extends AbstractWithLine implements Bracket {

    private final Bounds bounds;
    private final BracketType bracketType;
    private final BracketOrientation orientation;


    /**
     * Unlike the AbstractWithBoundsAndFill subclasses, this class keeps its own bounds field and
     * does not reject null, so getBounds returns whatever the factory passed in.
     */
    DefaultBracket(final String referenceId, final Bounds bounds, final BracketType bracketType, final BracketOrientation orientation) {
        super(referenceId);
        this.bracketType = bracketType;
        this.orientation = orientation;
        this.bounds = bounds;
    }

    @Override
    public BracketType getBracketType() {
        return bracketType;
    }

    @Override
    public BracketOrientation getOrientation() {
        return orientation;
    }

    @Override
    public void accept(final GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public Bounds getBounds() {
        return bounds;
    }

}
