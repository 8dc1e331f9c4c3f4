package beldetia.struc.graphics;

import beldetia.struc.MPoint;

/**
 * An axis-parallel rectangle given by two opposite corners.
 */
public class MRectangle extends MPolyline {

    /** Creates a rectangle with both corners at the origin. */
    public MRectangle() {
        this(new MPoint(0, 0), new MPoint(0, 0));
    }

    /**
     * @param p1 a corner
     * @param p2 the opposite corner
     */
    public MRectangle(MPoint p1, MPoint p2) {
        setCorners(p1, p2);
    }

    /**
     * @param p1 a corner
     * @param p2 the opposite corner
     */
    public void setCorners(MPoint p1, MPoint p2) {
        setPoints(new MPoint[] {p1, p2});
    }
}
