package com.beldetia.noam.model.geom;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an arc in 3D coordinate space. It is constructed from start, mid and end points with two
 * foci.
 */
public class Arc {

    /**
     * Both tolerances are relative, not lengths: 0.001 allows a deviation of at most 0.1% of the
     * reference distance.
     */
    private static final double MAX_ALLOWED_SPREAD_FOR_COLLINEARITY = 0.001;
    private static final double MAX_ALLOWED_SPREAD_FOR_SAME_ELLIPSE = 0.001;

    private final Point start;
    private final Point mid;
    private final Point end;
    private final Point focus1;
    private final Point focus2;

    public Arc(Point start, Point mid, Point end, Point focus1, Point focus2) {
        this.start = start;
        this.mid = mid;
        this.end = end;
        this.focus1 = focus1;
        this.focus2 = focus2;

        // End and mid are each compared with start, not with each other, so their sums may differ
        // by up to about twice the tolerance.
        validateDistanceSumFromFociIsSame(start, end);
        validateDistanceSumFromFociIsSame(start, mid);
        validateNonCollinear();
    }

    /**
     * Validates that the points and foci are not all collinear. If they are, an
     * {@link IllegalStateException} is thrown.
     */
    private void validateNonCollinear() {
        // Throws only when all three triples are collinear. Collinear start, mid and end alone are
        // accepted if a focus lies off that line.
        if (isCollinear(start, mid, end) && isCollinear(mid, end, focus1)
                && isCollinear(end, focus1, focus2)) {
            throw new IllegalStateException("Points are collinear");
        }
    }

    /**
     * This ensures that all the points lie on the same ellipse relative to the two foci. It
     * currently throws {@link IllegalStateException} when the spread is larger than {@code
     * MAX_ALLOWED_SPREAD_FOR_SAME_ELLIPSE} of the smaller distance sum. (i.e. distance(a, focus1)
     * + distance(a,focus2))
     * 
     * @param a the first point
     * @param b the second point
     */
    private void validateDistanceSumFromFociIsSame(Point a, Point b) {
        // For example, focal sums 10.0 and 10.005 give -0.005 / 10 = -0.0005, which passes; 10.0
        // and 10.02 give -0.002, which throws.
        double dSum = a.distance(focus1) + a.distance(focus2) - b.distance(focus1)
                - b.distance(focus2);
        // If both sums are zero, the division gives NaN, neither comparison is true, and nothing
        // is thrown.
        double spread = dSum / Math.min(a.distance(focus1) + a.distance(focus2),
                b.distance(focus1) + b.distance(focus2));
        if (spread > MAX_ALLOWED_SPREAD_FOR_SAME_ELLIPSE
                || spread < -MAX_ALLOWED_SPREAD_FOR_SAME_ELLIPSE) {
            throw new IllegalStateException("Points are not on same ellipse");
        }
    }

    private static boolean isCollinear(final Point a, final Point b, final Point c) {
        List<Double> distances = new ArrayList<Double>();

        // calculating distances between each pair of points
        distances.add(a.distance(b));
        distances.add(b.distance(c));
        distances.add(c.distance(a));

        // After sorting, index 2 is the longest side. For collinear points the two shorter sides
        // add up to it, e.g. 3 + 4 - 7 = 0.
        distances.sort(Double::compareTo);

        // The triangle inequality keeps this at or above zero; a 3-4-5 triangle gives (3 + 4 - 5)
        // / 5 = 0.4, far from collinear.
        double spread =
                (distances.get(0) + distances.get(1) - distances.get(2)) / distances.get(2);
        return spread < MAX_ALLOWED_SPREAD_FOR_COLLINEARITY;
    }


    public Point getStart() {
        return start;
    }

    public Point getMid() {
        return mid;
    }

    public Point getEnd() {
        return end;
    }

    public Point getFocus1() {
        return focus1;
    }

    public Point getFocus2() {
        return focus2;
    }
}
