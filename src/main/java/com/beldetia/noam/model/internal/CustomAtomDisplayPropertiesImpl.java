/*
 * Holds per-atom display overrides: positions and colors for the charge, map and stereo labels, an
 * atom color and font, a formatted label and a custom number. These are read through the public
 * getters of CustomAtomDisplayProperties. The setters are package-private, so only code in this
 * package can fill an instance, and each setter rejects null through requireNonNull. Single values
 * come back as Optionals that stay empty until set, while the formatted label is a list that
 * starts empty and is handed out as a fresh copy on each read.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.display.CustomAtomDisplayProperties;
import com.beldetia.noam.model.display.CustomAtomNumber;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.text.FormattedText;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import static java.util.Objects.requireNonNull;

public class CustomAtomDisplayPropertiesImpl implements CustomAtomDisplayProperties {

    private Point chargeLocation;
    private Color chargeColor;
    private Point mapLocation;
    private Color mapColor;
    private Point stereoLocation;
    private Color stereoLabelColor;
    private Color enhancedStereoLabelColor;
    private Point enhancedStereoLocation;
    private Color color;
    private NoamFont font;
    /**
     * Starts as an empty list, so getFormattedLabel has something to copy even if
     * setFormattedLabel is never called.
     */
    private List<FormattedText> formattedLabel = new ArrayList<>();
    private CustomAtomNumber customAtomNumber;

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<Point> getChargeLocation() {
        return Optional.ofNullable(chargeLocation);
    }

    void setChargeLocation(Point location) {
        // Like every setter here, this one is package-private, so outside callers see these values
        // only through the interface getters.
        this.chargeLocation = requireNonNull(location, "location cannot be null");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<Color> getChargeColor() {
        return Optional.ofNullable(chargeColor);
    }

    void setChargeColor(Color chargeColor) {
        this.chargeColor = requireNonNull(chargeColor, "chargeColor cannot be null");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<Point> getMapLocation() {
        return Optional.ofNullable(mapLocation);
    }

    void setMapLocation(Point location) {
        this.mapLocation = requireNonNull(location, "location cannot be null");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<Color> getMapColor() {
        return Optional.ofNullable(mapColor);
    }

    void setMapColor(Color mapColor) {
        this.mapColor = requireNonNull(mapColor, "mapColor cannot be null");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<Point> getStereoLocation() {
        return Optional.ofNullable(stereoLocation);
    }

    void setStereoLocation(Point location) {
        this.stereoLocation = requireNonNull(location, "location cannot be null");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<Point> getEnhancedStereoLocation() {
        return Optional.ofNullable(enhancedStereoLocation);
    }

    void setEnhancedStereoLocation(Point location) {
        this.enhancedStereoLocation = requireNonNull(location, "location cannot be null");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<Color> getStereoLabelColor() {
        return Optional.ofNullable(stereoLabelColor);
    }

    void setStereoLabelColor(Color stereoLabelColor) {
        this.stereoLabelColor = requireNonNull(stereoLabelColor, "stereoLabelColor cannot be null");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<Color> getEnhancedStereoLabelColor() {
        return Optional.ofNullable(enhancedStereoLabelColor);
    }

    void setEnhancedStereoLabelColor(Color enhancedStereoLabelColor) {
        this.enhancedStereoLabelColor = requireNonNull(enhancedStereoLabelColor, "stereoLabelColor cannot be null");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<Color> getAtomColor() {
        // Backed by the field named color, while the getter and setter use the AtomColor names.
        return Optional.ofNullable(color);
    }

    void setAtomColor(Color color) {
        this.color = requireNonNull(color, "color cannot be null");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<NoamFont> getAtomFont() {
        return Optional.ofNullable(font);
    }

    void setAtomFont(NoamFont font) {
        this.font = requireNonNull(font, "font cannot be null");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<FormattedText> getFormattedLabel() {
        // Returns a new ArrayList on each call, so adding to or removing from the result leaves
        // the stored list unchanged; the FormattedText elements inside are the same objects.
        return new ArrayList<>(formattedLabel);
    }

    void setFormattedLabel(List<FormattedText> formattedLabel) {
        // Keeps the given list object itself, not a copy, so later changes the caller makes to
        // that list show up in the next getFormattedLabel result. Passing null throws.
        this.formattedLabel = requireNonNull(formattedLabel, "formattedLabel cannot be null");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<CustomAtomNumber> getCustomAtomNumber() {
        return Optional.ofNullable(customAtomNumber);
    }

    void setCustomAtomNumber(CustomAtomNumber customAtomNumber) {
        // A null number throws NullPointerException, so once set, the custom number cannot be
        // removed through this setter.
        this.customAtomNumber = requireNonNull(customAtomNumber, "customNumber cannot be null");
    }
}
