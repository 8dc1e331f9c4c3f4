package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.Rectangle;

import java.util.Optional;

/**
 * Creates shapes that based on rectangle driving the drawing of the shape (such as circle and rectangle).
 *
 * @param <T> the type of the shape.
 */
abstract class RectangleBasedGraphicalObjectBuilder<T extends GraphicalElement>
        extends PointListBasedGraphicalObjectBuilder<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(RectangleBasedGraphicalObjectBuilder.class);

    private RectangleBasedGraphicalObjectBuilder(final GraphicalElementFactory graphicalElementFactory,
            final String shapeNameForLogging, final int maxListSize) {
        super(graphicalElementFactory, shapeNameForLogging, maxListSize);
    }

    RectangleBasedGraphicalObjectBuilder(final GraphicalElementFactory graphicalElementFactory,
            final String shapeNameForLogging) {
        // Capped at four points, so the size check in build requires exactly four.
        this(graphicalElementFactory, shapeNameForLogging, 4);
    }

    @Override
    public final Optional<T> build() {
        // Subclass checks run first, and a failure returns empty without logging here.
        if (!preliminaryChecksPassed()) {
            return Optional.empty();
        }
        if (points.size() < 4) {
            LOGGER.warn("To create a (bounding) rectangle, at least 4 points are necessary. "
                            + "There were {} points given, therefore {} creation is skipped.",
                    points.size(), shapeNameForLogging);
            return Optional.empty();
        }
        // Points go in the order fourth, third, first, second. Changing the order in which callers
        // add points changes which argument each one feeds.
        final Rectangle bounds = graphicalElementFactory.createRectangle(id, points.get(3),
                points.get(2), points.get(0), points.get(1));
        return build(bounds);
    }

    /** Additional checks that needs to be fulfilled to start building the instance. */
    protected abstract boolean preliminaryChecksPassed();

    /**
     * Delegates to the subclasses for building their products.
     *
     * @param bounds the bounds of the shape to build.
     *
     * @return the built shape.
     */
    protected abstract Optional<T> build(final Rectangle bounds);
}
