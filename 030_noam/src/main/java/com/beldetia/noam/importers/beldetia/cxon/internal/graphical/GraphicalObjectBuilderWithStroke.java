/*
 * Abstract base for graphical builders that collect optional stroke settings, a line thickness and
 * a line color, through setters and later copy them onto a shape. Subclasses use the factory to
 * create elements and call addStrokeTo on the shape they build. Any setting never supplied is left
 * untouched on the shape and only logged at info level, with the shape name.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.importers.beldetia.cxon.internal.builders.Builder;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.Shape;

abstract class GraphicalObjectBuilderWithStroke<T extends GraphicalElement> implements HavingStroke, Builder<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(GraphicalObjectBuilderWithStroke.class);

    protected final GraphicalElementFactory graphicalElementFactory;

    protected final String shapeNameForLogging;

    /**
     * Boxed so that null means never set, which is distinct from a thickness of zero.
     */
    protected Double lineThickness;

    protected Color lineColor;

    GraphicalObjectBuilderWithStroke(GraphicalElementFactory graphicalElementFactory, String shapeNameForLogging) {
        this.graphicalElementFactory = graphicalElementFactory;
        this.shapeNameForLogging = shapeNameForLogging;
    }

    @Override
    public void setLineColor(Color color) {
        lineColor = color;
    }

    @Override
    public void setLineThickness(double lineThickness) {
        this.lineThickness = lineThickness;
    }

    /**
     * Applies each setting on its own, so a missing thickness does not stop the color from being
     * applied.
     */
    protected void addStrokeTo(Shape shape) {
        if (null == lineThickness) {
            LOGGER.info("No line thickness is set on {}.", shapeNameForLogging);
        } else {
            shape.setLineThickness(lineThickness);
        }
        if (null == lineColor) {
            LOGGER.info("No line color is set on {}.", shapeNameForLogging);
        } else {
            shape.setLineColor(lineColor);
        }
    }

}
