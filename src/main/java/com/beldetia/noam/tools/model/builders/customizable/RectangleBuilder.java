package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.graphical.WithBoundsAndFill;

/**
 * Builds a rectangle in its bounds: a plain rectangle, or a rounded one once an arc width or
 * height other than zero is set.
 */
public class RectangleBuilder extends AbstractGraphicalBuilder<WithBoundsAndFill> {

    /**
     * Both arcs stay 0 when never set.
     */
    private double arcWidth;
    private double arcHeight;

    public RectangleBuilder(BuilderContext builderContext) {
        super(builderContext);
    }

    /**
     * @param arcWidth the horizontal axis diameter of the corner arcs
     */
    public void setArcWidth(double arcWidth) {
        this.arcWidth = arcWidth;
    }

    /**
     * @param arcHeight the vertical axis diameter of the corner arcs
     */
    public void setArcHeight(double arcHeight) {
        this.arcHeight = arcHeight;
    }

    @Override
    protected WithBoundsAndFill buildGraphical() {
        if (arcWidth != 0 || arcHeight != 0) {
            return builderContext.getGraphicalElementFactory()
                    .createRoundedRectangle(refId, bounds, arcWidth, arcHeight);
        }
        return builderContext.getGraphicalElementFactory().createRectangle(refId, bounds);
    }
}
