/*
 * Base for all builders here, holding the shared graphical element factory, a label for log
 * messages, and optional line thickness and color. Subclasses call addStrokeTo on the shape they
 * create to copy over whichever stroke settings were provided.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMShape;

abstract class GraphicalObjectBuilderWithStroke implements GraphicalObjectBuilder, HavingStroke {

    protected final NOAMGraphicalElementFactory graphicalElementFactory;
    protected final String shapeNameForLogging;
    /**
     * Boxed so that null can mean never set; the primitive value from the setter is autoboxed.
     */
    protected Double lineThickness;
    protected Color lineColor;
    private static final Logger LOGGER = LoggerFactory.getLogger(GraphicalObjectBuilderWithStroke.class);

    GraphicalObjectBuilderWithStroke(NOAMGraphicalElementFactory graphicalElementFactory, String shapeNameForLogging) {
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

    protected void addStrokeTo(NOAMShape shape) {
        // Each missing setting is only logged and skipped, so the shape keeps whatever thickness
        // or color it already had.
        if (null == lineThickness) {
            LOGGER.info("No line thickness is set on {}.", shapeNameForLogging);
        } else {
            shape.setLineThickness(lineThickness);
        }

        if (null == lineColor) {
            LOGGER.info("No line color is set on {}." , shapeNameForLogging);
        } else {
            shape.setLineColor(lineColor);
        }
    }

}
