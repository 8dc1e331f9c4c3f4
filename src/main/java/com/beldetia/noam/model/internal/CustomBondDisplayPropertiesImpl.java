/*
 * Holds nine independent, optional bond display settings: points, colours, style, alignment and
 * thickness. Each field starts null and each getter wraps it in Optional, so an unset value reads
 * as empty. The package-private setters accept null, which returns a field to empty. Nothing
 * checks the values, so a negative thickness or identical start and end points are stored as
 * given.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.display.BondAlignment;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.display.CustomBondDisplayProperties;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;

import java.util.Optional;

/**
 * Custom display settings of a bond; {@link DefaultCustomDisplayProperties} sets them.
 */
public class CustomBondDisplayPropertiesImpl implements CustomBondDisplayProperties {

    /**
     * Start and end are kept apart, and setting one leaves the other unchanged, so only one end
     * may be known.
     */
    private Point startLocation;
    private Point endLocation;
    private BondStyle bondStyle;
    private BondAlignment bondAlignment;
    private Color bondColor;
    /**
     * Boxed so that null can mean no thickness set, which is different from a thickness of 0.0.
     */
    private Double bondThickness;
    private Point stereoLocation;
    private Color stereoLabelColor;
    private Color positionVariationHighlightColor;

    @Override
    public Optional<Point> getStartLocation() {
        return Optional.ofNullable(startLocation);
    }

    /**
     * Only code in this package can change these settings. Callers elsewhere see only the Optional
     * getters.
     */
    void setStartLocation(final Point startLocation) {
        this.startLocation = startLocation;
    }

    @Override
    public Optional<Point> getEndLocation() {
        return Optional.ofNullable(endLocation);
    }

    void setEndLocation(final Point endLocation) {
        this.endLocation = endLocation;
    }

    @Override
    public Optional<BondStyle> getBondStyle() {
        return Optional.ofNullable(bondStyle);
    }

    void setBondStyle(final BondStyle bondStyle) {
        this.bondStyle = bondStyle;
    }

    @Override
    public Optional<BondAlignment> getBondAlignment() {
        return Optional.ofNullable(bondAlignment);
    }

    void setBondAlignment(final BondAlignment bondAlignment) {
        this.bondAlignment = bondAlignment;
    }

    @Override
    public Optional<Color> getBondColor() {
        return Optional.ofNullable(bondColor);
    }

    void setBondColor(final Color bondColor) {
        this.bondColor = bondColor;
    }

    @Override
    public Optional<Double> getBondThickness() {
        return Optional.ofNullable(bondThickness);
    }

    void setBondThickness(final Double bondThickness) {
        this.bondThickness = bondThickness;
    }

    @Override
    public Optional<Point> getStereoLocation() {
        return Optional.ofNullable(stereoLocation);
    }

    void setStereoLocation(final Point stereoLocation) {
        this.stereoLocation = stereoLocation;
    }

    @Override
    public Optional<Color> getStereoLabelColor() {
        return Optional.ofNullable(stereoLabelColor);
    }

    void setStereoLabelColor(final Color stereoLabelColor) {
        this.stereoLabelColor = stereoLabelColor;
    }

    @Override
    public Optional<Color> getPositionVariationHighlightColor() {
        return Optional.ofNullable(positionVariationHighlightColor);
    }

    void setPositionVariationHighlightColor(final Color positionVariationHighlightColor) {
        this.positionVariationHighlightColor = positionVariationHighlightColor;
    }
}
