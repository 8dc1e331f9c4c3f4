/*
 * Holds the identity plus the optional stroke and shadow settings that graphical model elements
 * share through WithLine. The reference id is fixed at construction; each other attribute is a
 * nullable field that its setter overwrites and its getter wraps in an Optional, so unset values
 * read as empty.
 */
package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.LineStyle;
import com.beldetia.noam.model.graphical.Shadow;
import com.beldetia.noam.model.graphical.WithLine;

import java.util.Optional;

/**
 * Base for elements with optional line colour, thickness and style. Only referenceId is mandatory.
 */
public abstract class AbstractWithLine implements WithLine {

    /**
     * Final, so it never changes after the constructor's null check.
     */
    private final String referenceId;
    private Shadow shadow;
    /**
     * Protected so subclasses can read or assign these directly without the setters; null means
     * unset.
     */
    protected Color lineColor;
    protected Double lineThickness;
    protected LineStyle lineStyle;


    public AbstractWithLine(final String referenceId) {

        // A null is rejected at construction, so getReferenceId never returns null for any
        // descendant.
        if (referenceId == null) {
            throw new IllegalArgumentException("'referenceId' cannot be null for 'AbstractWithLine' (graphical object) descendants.");
        }

        this.referenceId = referenceId;
    }

    @Override
    public String getReferenceId() {
        return referenceId;
    }

    @Override
    public Optional<Color> getLineColor() {
        // Passing null to the matching setter clears the value, so this returns empty again.
        return Optional.ofNullable(lineColor);
    }

    @Override
    public void setLineColor(final Color lineColor) {
        this.lineColor = lineColor;
    }

    @Override
    public Optional<Double> getLineThickness() {
        return Optional.ofNullable(lineThickness);
    }

    @Override
    public void setLineThickness(final Double lineThickness) {
        // No range check: zero, negative or NaN thickness is stored as given.
        this.lineThickness = lineThickness;
    }

    @Override
    public Optional<LineStyle> getLineStyle() {
        return Optional.ofNullable(lineStyle);
    }

    @Override
    public void setLineStyle(final LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    @Override
    public Optional<Shadow> getShadow() {
        return Optional.ofNullable(shadow);
    }

    @Override
    public void setShadow(final Shadow shadow) {
        this.shadow = shadow;
    }
}
