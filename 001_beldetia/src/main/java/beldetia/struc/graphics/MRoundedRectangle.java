package beldetia.struc.graphics;

import beldetia.struc.MPoint;

/**
 * A rectangle with rounded corners of the given arc width and height.
 */
public class MRoundedRectangle extends MRectangle {

    private double arcWidth;
    private double arcHeight;

    public MRoundedRectangle() {
    }

    public MRoundedRectangle(MPoint p1, MPoint p2) {
        super(p1, p2);
    }

    public double getArcWidth() {
        return arcWidth;
    }

    public void setArcWidth(double w) {
        arcWidth = w;
    }

    public double getArcHeight() {
        return arcHeight;
    }

    public void setArcHeight(double h) {
        arcHeight = h;
    }
}
