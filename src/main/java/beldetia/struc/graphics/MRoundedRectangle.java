/*
 * Adds no state to MRectangle; the empty constructor leaves both corners at the origin.
 */
package beldetia.struc.graphics;

import beldetia.struc.MPoint;

/**
 * A rectangle with rounded corners.
 */
public class MRoundedRectangle extends MRectangle {

    public MRoundedRectangle() {
    }

    public MRoundedRectangle(MPoint p1, MPoint p2) {
        super(p1, p2);
    }
}
