/*
 * Builds a two-point polyline from the points gathered through setLocation, provided a reference
 * id has been set. The checks in build skip creation with a warning, and stroke settings are
 * copied onto the line, each one logged when absent.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.PolyLine;

import java.util.Optional;

/**
 * Builds an arbitrary polyline (without begin/end arrows currently).
 */
public class LineBuilder extends PointListBasedGraphicalObjectBuilder<PolyLine> {

    private static final Logger LOGGER = LoggerFactory.getLogger(LineBuilder.class);

    /**
     * Instantiates a new LineBuilder.
     *
     * @param graphicalElementFactory the factory for creating the lines.
     */
    public LineBuilder(final GraphicalElementFactory graphicalElementFactory) {
        // With a cap of 2 on the point list and the size check in build, a built line always has
        // exactly two points. A third setLocation call is logged and dropped.
        super(graphicalElementFactory, "line", 2);
    }

    @Override
    public Optional<PolyLine> build() {
        if (null == id) {
            LOGGER.warn("Line id is missing. Skipping line creation.");
            return Optional.empty();
        }
        // This check is needed because the cap only bounds the list from above; with zero or one
        // point the line would be degenerate.
        if (points.size() < 2) {
            LOGGER.warn("Cannot create a line with less than 2 points. Skipping creation of graphical line.");
            return Optional.empty();
        }

        final PolyLine line = graphicalElementFactory.createPolyLine(id, points);
        // Stroke is optional: an unset thickness or color is logged at info level and the
        // factory's default is kept.
        addStrokeTo(line);

        return Optional.of(line);
    }
}
