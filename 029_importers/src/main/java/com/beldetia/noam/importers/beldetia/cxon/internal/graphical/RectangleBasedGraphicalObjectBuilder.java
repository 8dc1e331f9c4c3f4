/*
 * Turns exactly four collected points into a bounding rectangle through the factory and hands it
 * to the subclass's build. Build is final, so every subclass runs the same order: its own
 * preliminary checks first, then the point count, then the rectangle construction.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.NOAMGraphicalElement;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMRectangle;

import java.util.Optional;

abstract class RectangleBasedGraphicalObjectBuilder extends PointListBasedGraphicalObjectBuilder {
    private static final Logger LOGGER = LoggerFactory.getLogger(RectangleBasedGraphicalObjectBuilder.class);

    private RectangleBasedGraphicalObjectBuilder(NOAMGraphicalElementFactory graphicalElementFactory, String shapeNameForLogging, int maxListSize) {
        super(graphicalElementFactory, shapeNameForLogging, maxListSize);
    }

    RectangleBasedGraphicalObjectBuilder(NOAMGraphicalElementFactory graphicalElementFactory, String shapeNameForLogging) {
        this(graphicalElementFactory, shapeNameForLogging, 4);
    }

    @Override
    public final Optional<NOAMGraphicalElement> build() {
        // Subclass checks run before the point count, so for example a text box without content is
        // skipped even if its points are incomplete.
        if (!preliminaryChecksPassed()) {
            return Optional.empty();
        }

        // Because addPoint caps the list at four, passing this check means exactly four points.
        if (points.size() < 4) {
            LOGGER.warn("To create a (bounding) rectangle, at least 4 points are necessary. There were {} points given, therefore {} creation is skipped.", points.size(), shapeNameForLogging);
            return Optional.empty();
        }

        // Points are passed in the order fourth, third, first, second, counted by when they were
        // added.
        NOAMRectangle bounds = graphicalElementFactory.createRectangle(points.get(3),
                points.get(2),
                points.get(0),
                points.get(1));

        return build(bounds);
    }

    protected abstract boolean preliminaryChecksPassed();

    protected abstract Optional<NOAMGraphicalElement> build(NOAMRectangle bounds);

}
