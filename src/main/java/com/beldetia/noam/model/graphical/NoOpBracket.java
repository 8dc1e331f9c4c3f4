/*
 * Bracket with fixed answers: always ROUND and DOUBLE, taking bounds and fill from
 * NoOpWithBoundsAndFill, and passing itself to the visitor.
 */
package com.beldetia.noam.model.graphical;

public class NoOpBracket extends NoOpWithBoundsAndFill implements Bracket {

    @Override
    public BracketType getBracketType() {
        return BracketType.ROUND;
    }

    @Override
    public BracketOrientation getOrientation() {
        return BracketOrientation.DOUBLE;
    }

    @Override
    public void accept(GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }
}
