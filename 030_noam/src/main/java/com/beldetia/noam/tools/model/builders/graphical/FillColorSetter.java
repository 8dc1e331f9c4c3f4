/*
 * Holds an optional fill colour and an optional radial gradient fill gathered by a builder. When
 * setFor is called, it copies whichever of the two were set onto a WithFill element.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.RadialGradientFill;
import com.beldetia.noam.model.graphical.WithFill;

public class FillColorSetter implements HavingFillColor {

    private Color fillColor;
    private RadialGradientFill radialGradientFill;


    @Override
    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    @Override
    public void setRadialGradientFill(RadialGradientFill radialGradientFill) {
        this.radialGradientFill = radialGradientFill;
    }

    /**
     * Throws for a null element. Each value is applied only when it is non-null, so both may be
     * applied (colour first) and neither may be.
     */
    void setFor(WithFill element) {
        if (element == null) {
            throw new IllegalArgumentException("element cannot be null");
        }

        if (fillColor != null) {
            element.setFillColor(fillColor);
        }

        if (radialGradientFill != null) {
            element.setRadialGradientFill(radialGradientFill);
        }
    }
}
