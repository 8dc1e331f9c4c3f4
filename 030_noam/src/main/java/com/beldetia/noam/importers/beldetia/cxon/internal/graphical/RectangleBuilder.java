/*
 * Supplies the rectangle-specific steps for a fillable, rectangle-based builder: a check that an
 * id is present, and a build step that adds the fill colour and stroke to the given bounds
 * rectangle and returns that same rectangle as the result.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.Rectangle;

import java.util.Optional;

public class RectangleBuilder extends FillableRectangleBasedBuilder<Rectangle> {
    private static final Logger LOGGER = LoggerFactory.getLogger(RectangleBuilder.class);


    public RectangleBuilder(final GraphicalElementFactory graphicalElementFactory) {
        super(graphicalElementFactory, "rectangle");
    }

    @Override
    protected boolean preliminaryChecksPassed() {
        // Without an id the builder logs a warning and reports failure, so no element is produced.
        if (null == id) {
            LOGGER.warn("Rectangle id is missing. Skipping rectangle creation.");
            return false;
        }

        return true;
    }

    @Override
    protected Optional<Rectangle> build(final Rectangle bounds) {
        addFillColorTo(bounds);
        addStrokeTo(bounds);

        // No new element is created; the result is the bounds object itself, carrying the fill and
        // stroke added above.
        return Optional.of(bounds);
    }

}
