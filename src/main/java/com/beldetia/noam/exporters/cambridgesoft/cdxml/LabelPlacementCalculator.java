/*
 * Computes a label point from the bounds and placement given at construction. calculate reads both
 * fields and keeps no other state.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.display.LabelPlacement;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;

/**
 * Where a bracket label goes: the corner of the bracket bounds named by the placement's alignment,
 * moved by the placement's offset.
 */
class LabelPlacementCalculator {

    private final Bounds bounds;
    private final LabelPlacement placement;

    LabelPlacementCalculator(Bounds bounds, LabelPlacement placement) {
        this.bounds = bounds;
        this.placement = placement;
    }

    Point calculate() {
        Point corner = switch (placement.getAlignment()) {
            case TOP_LEFT -> bounds.getTopLeft();
            case TOP_RIGHT -> bounds.getTopRight();
            case BOTTOM_LEFT -> bounds.getBottomLeft();
            case BOTTOM_RIGHT -> bounds.getBottomRight();
        };
        // A missing corner falls back to the origin so that the offset still applies. For example,
        // no top-left corner with offset (2,3) gives x 2 and y 3.
        if (corner == null) {
            corner = Point.ORIGO;
        }
        Point offset = placement.getOffset();
        // With no offset, the corner is returned unchanged.
        if (offset == null) {
            return corner;
        }
        // Only x and y are shifted, and z keeps the corner's value. For example, corner (10,5,1)
        // with offset (2,-1) gives (12,4,1).
        return new Point(corner.getX() + offset.getX(), corner.getY() + offset.getY(), corner.getZ());
    }
}
