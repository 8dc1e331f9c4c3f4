/*
 * Builds a polygon from the reference id and the points in the shared PointsSetter, and adds fill
 * settings on top of the common stroke and shadow handling. build runs the parent build first.
 * Only when that yields an element does it pass the element to a FillColorSetter holding the fill
 * colour and gradient given through this builder.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.Polygon;
import com.beldetia.noam.model.graphical.RadialGradientFill;

import java.util.Optional;

public final class PolygonBuilder extends PlainGraphicalElementBuilder<Polygon> implements HavingFillColor {

    private final FillColorSetter fillColorSetter = new FillColorSetter();

    public PolygonBuilder(GraphicalElementFactory graphicalElementFactory) {
        super(graphicalElementFactory);
    }

    @Override
    Optional<Polygon> createInstance() {
        // Optional.of means a null polygon from the factory throws instead of giving an empty
        // result.
        Polygon polygon = this.graphicalElementFactory.createPolygon(referenceId, this.pointsSetter.getPoints());

        return Optional.of(polygon);
    }

    @Override
    public Optional<Polygon> build() {
        Optional<Polygon> elementOpt = super.build();
        // An empty parent result skips the fill step entirely.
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
