/*
 * Checks areEndsInCorrectOrder, which takes a center, an arc start and a mid point that fixes the
 * direction of travel, and tells whether the first of two ends is reached before the second. It
 * also checks areOnTheSameLine with a tolerance.
 */
package com.beldetia.noam.model.utility;

import com.beldetia.noam.model.geom.Point;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GeomUtilitiesTest {

    private static final Point CENTER = Point.ORIGO;
    private static final Point START = new Point(1, 0);
    /**
     * The mid point at 45° makes the arc from START run counterclockwise.
     */
    private static final Point MID = new Point(Math.sqrt(0.5), Math.sqrt(0.5));

    @Test
    void endCloserAlongTheArcComesFirst() {
        Point quarter = new Point(0, 1);
        // A y of 0.001 puts this end just short of 180°, on the counterclockwise side, so its
        // position is not ambiguous.
        Point half = new Point(-1, 0.001);
        // Going counterclockwise, 90° comes before about 180°, so this order is correct and the
        // swapped order below is not.
        assertTrue(GeomUtilities.areEndsInCorrectOrder(CENTER, START, MID, quarter, half));
        assertFalse(GeomUtilities.areEndsInCorrectOrder(CENTER, START, MID, half, quarter));
        // The same holds for the mirror image, which runs the other way round.
        assertTrue(GeomUtilities.areEndsInCorrectOrder(CENTER, START, new Point(MID.getX(), -MID.getY()),
                new Point(0, -1), new Point(-1, -0.001)));
    }

    @Test
    void endsOnDifferentSidesAreRejected() {
        // An end between start and mid can only be reached going round the other way.
        Point betweenStartAndMid = new Point(Math.cos(Math.toRadians(20)), Math.sin(Math.toRadians(20)));
        assertThrows(IllegalArgumentException.class, () -> GeomUtilities.areEndsInCorrectOrder(CENTER, START, MID,
                new Point(0, 1), betweenStartAndMid));
    }

    @Test
    void collinearPointsAreOnTheSameLine() {
        // The three points all lie on the x axis, within 1e-9.
        assertTrue(GeomUtilities.areOnTheSameLine(new Point(0, 0), new Point(1, 0), new Point(3, 0), 1e-9));
        // (1,1) lies off the line through (0,0) and (1,0).
        assertFalse(GeomUtilities.areOnTheSameLine(new Point(0, 0), new Point(1, 0), new Point(1, 1), 1e-9));
    }
}
