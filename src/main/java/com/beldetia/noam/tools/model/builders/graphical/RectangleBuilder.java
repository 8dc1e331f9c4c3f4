/*
 * Builds a Rectangle from bounds derived from the added points. The inherited build() has already
 * returned empty for a missing reference id or missing bounds before build(bounds) runs, so this
 * step only creates the rectangle and copies any set fill color and stroke onto it.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.Rectangle;

import java.util.Optional;

/**
 * Builder for {@link com.beldetia.noam.model.graphical.Rectangle}.
 */
public final class RectangleBuilder extends WithBoundsAndFillBuilder<Rectangle> {

    private static final Logger LOGGER = LoggerFactory.getLogger(RectangleBuilder.class);

    public RectangleBuilder(final GraphicalElementFactory graphicalElementFactory) {
        super(graphicalElementFactory, "rectangle");
    }

    @Override
    protected Optional<Rectangle> build(final Bounds bounds) {
        final Rectangle rectangle = graphicalElementFactory.createRectangle(referenceId, bounds);
        addFillColorTo(rectangle);
        addStrokeTo(rectangle);

        return Optional.of(rectangle);
    }
}
