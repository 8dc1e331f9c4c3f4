/*
 * Builds rectangle-type elements: the parent builder creates the element, then build hands it to
 * one shared FillColorSetter, which receives the values from setFillColor and
 * setRadialGradientFill. Fill values therefore reach the element inside build, so they should be
 * set before build is called.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.RadialGradientFill;
import com.beldetia.noam.model.graphical.Rectangle;

import java.util.Optional;

public abstract class AbstractRectangleBuilder<T extends Rectangle> extends PlainGraphicalElementBuilder<T>
        implements HavingFillColor {

    private final FillColorSetter fillColorSetter = new FillColorSetter();

    public AbstractRectangleBuilder(GraphicalElementFactory graphicalElementFactory) {
        super(graphicalElementFactory);
    }

    @Override
    public Optional<T> build() {
        Optional<T> elementOpt = super.build();
        // Fill is applied only when the parent returned an element; an empty result comes back
        // unchanged, with no fill applied.
        elementOpt.ifPresent(fillColorSetter::setFor);
        return elementOpt;
    }

    @Override
    public void setFillColor(Color fillColor) {
        fillColorSetter.setFillColor(fillColor);
    }

    @Override
    public void setRadialGradientFill(RadialGradientFill radialGradientFill) {
        fillColorSetter.setRadialGradientFill(radialGradientFill);
    }
}
