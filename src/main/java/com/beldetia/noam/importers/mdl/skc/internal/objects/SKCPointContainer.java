/*
 * Holds the points of a shape built from parallel x and y coordinate arrays, and pads the list so
 * it has at least two points after setPoints.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.importers.mdl.skc.internal.SKCPointFactory;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Point;

import java.util.ArrayList;
import java.util.List;

public class SKCPointContainer {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCPointContainer.class);

    private List<Point> points;

    public SKCPointContainer() {
        points = new ArrayList<>();
    }

    /**
     * Pairs coordinates by index and drops the extras of the longer array, so 3 x values and 2 y
     * values give 2 points. Points are appended, so an earlier call's points stay in the list;
     * both arrays must be non-null.
     */
    public void setPoints(int[] xCoordinates, int[] yCoordinates) {
        int numberOfPoints = Math.min(xCoordinates.length, yCoordinates.length);
        if (xCoordinates.length != yCoordinates.length) {
            LOGGER.warn("Different number of x coordinates ({}), than y coordinates ({}). Only {} points will be used.",
                    xCoordinates.length, yCoordinates.length, numberOfPoints
            );
        }

        SKCPointFactory pf = new SKCPointFactory();

        for (int i = 0; i < numberOfPoints; i++) {
            Point p = pf.create(xCoordinates[i], yCoordinates[i]);
            points.add(p);
        }

        if (0 == numberOfPoints) {
            LOGGER.warn("No points were given, but at least 2 needed. Adding (0, 0, 0) twice.");
            points.add(pf.create());
            points.add(pf.create());
        } else if (1 == numberOfPoints) {
            LOGGER.warn("Only one point was given, but at least 2 needed. Adding the point one more time.");
            // Adds the same Point instance a second time, so both entries share one object.
            points.add(points.get(0));
        }
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    List<Point> getPoints(){
        return points;
    }
}
