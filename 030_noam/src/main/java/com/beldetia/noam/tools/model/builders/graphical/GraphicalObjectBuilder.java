package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.Shape;
import com.beldetia.noam.tools.model.builders.Builder;
import com.beldetia.noam.tools.model.builders.HavingRefId;

/**
 * A helper class to log the values when they are not set.
 *
 * @param <T> the graphical object to build.
 */
abstract class GraphicalObjectBuilder<T extends GraphicalElement> implements HavingStroke, Builder<T>, HavingRefId {
    /** The id of the shape. */
    protected String id;

    private static final Logger LOGGER = LoggerFactory.getLogger(GraphicalObjectBuilder.class);

    /** For creating graphical elements with the correct type. */
    protected final GraphicalElementFactory graphicalElementFactory;
    /** The name used for logging statements. */
    protected final String shapeNameForLogging;
    /** The thickness to use when creating. */
    protected Double lineThickness;
    /**
     * Color for stroking.
     */
    protected Color lineColor;

    /**
     * Instantiates a new GraphicalObjectBuilder.
     *
     * @param graphicalElementFactory the factory used for instantiating the shapes built by this class.
     * @param shapeNameForLogging the name used for logging statements.
     */
    GraphicalObjectBuilder(final GraphicalElementFactory graphicalElementFactory,
            final String shapeNameForLogging) {
        this.graphicalElementFactory = graphicalElementFactory;
        this.shapeNameForLogging = shapeNameForLogging;
    }

    /**
     * The id stays null until set. LineBuilder checks it in build and skips creation when it is
     * missing.
     */
    @Override
    public void setRefId(final String refId) {
        this.id = refId;
    }

    @Override
    public void setLineColor(final Color color) {
        this.lineColor = color;
    }

    /**
     * Stored boxed, so null means the thickness was never set, which is not the same as an
     * explicit 0.0.
     */
    @Override
    public void setLineThickness(final double lineThickness) {
        this.lineThickness = lineThickness;
    }

    /**
     * Add the line color and thickness to the shape. Logs if no line color or thickness are set on the shape.
     *
     * @param shape the shape to add line color and thickness info to.
     */
    protected void addStrokeTo(final Shape shape) {
        // A missing thickness or color is only logged at info, and the shape keeps whatever value
        // it had. The two checks are independent, so one may be applied without the other.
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
