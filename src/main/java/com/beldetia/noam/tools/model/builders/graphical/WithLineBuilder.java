/*
 * Holds the stroke settings shared by builders of line-bearing elements and copies them onto a
 * built element in addStrokeTo, which subclasses call from their build step. Thickness, color and
 * style are each optional. An unset thickness or color is logged at info level with the shape name
 * and left untouched on the element, while an unset style is skipped without logging.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.LineStyle;
import com.beldetia.noam.model.graphical.WithLine;

/**
 * Abstract base class for graphical element builders.
 * Constructs the intended graphical elements having a {@link com.beldetia.noam.model.graphical.WithLine}
 * internal structure based on the given input.

 * @param <T> the type of manufactured graphical element
 */
abstract class WithLineBuilder<T extends WithLine> extends GraphicalElementBuilder<T> implements HavingStroke {

    private static final Logger LOGGER = LoggerFactory.getLogger(WithLineBuilder.class);

    /**
     * Boxed so that null means not set, which is distinct from an explicit thickness of 0.
     */
    protected Double lineThickness;
    protected Color lineColor;
    protected LineStyle lineStyle;

    WithLineBuilder(final GraphicalElementFactory graphicalElementFactory,
                    final String shapeNameForLogging) {
        super(graphicalElementFactory, shapeNameForLogging);
    }

    @Override
    public void setLineColor(final Color color) {
        this.lineColor = color;
    }

    @Override
    public void setLineThickness(final double lineThickness) {
        this.lineThickness = lineThickness;
    }

    @Override
    public void setLineStyle(final String stringLineStyle) {
        try {
            // valueOf needs the exact enum constant name. An unknown name is logged and leaves any
            // previously set style in place.
            lineStyle = LineStyle.valueOf(stringLineStyle);
        } catch (final IllegalArgumentException e) {
            LOGGER.warn("Unknown line style in CXON ({})", stringLineStyle);
        }
    }

    protected void addStrokeTo(final WithLine graphicalElement) {
        if (null == lineThickness) {
            LOGGER.info("No line thickness is set on {}.", shapeNameForLogging);
        } else {
            graphicalElement.setLineThickness(this.lineThickness);
        }

        if (null == lineColor) {
            LOGGER.info("No line color is set on {}.", shapeNameForLogging);
        } else {
            graphicalElement.setLineColor(this.lineColor);
        }

        if (lineStyle != null) {
            graphicalElement.setLineStyle(lineStyle);
        }
    }
}
