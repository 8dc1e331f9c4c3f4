package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.WithBoundsAndFill;

/**
 * Abstract base class for graphical element builders.
 * Constructs the intended grafical elements having a {@link com.beldetia.noam.model.graphical.WithBoundsAndFill}
 * internal structure based on the given input.

 * @param <T> the type of manufactured graphical element
 */
abstract class WithBoundsAndFillBuilder<T extends WithBoundsAndFill> extends WithLineAndBoundsBuilder<T>
        implements HavingFillColor {

    /**
     * Null means no fill was set; setting null clears an earlier one.
     */
    private Color fillColor;

    WithBoundsAndFillBuilder(final GraphicalElementFactory graphicalElementFactory,
                             final String shapeNameForLogging) {
        super(graphicalElementFactory, shapeNameForLogging);
    }

    @Override
    public void setFillColor(final Color fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * Copies the fill only when one was set, so an unset fill leaves the element as created.
     */
    protected void addFillColorTo(final WithBoundsAndFill element) {
        if (null != this.fillColor) {
            element.setFillColor(this.fillColor);
        }
    }
}
