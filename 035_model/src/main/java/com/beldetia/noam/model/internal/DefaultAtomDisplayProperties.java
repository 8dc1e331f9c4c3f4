/*
 * Holds optional per-atom display settings, each starting unset so its getter returns an empty
 * Optional until a setter is called. Object-valued setters reject null with a
 * NullPointerException, and boolean setters take primitives, so once a property is set it can be
 * changed but never returned to unset. copy() builds a separate instance for
 * DefaultDisplayProperties.copy: it rebuilds the atom numbering and the label font, and shares the
 * remaining values by reference.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.AtomNumbering;
import com.beldetia.noam.model.display.DisplayCharge;
import com.beldetia.noam.model.display.DisplayPeptide;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.graphical.Color;

import java.util.Objects;
import java.util.Optional;

/**
 * Atom properties for displaying information in a structure.
 */
class DefaultAtomDisplayProperties implements AtomDisplayProperties {

    /**
     * Null means unset; every field below follows the same rule, and each getter wraps its field
     * with Optional.ofNullable.
     */
    private AtomNumbering atomNumbering;

    /**
     * Boxed Boolean rather than boolean so that null can mean "not specified", which is different
     * from an explicit false.
     */
    private Boolean atomPropertiesVisible;

    private Boolean atomMappingVisible;

    private NoamFont labelFont;

    private Color atomChargeColor;

    private Color atomMapColor;

    private Color atomStereoLabelColor;

    private Boolean lonePairsVisible;

    private Boolean calculateLonePairs;

    private Boolean lonePairsAsLine;

    private DisplayCharge displayCharge;

    private DisplayPeptide displayPeptide;

    @Override
    public Optional<AtomNumbering> getAtomNumbering() {
        return Optional.ofNullable(atomNumbering);
    }

    @Override
    public void setAtomNumbering(AtomNumbering atomNumbering) {
        this.atomNumbering = Objects.requireNonNull(atomNumbering, "atomNumbering cannot be null");
    }

    @Override
    public Optional<Boolean> getAtomPropertiesVisible() {
        return Optional.ofNullable(atomPropertiesVisible);
    }

    /**
     * The primitive parameter is autoboxed, so this can set true or false but cannot clear the
     * value back to unset.
     */
    @Override
    public void setAtomPropertiesVisible(boolean atomPropertiesVisible) {
        this.atomPropertiesVisible = atomPropertiesVisible;
    }

    @Override
    public Optional<Boolean> getAtomMappingVisible() {
        return Optional.ofNullable(atomMappingVisible);
    }

    @Override
    public void setAtomMappingVisible(boolean atomMappingVisible) {
        this.atomMappingVisible = atomMappingVisible;
    }

    @Override
    public Optional<NoamFont> getLabelFont() {
        return Optional.ofNullable(labelFont);
    }

    @Override
    public void setLabelFont(NoamFont labelFont) {
        this.labelFont = Objects.requireNonNull(labelFont, "labelFont cannot be null");
    }

    /**
     * Backed by atomChargeColor; the getter and setter names drop the "atom" prefix, as the map
     * and stereo label color accessors also do.
     */
    @Override
    public Optional<Color> getChargeColor() {
        return Optional.ofNullable(atomChargeColor);
    }

    @Override
    public void setChargeColor(Color chargeColor) {
        this.atomChargeColor = Objects.requireNonNull(chargeColor, "chargeColor cannot be null");
    }

    @Override
    public Optional<Color> getMapColor() {
        return Optional.ofNullable(atomMapColor);
    }

    @Override
    public void setMapColor(Color mapColor) {
        this.atomMapColor = Objects.requireNonNull(mapColor, "mapColor cannot be null");
    }

    @Override
    public void setLonePairsVisible(boolean visible) {
        this.lonePairsVisible = visible;
    }

    @Override
    public Optional<Boolean> getLonePairsVisible() {
        return Optional.ofNullable(this.lonePairsVisible);
    }

    @Override
    public void setCalculateLonePairs(boolean calculateLonePairs) {
        this.calculateLonePairs = calculateLonePairs;
    }

    @Override
    public Optional<Boolean> getCalculateLonePairs() {
        return Optional.ofNullable(this.calculateLonePairs);
    }

    @Override
    public void setLonePairsAsLine(boolean lonePairsAsLine) {
        this.lonePairsAsLine = lonePairsAsLine;
    }

    @Override
    public Optional<Boolean> getLonePairsAsLine() {
        return Optional.ofNullable(this.lonePairsAsLine);
    }

    @Override
    public void setCharge(DisplayCharge displayCharge) {
        this.displayCharge = Objects.requireNonNull(displayCharge, "displayCharge cannot be null");
    }

    @Override
    public Optional<DisplayCharge> getCharge() {
        return Optional.ofNullable(this.displayCharge);
    }

    @Override
    public void setPeptide(DisplayPeptide displayPeptide) {
        this.displayPeptide = Objects.requireNonNull(displayPeptide, "displayPeptide cannot be null");
    }

    @Override
    public Optional<DisplayPeptide> getPeptide() {
        return Optional.ofNullable(this.displayPeptide);
    }

    @Override
    public Optional<Color> getStereoLabelColor() {
        return Optional.ofNullable(this.atomStereoLabelColor);
    }

    @Override
    public void setStereoLabelColor(Color stereoLabelColor) {
        this.atomStereoLabelColor = Objects.requireNonNull(stereoLabelColor, "stereoLabelColor cannot be null");
    }

    /**
     * Package-private copy used by DefaultDisplayProperties.copy; values that are not rebuilt here
     * are assigned by reference.
     */
    AtomDisplayProperties copy() {
        var copy = new DefaultAtomDisplayProperties();
        // The numbering is rebuilt from its algorithm and visibility only, each copied only when
        // present. An original with neither set yields a copy holding an empty
        // DefaultAtomNumbering, and a null original leaves the copy's numbering null.
        var copyAtomNumbering = new DefaultAtomNumbering();
        if (atomNumbering != null) {
            atomNumbering.getAlgorithm().ifPresent(copyAtomNumbering::setAlgorithm);
            atomNumbering.getVisibility().ifPresent(copyAtomNumbering::setVisibility);
            copy.atomNumbering = copyAtomNumbering;
        }
        copy.atomPropertiesVisible = atomPropertiesVisible;
        copy.atomMappingVisible = atomMappingVisible;
        if (labelFont != null) {
            // The font goes through the NoamFont copy constructor so the copy does not hold the
            // same font object.
            copy.labelFont = new NoamFont(labelFont);
        }
        // Colors, lone-pair flags, charge and peptide settings are assigned by reference; the
        // Boolean wrappers are immutable, and the other objects are shared between the original
        // and the copy.
        copy.atomChargeColor = atomChargeColor;
        copy.atomMapColor = atomMapColor;
        copy.atomStereoLabelColor = atomStereoLabelColor;
        copy.lonePairsVisible = lonePairsVisible;
        copy.calculateLonePairs = calculateLonePairs;
        copy.lonePairsAsLine = lonePairsAsLine;
        copy.displayCharge = displayCharge;
        copy.displayPeptide = displayPeptide;
        return copy;
    }
}
