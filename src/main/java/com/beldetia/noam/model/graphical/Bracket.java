package com.beldetia.noam.model.graphical;

/**
 * A bracket drawn along the edge of its bounds; a double bracket is a pair facing each other.
 */
public interface Bracket extends WithBounds, WithLine {

    enum BracketType {
        ROUND, SQUARE, BRACES, CHEVRONS
    }

    enum BracketOrientation {
        SINGLE, DOUBLE
    }

    BracketType getBracketType();

    BracketOrientation getOrientation();
}
