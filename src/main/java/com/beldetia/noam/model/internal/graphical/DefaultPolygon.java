/*
 * Polygon element built as a DefaultPath with fill. It reuses the copied point list, the
 * smoothened flag and the line style, and adds its own optional fill color and radial gradient;
 * the two fills are set and cleared independently.
 */
package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.GraphicalElementVisitor;
import com.beldetia.noam.model.graphical.Polygon;
import com.beldetia.noam.model.graphical.RadialGradientFill;

import java.util.List;
import java.util.Optional;

class DefaultPolygon extends DefaultPath implements Polygon {

    private Color fillColor;
    private RadialGradientFill radialGradientFill;


    DefaultPolygon(final String referenceId, final List<Point> points) {
        super(referenceId, points);
    }

    @Override
    public void accept(final GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public Optional<Color> getFillColor() {
        return Optional.ofNullable(fillColor);
    }

    @Override
    public void setFillColor(final Color backgroundColor) {
        this.fillColor = backgroundColor;
    }

    @Override
    public Optional<RadialGradientFill> getRadialGradientFill() {
        return Optional.ofNullable(radialGradientFill);
    }

    @Override
    public void setRadialGradientFill(final RadialGradientFill radialGradientFill) {
        this.radialGradientFill = radialGradientFill;
    }
}
