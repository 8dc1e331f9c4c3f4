package com.beldetia.noam.model.display;

import com.beldetia.noam.model.geom.Point;

/**
 * Placement of a group label (repetition pattern or value) relative to the group's brackets: the corner it is
 * aligned to and its offset from there.
 */
public final class LabelPlacement {

    public enum Alignment {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    private final Alignment alignment;
    private final Point offset;

    public LabelPlacement(final Alignment alignment, final Point offset) {
        this.alignment = alignment;
        this.offset = offset;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public Point getOffset() {
        return offset;
    }
}
