/*
 * Holds optional molecule-level display settings and two lists of formatted label texts. Unlike
 * the atom-level properties, these setters accept null, so a value can be cleared back to unset
 * and its getter then returns an empty Optional. The label lists are never null: they start empty,
 * their setters reject null, and their getters hand out unmodifiable copies. copy() duplicates the
 * lists element by element with FormattedText.copy and shares the other values by reference.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.display.ColorScheme;
import com.beldetia.noam.model.display.MoleculeDisplayProperties;
import com.beldetia.noam.model.display.RsVisibility;
import com.beldetia.noam.model.display.StructureDisplay;
import com.beldetia.noam.model.text.FormattedText;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Molecule specific properties for displaying information in a structure.
 */
class DefaultMoleculeDisplayProperties implements MoleculeDisplayProperties {

    /**
     * Null means unset for each of these fields; the getters wrap them with Optional.ofNullable.
     */
    private Boolean ezVisible;
    private Boolean mpVisible;
    private RsVisibility rsVisible;
    private Boolean valenceErrorVisible;
    private Boolean enhancedStereoVisible;
    private ColorScheme colorScheme;

    private StructureDisplay structureDisplay;

    private Boolean chiralLabelVisible;
    private Boolean nonChiralLabelVisible;
    /**
     * The lists start empty so the getters and copy() work before any setter is called.
     */
    private List<FormattedText> chiralLabelText = new ArrayList<>();
    private List<FormattedText> nonChiralLabelText = new ArrayList<>();

    @Override
    public Optional<Boolean> getEzVisible() {
        return Optional.ofNullable(ezVisible);
    }

    /**
     * Accepts null, which resets the setting to unset; the other setters in this class behave the
     * same way.
     */
    @Override
    public void setEzVisible(Boolean ezVisible) {
        this.ezVisible = ezVisible;
    }

    @Override
    public Optional<Boolean> getMpVisible() {
        return Optional.ofNullable(mpVisible);
    }

    @Override
    public void setRsVisible(RsVisibility rsVisible) {
        this.rsVisible = rsVisible;
    }

    @Override
    public Optional<RsVisibility> getRsVisible() {
        return Optional.ofNullable(rsVisible);
    }

    @Override
    public void setMpVisible(Boolean mpVisible) {
        this.mpVisible = mpVisible;
    }

    @Override
    public Optional<Boolean> getValenceErrorVisible() {
        return Optional.ofNullable(valenceErrorVisible);
    }

    @Override
    public void setValenceErrorVisible(Boolean valenceErrorVisible) {
        this.valenceErrorVisible = valenceErrorVisible;
    }

    @Override
    public Optional<Boolean> getChiralLabelVisible() {
        return Optional.ofNullable(chiralLabelVisible);
    }

    @Override
    public void setChiralLabelVisible(Boolean chiralLabelVisible) {
        this.chiralLabelVisible = chiralLabelVisible;
    }

    @Override
    public Optional<Boolean> getNonChiralLabelVisible() {
        return Optional.ofNullable(nonChiralLabelVisible);
    }

    @Override
    public void setNonChiralLabelVisible(Boolean nonChiralLabelVisible) {
        this.nonChiralLabelVisible = nonChiralLabelVisible;
    }

    @Override
    public Optional<Boolean> getEnhancedStereoVisible() {
        return Optional.ofNullable(enhancedStereoVisible);
    }

    @Override
    public void setEnhancedStereoVisible(Boolean enhancedStereoVisible) {
        this.enhancedStereoVisible = enhancedStereoVisible;
    }

    @Override
    public Optional<ColorScheme> getColorScheme() {
        return Optional.ofNullable(colorScheme);
    }

    @Override
    public void setColorScheme(ColorScheme colorScheme) {
        this.colorScheme = colorScheme;
    }

    @Override
    public Optional<StructureDisplay> getStructureDisplay() {
        return Optional.ofNullable(structureDisplay);
    }

    @Override
    public void setStructureDisplay(StructureDisplay structureDisplay) {
        this.structureDisplay = structureDisplay;
    }

    /**
     * List.copyOf returns an unmodifiable snapshot, so later changes to the stored list do not
     * show in the returned one. It throws NullPointerException if the stored list holds a null
     * element.
     */
    @Override
    public List<FormattedText> getChiralLabelText() {
        return List.copyOf(chiralLabelText);
    }

    @Override
    public void setChiralLabelText(List<FormattedText> chiralLabelText) {
        // Stores the caller's list itself, so later changes the caller makes to that list are seen
        // by this object.
        this.chiralLabelText = Objects.requireNonNull(chiralLabelText, "chiralLabelText cannot be null");
    }

    @Override
    public List<FormattedText> getNonChiralLabelText() {
        return List.copyOf(nonChiralLabelText);
    }

    @Override
    public void setNonChiralLabelText(List<FormattedText> nonChiralLabelText) {
        this.nonChiralLabelText = Objects.requireNonNull(nonChiralLabelText, "nonChiralLabelText cannot be null");
    }

    /**
     * Package-private copy used by DefaultDisplayProperties.copy.
     */
    MoleculeDisplayProperties copy() {
        var copy = new DefaultMoleculeDisplayProperties();
        copy.ezVisible = ezVisible;
        copy.mpVisible = mpVisible;
        copy.rsVisible = rsVisible;
        copy.valenceErrorVisible = valenceErrorVisible;
        copy.enhancedStereoVisible = enhancedStereoVisible;
        // The color scheme and structure display objects are assigned by reference, so the copy
        // shares them with the original.
        copy.colorScheme = colorScheme;
        copy.structureDisplay = structureDisplay;
        copy.chiralLabelVisible = chiralLabelVisible;
        copy.nonChiralLabelVisible = nonChiralLabelVisible;
        if (chiralLabelText != null) {
            // Each FormattedText is copied, so the copy's labels are independent of the
            // original's; Stream.toList yields an unmodifiable list, which the getters copy again
            // anyway.
            copy.chiralLabelText = chiralLabelText.stream().map(FormattedText::copy).toList();
        }
        if (nonChiralLabelText != null) {
            copy.nonChiralLabelText = nonChiralLabelText.stream().map(FormattedText::copy).toList();
        }
        return copy;
    }
}
