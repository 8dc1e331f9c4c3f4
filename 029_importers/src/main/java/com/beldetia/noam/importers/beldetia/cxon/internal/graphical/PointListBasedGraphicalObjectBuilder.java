/*
 * Stores points for a builder up to a fixed number and rejects any beyond that cap.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class PointListBasedGraphicalObjectBuilder extends GraphicalObjectBuilderWithStroke implements HavingPoints {

    private static final Logger LOGGER = LoggerFactory.getLogger(PointListBasedGraphicalObjectBuilder.class);
    protected final List<Point> points;
    /**
     * Set by each subclass: 2 for lines, 4 for rectangle-based shapes.
     */
    protected final int maxListSize;

    PointListBasedGraphicalObjectBuilder(NOAMGraphicalElementFactory graphicalElementFactory, String shapeNameForLogging, int maxListSize) {
        super(graphicalElementFactory, shapeNameForLogging);
        this.maxListSize = maxListSize;
        points = new ArrayList<>();
    }

    @Override
    public void addPoint(Point point) {
        // Extra points are dropped with a warning rather than replacing earlier ones. For example,
        // with a cap of 2, a third addPoint call leaves the list holding the first two points.
        if (points.size() >= maxListSize) {
            LOGGER.warn("There are only {} points allowed for {}. Adding point {} ignored.", maxListSize, shapeNameForLogging, point);
            return;
        }

        points.add(point);
    }

}
