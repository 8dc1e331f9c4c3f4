/*
 * Base for shapes that hold no state: the reference id is an empty string, every setter ignores
 * its argument, and every Optional getter returns empty. It leaves accept and any geometry to
 * subclasses such as NoOpPolyLine.
 */
package com.beldetia.noam.model.graphical;

import java.util.Optional;

public abstract class NoOpShape implements Shape {

    @Override
    public String getReferenceId() {
        return "";
    }

    @Override
    public Optional<Color> getLineColor() {
        return Optional.empty();
    }

    @Override
    public void setLineColor(Color color) {

    }

    @Override
    public Optional<Double> getLineThickness() {
        return Optional.empty();
    }

    @Override
    public void setLineThickness(Double thickness) {

    }

    @Override
    public Optional<LineStyle> getLineStyle() {
        return Optional.empty();
    }

    @Override
    public void setLineStyle(LineStyle lineStyle) {

    }

    @Override
    public Optional<Color> getFillColor() {
        return Optional.empty();
    }

    @Override
    public void setFillColor(Color color) {

    }

    @Override
    public Optional<Rectangle> getBoundingRectangle() {
        return Optional.empty();
    }

    /**
     * The argument is discarded, so getBoundingRectangle stays empty even right after a call.
     */
    @Override
    public void setBoundingRectangle(Rectangle boundingRectangle) {

    }
}
