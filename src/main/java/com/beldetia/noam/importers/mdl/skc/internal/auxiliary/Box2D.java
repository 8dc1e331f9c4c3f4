/*
 * Axis-aligned rectangle built from a Bounds by taking the min and max of its corner coordinates,
 * so either corner order yields min <= max. merge returns a new box enclosing both inputs, and
 * intersects uses merge to test overlap.
 */
package com.beldetia.noam.importers.mdl.skc.internal.auxiliary;

import com.beldetia.noam.model.geom.Bounds;

class Box2D {

    private double minX;
    private double maxX;
    private double minY;
    private double maxY;

    private Box2D() {
    }

    Box2D(Bounds bounds) {
        minX = Math.min(bounds.getTopLeft().getX(), bounds.getBottomRight().getX());
        maxX = Math.max(bounds.getTopLeft().getX(), bounds.getBottomRight().getX());
        minY = Math.min(bounds.getTopLeft().getY(), bounds.getBottomRight().getY());
        maxY = Math.max(bounds.getTopLeft().getY(), bounds.getBottomRight().getY());
    }

    Box2D merge(Box2D other) {
        Box2D result = new Box2D();
        result.minX = Math.min(this.minX, other.minX);
        result.maxX = Math.max(this.maxX, other.maxX);
        result.minY = Math.min(this.minY, other.minY);
        result.maxY = Math.max(this.maxY, other.maxY);
        return result;
    }

    private double getWidth() {
        return maxX - minX;
    }

    private double getHeight() {
        return maxY - minY;
    }

    /**
     * Boxes overlap or touch when summed widths and heights reach the merged extent: x 0..2 and
     * 3..5 give 2+2=4 < 5, so false; x 0..2 and 2..4 give 4 >= 4, so true.
     */
    boolean intersects(Box2D other) {
        Box2D merged = merge(other);
        return getWidth() + other.getWidth() >= merged.getWidth()
                && getHeight() + other.getHeight() >= merged.getHeight();
    }
}
