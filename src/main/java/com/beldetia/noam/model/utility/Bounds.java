/*
 * Holds a 2D box given by two opposite corners and derives the other two corners once, in the
 * constructor, so the getters only return stored points.
 */
package com.beldetia.noam.model.utility;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.geom.PointFactory;

/**
 * Lightweight immutable class representing an axis aligned bounding box in 2D.
 *
 * @see Box2D
 */
public class Bounds {

    private final Point topLeft;
    private final Point bottomRight;
    private final Point topRight;
    private final Point bottomLeft;

    /**
     * The corners are neither checked nor swapped, so callers must pass them in the intended
     * order.
     */
    public Bounds(Point topLeft, Point bottomRight) {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;

        PointFactory pf = new PointFactory();
        // For example, topLeft (0,5,0) and bottomRight (4,1,2) give topRight (4,5,0) and
        // bottomLeft (0,1,2).
        this.topRight = pf.create(bottomRight.getX(), topLeft.getY(), topLeft.getZ());
        this.bottomLeft = pf.create(topLeft.getX(), bottomRight.getY(), bottomRight.getZ());
    }

    public Point getTopLeft() {
        return topLeft;
    }

    public Point getBottomRight() {
        return bottomRight;
    }

    public Point getTopRight() {
        return topRight;
    }

    public Point getBottomLeft() {
        return bottomLeft;
    }

}
