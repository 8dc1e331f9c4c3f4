/*
 * Base shape that stores a reference id fixed at construction plus five optional style properties:
 * line color, line thickness, line style, fill color and bounding rectangle. Each setter stores
 * its argument as is, so passing null clears the property. Each getter wraps its field with
 * Optional.ofNullable. Nothing here falls back to a default value such as SOLID; an unset property
 * simply reads as empty.
 */
package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.Rectangle;
import com.beldetia.noam.model.graphical.Shape;

import java.util.Optional;

public abstract class DefaultShape implements Shape {

    private final String referenceId;

    private Color lineColor;

    private Double lineThickness;

    private LineStyle lineStyle;

    private Color fillColor;

    private Rectangle boundingRectangle;

    protected DefaultShape(final String referenceId) {
        this.referenceId = referenceId;
    }

    @Override
    public String getReferenceId() {
        return referenceId;
    }

    @Override
    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    @Override public Optional<Color> getLineColor() {
        return Optional.ofNullable(lineColor);
    }

    @Override
    public Optional<Double> getLineThickness() {
        return Optional.ofNullable(lineThickness);
    }

    @Override
    public void setLineThickness(Double lineThickness) {
        this.lineThickness = lineThickness;
    }

    @Override
    public Optional<LineStyle> getLineStyle() {
        return Optional.ofNullable(lineStyle);
    }

    @Override
    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    @Override
    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    @Override public Optional<Color> getFillColor() {
        return Optional.ofNullable(fillColor);
    }

    @Override
    public Optional<Rectangle> getBoundingRectangle() {
        return Optional.ofNullable(boundingRectangle);
    }

    /**
     * Only stores the reference; the shape's other graphical elements are not touched or refitted
     * here.
     */
    @Override
    public void setBoundingRectangle(Rectangle boundingRectangle) {
        this.boundingRectangle = boundingRectangle;
    }
}
