/*
 * Base for shapes that sit in a fixed bounding box and may be filled. It adds a required Bounds
 * and two optional fills, a plain color and a radial gradient, to the line handling inherited from
 * AbstractWithLine; the two fills are stored and cleared independently.
 */
package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.graphical.RadialGradientFill;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.WithBoundsAndFill;

import java.util.Optional;

public abstract class AbstractWithBoundsAndFill extends AbstractWithLine implements WithBoundsAndFill {

    private RadialGradientFill radialGradientFill;

    protected final Bounds bounds;
    protected Color fillColor;


    public AbstractWithBoundsAndFill(final String referenceId, final Bounds bounds) {
        super(referenceId);
        // Bounds is the one required value here, and rejecting null at construction lets getBounds
        // return it without checks.
        if (bounds == null) {
            throw new IllegalArgumentException("'bounds' cannot be null for 'AbstractWithBoundsAndFill' (graphical object) descendants.");
        }
        this.bounds = bounds;
    }

    @Override
    public Bounds getBounds() {
        return bounds;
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
