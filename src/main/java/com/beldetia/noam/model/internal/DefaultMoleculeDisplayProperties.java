/*
 * Holds display settings for molecules: plain boolean flags, boxed settings that stay empty until
 * set, chiral and non-chiral label text lists, a color scheme, and a location for each molecule.
 * Each setter overwrites only its own field, so calls can come in any order. A location is found
 * again only through a key equal to the molecule used when it was stored.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.display.ColorScheme;
import com.beldetia.noam.model.display.MoleculeDisplayProperties;
import com.beldetia.noam.model.geom.Point;

import java.util.HashMap;
import java.util.Map;
import com.beldetia.noam.model.display.RsVisibility;
import com.beldetia.noam.model.display.StructureDisplay;
import com.beldetia.noam.model.text.FormattedText;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Display flags start false and the color scheme starts as CPK. Locations are stored per molecule,
 * keyed by the molecule's equals and hashCode.
 */
class DefaultMoleculeDisplayProperties implements MoleculeDisplayProperties {
    /**
     * These start unset (null) and their getters return empty until a value is set.
     */
    private RsVisibility rsVisible;
    /**
     * The setters for these take primitives, so once a value is set it can change between true and
     * false but can never go back to empty.
     */
    private Boolean enhancedStereoVisible;
    private Boolean chiralLabelVisible;
    private Boolean nonChiralLabelVisible;
    private StructureDisplay structureDisplay;
    /**
     * These start as empty lists rather than null. Because the setters copy their argument, a null
     * argument throws before assignment, so these fields never become null.
     */
    private List<FormattedText> chiralLabelText = new ArrayList<>();
    private List<FormattedText> nonChiralLabelText = new ArrayList<>();


    private boolean ezVisible;
    private boolean mpVisible;
    private boolean valenceErrorVisible;
    private boolean absoluteLabelVisible;
    /**
     * Set to CPK by the constructor. setColorScheme stores null as given, so the getter can return
     * null.
     */
    private ColorScheme colorScheme;
    /**
     * DefaultMolecule keys on its reference id, so overriding that id after setLocation makes the
     * stored location unreachable.
     */
    private final Map<Molecule, Point> moleculeLocations = new HashMap<>();

    /**
     * Only the four flags and the color scheme are assigned here. The boxed settings, the label
     * lists and the location map keep their field initializers.
     */
    DefaultMoleculeDisplayProperties() {
        ezVisible = false;
        mpVisible = false;
        valenceErrorVisible = false;
        absoluteLabelVisible = false;
        colorScheme = ColorScheme.CPK;
    }

    @Override
    public boolean isEzVisible() {
        return ezVisible;
    }

    @Override
    public void setEzVisible(final boolean ezVisible) {
        this.ezVisible = ezVisible;
    }

    @Override
    public boolean isMpVisible() {
        return mpVisible;
    }

    @Override
    public void setMpVisible(final boolean mpVisible) {
        this.mpVisible = mpVisible;
    }

    @Override
    public boolean isValenceErrorVisible() {
        return valenceErrorVisible;
    }

    @Override
    public void setValenceErrorVisible(final boolean valenceErrorVisible) {
        this.valenceErrorVisible = valenceErrorVisible;
    }

    @Override
    public boolean isAbsoluteLabelVisible() {
        return absoluteLabelVisible;
    }

    @Override
    public void setAbsoluteLabelVisible(final boolean absoluteLabelVisible) {
        this.absoluteLabelVisible = absoluteLabelVisible;
    }

    @Override
    public ColorScheme getColorScheme() {
        return colorScheme;
    }

    @Override
    public void setColorScheme(final ColorScheme colorScheme) {
        this.colorScheme = colorScheme;
    }

    @Override
    public Optional<Point> getLocation(final Molecule molecule) {
        // Empty both when no location was set and when null was stored.
        return Optional.ofNullable(moleculeLocations.get(molecule));
    }

    @Override
    public void setLocation(final Molecule molecule, final Point location) {
        // Groups are rejected because a group keeps its own location through its
        // setLocation(Point).
        if (molecule instanceof Group) {
            throw new IllegalArgumentException("Molecule can only be an instance of Molecule class, but not its subclasses.");
        }
        // A later call with an equal molecule replaces the stored point. A null location is stored
        // too and still counts as an entry.
        moleculeLocations.put(molecule, location);
    }

    @Override
    public Optional<RsVisibility> getRsVisible() {
        return Optional.ofNullable(rsVisible);
    }

    @Override
    public void setRsVisible(RsVisibility rsVisible) {
        this.rsVisible = rsVisible;
    }

    @Override
    public Optional<Boolean> getEnhancedStereoVisible() {
        return Optional.ofNullable(enhancedStereoVisible);
    }

    @Override
    public void setEnhancedStereoVisible(boolean enhancedStereoVisible) {
        // The argument is autoboxed, so after this call getEnhancedStereoVisible is never empty.
        // The chiral and non-chiral label setters below behave the same way.
        this.enhancedStereoVisible = enhancedStereoVisible;
    }

    @Override
    public Optional<Boolean> getChiralLabelVisible() {
        return Optional.ofNullable(chiralLabelVisible);
    }

    @Override
    public void setChiralLabelVisible(boolean chiralLabelVisible) {
        this.chiralLabelVisible = chiralLabelVisible;
    }

    @Override
    public Optional<Boolean> getNonChiralLabelVisible() {
        return Optional.ofNullable(nonChiralLabelVisible);
    }

    @Override
    public void setNonChiralLabelVisible(boolean nonChiralLabelVisible) {
        this.nonChiralLabelVisible = nonChiralLabelVisible;
    }

    @Override
    public List<FormattedText> getChiralLabelText() {
        // Returns the stored list itself, not a copy, so adding to it changes the label without
        // any setter call.
        return chiralLabelText;
    }

    @Override
    public void setChiralLabelText(List<FormattedText> chiralLabelText) {
        // Copies the argument, so the caller's list and this one stay separate. A null argument
        // throws NullPointerException and leaves the old list in place.
        this.chiralLabelText = new ArrayList<>(chiralLabelText);
    }

    @Override
    public List<FormattedText> getNonChiralLabelText() {
        return nonChiralLabelText;
    }

    @Override
    public void setNonChiralLabelText(List<FormattedText> nonChiralLabelText) {
        // Same copying and null behavior as setChiralLabelText.
        this.nonChiralLabelText = new ArrayList<>(nonChiralLabelText);
    }

    @Override
    public Optional<StructureDisplay> getStructureDisplay() {
        return Optional.ofNullable(structureDisplay);
    }

    @Override
    public void setStructureDisplay(StructureDisplay structureDisplay) {
        this.structureDisplay = structureDisplay;
    }
}
