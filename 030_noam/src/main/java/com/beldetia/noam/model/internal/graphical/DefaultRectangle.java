package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMRectangle;

/**
 * {@link NOAMRectangle} default implementation.
 */
class DefaultRectangle extends DefaultShape implements NOAMRectangle {
    private final Point bottomLeft;
    private final Point bottomRight;
    private final Point topLeft;
    private final Point topRight;

    /**
     * Corners are stored as given; nothing here checks that they form a rectangle.
     */
    DefaultRectangle(Point bottomLeft, Point bottomRight, Point topLeft, Point topRight) {
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
        this.topLeft = topLeft;
        this.topRight = topRight;
        // A rectangle is its own bounding rectangle, so getBoundingRectangle is present from
        // construction unless it is replaced.
        setBoundingRectangle(this);
    }

    @Override
    public Point getBottomLeft() {
        return bottomLeft;
    }

    @Override
    public Point getBottomRight() {
        return bottomRight;
    }

    @Override
    public Point getTopLeft() {
        return topLeft;
    }

    @Override
    public Point getTopRight() {
        return topRight;
    }
}
