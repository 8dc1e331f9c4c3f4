package com.beldetia.noam.model.graphical;

/**
 * Drop shadow of a graphical element, given by its offset from the element.
 */
public final class Shadow {

    private final double offsetX;
    private final double offsetY;

    public Shadow(final double offsetX, final double offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }
}
