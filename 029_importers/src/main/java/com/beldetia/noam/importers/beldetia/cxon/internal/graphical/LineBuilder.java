/*
 * Builds a two-point polyline with optional stroke settings from points added through the
 * point-list base.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.NOAMGraphicalElement;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMPolyLine;

import java.util.Optional;

public class LineBuilder extends PointListBasedGraphicalObjectBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(LineBuilder.class);

    public LineBuilder(NOAMGraphicalElementFactory graphicalElementFactory) {
        // Caps the list at two points, so together with the check in build a created line always
        // has exactly two.
        super(graphicalElementFactory, "line", 2);
    }

    @Override
    public Optional<NOAMGraphicalElement> build() {

        // With zero or one point added, no element is produced.
        if (points.size() < 2) {
            LOGGER.warn("Cannot create a line with less than 2 points. Skipping creation of graphical line.");
            return Optional.empty();
        }

        NOAMPolyLine line = graphicalElementFactory.createPolyLine(points);
        addStrokeTo(line);
        return Optional.of(line);
    }

}
