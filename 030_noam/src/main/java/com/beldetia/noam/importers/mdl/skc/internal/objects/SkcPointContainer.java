/*
 * Builds a list of geometry points from paired x and y coordinate arrays and pads it so the list
 * holds at least two points. setPoints fills the list through SkcPointFactory, and getPoints gives
 * the same list to code in this package.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.importers.mdl.skc.internal.SkcPointFactory;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for Points
 *
 */
public class SkcPointContainer {

    private static final Logger LOGGER = LoggerFactory.getLogger(SkcPointContainer.class);

    /**
     * setPoints appends to this list rather than replacing it, so repeated calls add up.
     */
    private List<Point> points = new ArrayList<>();

    /**
     * Sets the points. Ensures that at least two points will be available.
     * @param xCoordinates the x coordinates of the points
     * @param yCoordinates the y coordinates of the points
     */
    public void setPoints(int[] xCoordinates, int[] yCoordinates) {
        // Extra values in the longer array are dropped: 3 x values and 2 y values give 2 points.
        int numberOfPoints = Math.min(xCoordinates.length, yCoordinates.length);
        if (xCoordinates.length != yCoordinates.length) {
            LOGGER.warn("Different number of x coordinates ({}), than y coordinates ({}). Only {} points will be used.",
                    xCoordinates.length, yCoordinates.length, numberOfPoints);
        }
        SkcPointFactory pf = new SkcPointFactory();
        for (int i = 0; i < numberOfPoints; i++) {
            Point p = pf.create(xCoordinates[i], yCoordinates[i]);  //NOPMD
            points.add(p);
        }
        // Padding runs after the loop, so a single given point ends up stored twice as the same
        // Point object.
        if (0 == numberOfPoints) {
            LOGGER.warn("No points were given, but at least 2 needed. Adding (0, 0, 0) twice.");
            points.add(pf.create());
            points.add(pf.create());
        } else if (1 == numberOfPoints) {
            LOGGER.warn("Only one point was given, but at least 2 needed. Adding the point one more time.");
            points.add(points.get(0));
        }
    }

    /* package */ List<Point> getPoints() {
        // Returns the internal list itself, so changes made by callers alter this container.
        return points;
    }
}
