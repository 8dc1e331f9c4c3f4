/*
 * Builds a bracket element from the four bounding points gathered by the rectangle-based base
 * class, adding only a bracket type chosen by the caller or a square default. No precondition
 * beyond the four points is enforced.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.NOAMBracket;
import com.beldetia.noam.model.graphical.NOAMGraphicalElement;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMRectangle;

import java.util.Optional;

public class BracketBuilder extends RectangleBasedGraphicalObjectBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(BracketBuilder.class);
    /**
     * Fixed at construction; the public constructor always supplies square.
     */
    private final NOAMBracket.BracketType defaultBracketType;
    private NOAMBracket.BracketType bracketType;

    public BracketBuilder(NOAMGraphicalElementFactory graphicalElementFactory) {
        this(graphicalElementFactory, NOAMBracket.BracketType.SQUARE);
    }

    private BracketBuilder(NOAMGraphicalElementFactory graphicalElementFactory, NOAMBracket.BracketType defaultBracketType) {
        super(graphicalElementFactory, "bracket");
        this.defaultBracketType = defaultBracketType;
    }

    public void setBracketType(NOAMBracket.BracketType bracketType) {
        this.bracketType = bracketType;
    }

    @Override
    protected boolean preliminaryChecksPassed() {
        return true; // no further check necessary
    }

    @Override
    protected Optional<NOAMGraphicalElement> build(NOAMRectangle bounds) {

        // The fallback is stored in bracketType, so a later build reuses it unless setBracketType
        // is called again.
        if (null == bracketType) {
            LOGGER.debug("Bracket type is not set. Defaulting to {}.", defaultBracketType);
            bracketType = defaultBracketType;
        }

        // Orientation is always double here, and no setter changes it; no stroke or fill is
        // applied to the bracket.
        NOAMBracket bracket = graphicalElementFactory.createBracket(bounds, bracketType, NOAMBracket.BracketOrientation.DOUBLE);

        return Optional.of(bracket);
    }

}
