package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.ColorableGraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.Shape;

/**
 * A helper class that provides functionality for setting the fill of the shapes by delegating to
 * {@link ColorableGraphicalElement}.
 *
 * @param <T> the type of the shape.
 */
abstract class FillableRectangleBasedBuilder<T extends Shape> extends RectangleBasedGraphicalObjectBuilder<T>
        implements HavingFillColor {

    private Color fillColor;

    /**
     * Always takes the parent's four-point rectangle limit.
     */
    FillableRectangleBasedBuilder(final GraphicalElementFactory graphicalElementFactory,
            final String shapeNameForLogging) {
        super(graphicalElementFactory, shapeNameForLogging);
    }

    @Override
    public void setFillColor(final Color fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * Fill is optional. Without a fill color the shape keeps its own fill, and unlike missing
     * stroke values nothing is logged.
     */
    protected void addFillColorTo(final ColorableGraphicalElement shape) {
        if (null != fillColor) {
            shape.setFillColor(fillColor);
        }
    }
}
