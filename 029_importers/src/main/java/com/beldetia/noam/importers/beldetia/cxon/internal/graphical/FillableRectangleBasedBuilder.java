/*
 * Adds an optional fill color to rectangle-based builders and lets subclasses copy it onto the
 * element they build.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.NOAMColorableGraphicalElement;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;

abstract class FillableRectangleBasedBuilder extends RectangleBasedGraphicalObjectBuilder implements HavingFillColor {

    private Color fillColor;

    FillableRectangleBasedBuilder(NOAMGraphicalElementFactory graphicalElementFactory, String shapeNameForLogging) {
        super(graphicalElementFactory, shapeNameForLogging);
    }

    @Override
    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * Does nothing while no fill color is held, so calling setFillColor with null also leaves the
     * element's fill untouched.
     */
    protected void addFillColorTo(NOAMColorableGraphicalElement element) {
        if (null != fillColor) {
            element.setFillColor(fillColor);
        }
    }

}
