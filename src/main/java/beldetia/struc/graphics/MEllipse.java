package beldetia.struc.graphics;

import beldetia.struc.MPoint;

/**
 * An ellipse inscribed in the rectangle of two opposite corners.
 */
public class MEllipse extends MRectangle {

    public MEllipse() {
    }

    public MEllipse(MPoint p1, MPoint p2) {
        super(p1, p2);
    }
}
