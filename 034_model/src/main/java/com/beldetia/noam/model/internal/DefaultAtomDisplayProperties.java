/*
 * Holds the optional display settings for atoms: numbering, visibility flags, label font, label
 * colors, lone-pair options, and charge and peptide display. Each getter returns an Optional that
 * stays empty until its setter has been called. Setters for object values reject null through
 * requireNonNull, and the boolean setters box their argument, so once a setting is given it can be
 * replaced but never cleared back to empty. The package-private copy method builds a new instance
 * with the same settings, creating a fresh numbering object and a new font while sharing the other
 * object references.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.AtomNumbering;
import com.beldetia.noam.model.display.DisplayCharge;
import com.beldetia.noam.model.display.DisplayPeptide;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.graphical.Color;

import java.util.Optional;

import static java.util.Objects.requireNonNull;

/**
 * Every field starts as null, which stands for "not set" and is what the getters turn into an
 * empty Optional.
 */
class DefaultAtomDisplayProperties implements AtomDisplayProperties {

    private AtomNumbering atomNumbering;
    /**
     * A Boolean wrapper rather than a boolean, so an unset flag (null) can be told apart from an
     * explicit false.
     */
    private Boolean propertiesVisible;
    private Boolean mappingVisible;
    private NoamFont labelFont;
    private Color chargeColor;
    private Color mapColor;
    private Color stereoLabelColor;
    private Color enhancedStereoLabelColor;
    private Boolean lonePairsVisible;
    private Boolean calculateLonePairs;
    private Boolean lonePairsAsLine;
    private DisplayCharge displayCharge;
    private DisplayPeptide displayPeptide;

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<AtomNumbering> getAtomNumbering() {
        // Empty until setAtomNumbering runs; apart from that setter, the field is only assigned on
        // a new instance inside copy.
        return Optional.ofNullable(atomNumbering);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAtomNumbering(AtomNumbering atomNumbering) {
        // Throws NullPointerException with the given message on null, so this method cannot reset
        // the numbering to unset.
        this.atomNumbering = requireNonNull(atomNumbering, "atomNumbering cannot be null");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<Boolean> getAtomPropertiesVisible() {
        return Optional.ofNullable(propertiesVisible);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAtomPropertiesVisible(boolean atomPropertiesVisible) {
        // The primitive argument is boxed, so after this call getAtomPropertiesVisible always
        // returns a present value, true or false.
        this.propertiesVisible = atomPropertiesVisible;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<Boolean> getAtomMappingVisible() {
        return Optional.ofNullable(mappingVisible);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAtomMappingVisible(boolean atomMappingVisible) {
        this.mappingVisible = atomMappingVisible;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<NoamFont> getLabelFont() {
        return Optional.ofNullable(labelFont);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLabelFont(NoamFont labelFont) {
        this.labelFont = requireNonNull(labelFont, "labelFont cannot be null");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<Color> getChargeColor() {
        return Optional.ofNullable(chargeColor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setChargeColor(Color chargeColor) {
        this.chargeColor = requireNonNull(chargeColor, "chargeColor cannot be null");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<Color> getMapColor() {
        return Optional.ofNullable(mapColor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMapColor(Color mapColor) {
        this.mapColor = requireNonNull(mapColor, "mapColor cannot be null");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLonePairsVisible(boolean lonePairsVisible) {
        this.lonePairsVisible = lonePairsVisible;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<Boolean> getLonePairsVisible() {
        return Optional.ofNullable(lonePairsVisible);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCalculateLonePairs(boolean lonePairsCalculatedVisible) {
        this.calculateLonePairs = lonePairsCalculatedVisible;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<Boolean> getCalculateLonePairs() {
        return Optional.ofNullable(calculateLonePairs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLonePairsAsLine(boolean lonePairsAsLine) {
        this.lonePairsAsLine = lonePairsAsLine;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<Boolean> getLonePairsAsLine() {
        return Optional.ofNullable(lonePairsAsLine);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCharge(DisplayCharge displayCharge) {
        this.displayCharge = requireNonNull(displayCharge, "displayCharge cannot be null");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<DisplayCharge> getCharge() {
        return Optional.ofNullable(displayCharge);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPeptide(DisplayPeptide displayPeptide) {
        this.displayPeptide = requireNonNull(displayPeptide, "displayPeptide cannot be null");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<DisplayPeptide> getPeptide() {
        return Optional.ofNullable(displayPeptide);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<Color> getStereoLabelColor() {
        return Optional.ofNullable(stereoLabelColor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<Color> getEnhancedStereoLabelColor() {
        return Optional.ofNullable(enhancedStereoLabelColor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setStereoLabelColor(Color stereoLabelColor) {
        this.stereoLabelColor = requireNonNull(stereoLabelColor, "stereoLabelColor cannot be null");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnhancedStereoLabelColor(Color enhancedStereoLabelColor) {
        this.enhancedStereoLabelColor = requireNonNull(enhancedStereoLabelColor, "stereoLabelColor cannot be null");
    }

    /**
     * Returns a new instance whose getters report the same values as this one; it is declared as
     * the interface type but is a DefaultAtomDisplayProperties.
     */
    AtomDisplayProperties copy() {
        DefaultAtomDisplayProperties copy = new DefaultAtomDisplayProperties();

        // This is built before the null check but is only attached when this instance has a
        // numbering; otherwise the copy's numbering stays null and its getter returns empty.
        DefaultAtomNumbering copyAtomNumbering = new DefaultAtomNumbering();
        if (this.atomNumbering != null) {
            // Only the algorithm and the visibility are carried over, each only when present, so
            // the copy holds its own numbering object rather than this one's.
            atomNumbering.getAlgorithm().ifPresent(copyAtomNumbering::setAlgorithm);
            atomNumbering.getVisibility().ifPresent(copyAtomNumbering::setVisibility);
            copy.atomNumbering = copyAtomNumbering;
        }

        // The Boolean values are shared as they are; a null here keeps the setting unset in the
        // copy too.
        copy.propertiesVisible = this.propertiesVisible;
        copy.mappingVisible = this.mappingVisible;

        if (this.labelFont != null) {
            // A new font is made from the existing one through NoamFont's constructor, so the copy
            // does not hold this instance's font reference.
            copy.labelFont = new NoamFont(this.labelFont);
        }

        // From here on, the colors, charge and peptide values in the copy are the same references
        // as in this instance, so both point to the same objects.
        copy.chargeColor = this.chargeColor;
        copy.mapColor = this.mapColor;
        copy.stereoLabelColor = this.stereoLabelColor;
        copy.enhancedStereoLabelColor = this.enhancedStereoLabelColor;
        copy.lonePairsVisible = this.lonePairsVisible;
        copy.calculateLonePairs = this.calculateLonePairs;
        copy.lonePairsAsLine = this.lonePairsAsLine;
        copy.displayCharge = this.displayCharge;
        copy.displayPeptide = this.displayPeptide;

        return copy;
    }
}
