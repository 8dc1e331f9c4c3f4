package com.beldetia.noam.model.utility;

import com.beldetia.noam.model.geom.Arc2D;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.geom.PointFactory;

/**
 * This class contains different utility methods for handling points (also
 * vectors) and arcs.
 *
 */
public class GeomUtilities {

    /**
     * No instance needed.
     */
    private GeomUtilities() {
    }

    /**
     * Gives the vector between from and to points.
     *
     * @param from the starting point of the vector
     * @param to   the ending point of the vector
     *
     * @return the vector between from and to
     */
    public static Point vector(
            final Point from,
            final Point to) {

        // The result is to minus from: from (1,2,0) and to (4,6,0) give (3,4,0).
        return new PointFactory().create(
                to.getX() - from.getX(),
                to.getY() - from.getY(),
                to.getZ() - from.getZ());
    }

    /**
     * Multiplies each component of the given point with the multiplier. It can
     * be used to scale a vector.
     *
     * @param vector     the vector to scale
     * @param multiplier the multiplier
     *
     * @return the scaled vector
     */
    public static Point vector(
            final Point vector,
            final double multiplier) {

        return new PointFactory().create(
                vector.getX() * multiplier,
                vector.getY() * multiplier,
                vector.getZ() * multiplier);
    }

    /**
     * Rotates the point (interpreted as a vector) 90 degrees in the xy plane
     * around the origo, negating its z component.
     *
     * @param vector the vector to rotate
     *
     * @return the rotated vector
     */
    public static Point rotate90(
            final Point vector) {

        // (x, y) becomes (y, -x), which is a clockwise turn when y points up. For example, (1,0,2)
        // becomes (0,-1,-2).
        return new PointFactory().create(
                vector.getY(),
                -vector.getX(),
                -vector.getZ());
    }

    /**
     * Gives the length of the point interpreted as a vector.
     *
     * @param vector the vector
     *
     * @return the length of the vector
     */
    public static double length(
            final Point vector) {

        // The no-argument create() serves as the origin here, as it also does for the zero sum in
        // center.
        return new PointFactory()
                .create()
                .distance(vector);
    }

    /**
     * Gives the sum of the second vector and the first one.
     *
     * @param vectorA the first vector
     * @param vectorB the vector to add
     *
     * @return the sum of the first vector plus the second one
     */
    public static Point sum(
            final Point vectorA,
            final Point vectorB) {

        return new PointFactory().create(
                vectorA.getX() + vectorB.getX(),
                vectorA.getY() + vectorB.getY(),
                vectorA.getZ() + vectorB.getZ());
    }

    /**
     * Scales the given vector the desired length.
     *
     * @param vector        the vector to scale
     * @param desiredLength the length the vector should take
     *
     * @return the scaled vector to desired length
     */
    public static Point normalize(Point vector, double desiredLength) {
        // (3,4,0) with desiredLength 10 gives the factor 10/5 = 2, so the result is (6,8,0). A
        // zero-length vector divides by zero and yields non-finite components; no exception is
        // thrown.
        return vector(vector, desiredLength / length(vector));
    }

    /**
     * Gives the center of the given points.
     *
     * @param points the points to calculate the center for
     *
     * @return the center point
     */
    public static Point center(Point... points) {

        // With no points the factor is 1.0/0 = Infinity, so the result has NaN components rather
        // than throwing.
        Point sum = new PointFactory().create();
        for (Point point : points) {
            sum = sum(sum, point);
        }
        return vector(sum, 1.0 / points.length);
    }

    /**
     * Gives a projection of the point. The projection is defined as: what would
     * the point be if it lied on plane z=0.
     *
     * @param point the point to project
     *
     * @return the projected point
     */
    public static Point planarProject(Point point) {
        return new PointFactory().create(
                point.getX(),
                point.getY());
    }

    /**
     * This method tells if the potential end points (end1 and end2) on the same
     * circle with <b>start</b> and <b>mid</b> points, in case <b>start</b> is
     * the starting point of the circle's arc and <b>mid</b> is lying somewhere
     * on the arc. The condition to check the correct order of the end points is
     * that the shorter arc should formed by <b>start</b> and the first end
     * point of these two end points. <br/> <br/><b>WARNING:</b> the potential
     * end points should not be on different side (case interpreting <b>mid</b>
     * as boundary), because this situation is ill-defined!
     *
     * @param referencePoint the center of the arc
     * @param start          the starting point of the arc
     * @param mid            a point lying somewhere on the arc
     * @param end1           the first potential end of the arc
     * @param end2           the second potential end of the arc
     *
     * @return true if the shorter arc is the one formed by points start and
     *         end1, false otherwise
     */
    public static boolean areEndsInCorrectOrder(
            final Point referencePoint,
            final Point start,
            final Point mid,
            final Point end1,
            final Point end2) {

        // Directions are taken relative to the center, flattened to the xy plane and scaled to
        // unit length, so only angles count. A point equal to referencePoint gives NaN components.
        Point s = normalize(planarProject(vector(referencePoint, start)), 1);
        Point m = normalize(planarProject(vector(referencePoint, mid)), 1);
        Point e1 = normalize(planarProject(vector(referencePoint, end1)), 1);
        Point e2 = normalize(planarProject(vector(referencePoint, end2)), 1);

        // Both arcs share start and mid. The sign of each angle tells which way the arc turns from
        // start.
        double angle1 = new Arc2D(s, m, e1, Point.ORIGO, Point.ORIGO).getArcAngle();
        double angle2 = new Arc2D(s, m, e2, Point.ORIGO, Point.ORIGO).getArcAngle();

        // Opposite signs mean the candidate ends lie on different sides, the ill-defined case the
        // contract rules out.
        if (angle1 < 0 && angle2 > 0 || angle1 > 0 && angle2 < 0) {
            throw new IllegalArgumentException("Potential endpoints are on different side of start and mid");
        }

        // Equal magnitudes return false.
        return Math.abs(angle1) < Math.abs(angle2);
    }


}
