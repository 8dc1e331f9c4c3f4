/*
 * Limits an arc to the z = 0 plane: the superclass constructor first checks the ellipse and
 * collinearity rules, then all five points must have z exactly 0.
 */
package com.beldetia.noam.model.geom;

public class Arc2D extends Arc {

    public Arc2D(Point start, Point mid, Point end, Point focus1, Point focus2) {
        super(start, mid, end, focus1, focus2);

        validateZis0(start);
        validateZis0(mid);
        validateZis0(end);
        validateZis0(focus1);
        validateZis0(focus2);
    }

    private void validateZis0(Point point) {
        // The comparison is exact, so -0.0 passes but a rounding offset such as 1e-12 is rejected.
        if (0. != point.getZ()) {
            throw new IllegalArgumentException("Z-coordinate must be 0.");
        }
    }
}
