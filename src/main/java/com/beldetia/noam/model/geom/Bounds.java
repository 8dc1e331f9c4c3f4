package com.beldetia.noam.model.geom;

import java.util.Objects;

/**
 * The four corners of a (possibly rotated or flipped) rectangle. With no corners given all four are the origin.
 */
public final class Bounds {

    private final Point topLeft;
    private final Point topRight;
    private final Point bottomRight;
    private final Point bottomLeft;

    public Bounds() {
        this(Point.ORIGO, Point.ORIGO, Point.ORIGO, Point.ORIGO);
    }

    /**
     * An axis-aligned rectangle from two opposite corners; the other two corners take the x of one and the y of
     * the other, e.g. top-left (0,5) and bottom-right (4,0) give top-right (4,5) and bottom-left (0,0).
     */
    public Bounds(final Point topLeft, final Point bottomRight) {
        this(topLeft,
                new Point(bottomRight.getX(), topLeft.getY(), topLeft.getZ()),
                bottomRight,
                new Point(topLeft.getX(), bottomRight.getY(), bottomRight.getZ()));
    }

    public Bounds(final Point topLeft, final Point topRight, final Point bottomRight, final Point bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    public Point getTopLeft() {
        return topLeft;
    }

    public Point getTopRight() {
        return topRight;
    }

    public Point getBottomRight() {
        return bottomRight;
    }

    public Point getBottomLeft() {
        return bottomLeft;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Bounds)) {
            return false;
        }
        final Bounds other = (Bounds) o;
        return topLeft.equals(other.topLeft) && topRight.equals(other.topRight)
                && bottomRight.equals(other.bottomRight) && bottomLeft.equals(other.bottomLeft);
    }

    @Override
    public int hashCode() {
        return Objects.hash(topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    public String toString() {
        return "Bounds[" + topLeft + ", " + topRight + ", " + bottomRight + ", " + bottomLeft + "]";
    }
}
