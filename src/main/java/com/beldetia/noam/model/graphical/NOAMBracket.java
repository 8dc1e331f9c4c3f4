/*
 * Bracket shape with a kind and a single or double orientation; it redeclares the bounding
 * rectangle inherited from NOAMShape.
 */
package com.beldetia.noam.model.graphical;

import java.util.Optional;

public interface NOAMBracket extends NOAMShape {

    enum BracketType {
        SQUARE,
        ROUND,
        CHEVRONS,
        BRACES
    }

    enum BracketOrientation {
        SINGLE,
        DOUBLE
    }

    @Override
    Optional<NOAMRectangle> getBoundingRectangle();

    BracketType getBracketType();

    BracketOrientation getOrientation();
}
