package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.WithLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base class for graphical element builders whose resulting models have a series of points, e.g. paths, curves.
 * 
 * @param <T> the type of manufactured graphical element
 */
public abstract class PointListBasedBuilder<T extends WithLine> extends WithLineBuilder<T> implements HavingPoints {

    private static final Logger LOGGER = LoggerFactory.getLogger(PointListBasedBuilder.class);

    /**
     * List of points
     */
    protected final List<Point> points = new ArrayList<>();

    /**
     * Package-private, so only builders in this package extend it; the name is passed up for log
     * messages.
     */
    PointListBasedBuilder(final GraphicalElementFactory graphicalElementFactory,
                          final String shapeNameForLogging) {
        super(graphicalElementFactory, shapeNameForLogging);
    }

    /**
     * Adds a point to the list of points.
     *
     * @param point the point to add
     */
    @Override
    public void addPoint(final Point point) {
        // Points are kept in call order, duplicates and nulls included. Subclasses that override
        // this to build bounds never fill this list.
        points.add(point);
    }
}
