package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.tools.model.builders.HavingLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds graphical elements with a list of the received points.
 *
 * @param <T> the graphical element to create.
 */
public abstract class PointListBasedGraphicalObjectBuilder<T extends GraphicalElement> extends GraphicalObjectBuilder<T>
        implements HavingLocation {

    private static final Logger LOGGER = LoggerFactory.getLogger(PointListBasedGraphicalObjectBuilder.class);

    /** The points to construct the shape. */
    protected final List<Point> points;
    /** The maximum list size. */
    protected final int maxListSize;

    /**
     * Instantiates a new graphical object builder.
     *
     * @param graphicalElementFactory the factory providing the shape objects.
     * @param shapeNameForLogging the naming that is used for logging the empty or wrong location values.
     * @param maxListSize the maximum size of the points list.
     */
    PointListBasedGraphicalObjectBuilder(final GraphicalElementFactory graphicalElementFactory,
            final String shapeNameForLogging, final int maxListSize) {
        super(graphicalElementFactory, shapeNameForLogging);
        this.maxListSize = maxListSize;
        // Points accumulate across calls and are never cleared, so a second build reuses the same
        // list.
        this.points = new ArrayList<>();
    }

    @Override
    public void setLocation(final Point location) {
        // Points past maxListSize are dropped with a warning and do not replace earlier ones, so
        // the first maxListSize points win. With maxListSize 4, the fifth call is ignored. A null
        // location is stored like any other.
        if (points.size() >= maxListSize) {
            LOGGER.warn("There are only {} points allowed for {}. Adding point {} ignored.",
                    maxListSize, shapeNameForLogging, location);
        } else {
            points.add(location);
        }
    }
}
