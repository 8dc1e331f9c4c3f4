/*
 * Stores display settings for the atoms of a drawing: global switches and default colours, plus
 * per-atom positions, colours, fonts, radical electron positions and formatted labels. The
 * per-atom settings are kept in maps keyed by the atom. These maps rely on the atom's equals and
 * hashCode, so an atom finds its entries again only while it still compares equal to the key used
 * when storing. The getter for one atom returns only that atom's entry and does not fall back to
 * the matching global value; the two are stored and read separately. getCustomizedAtoms collects
 * the keys of all per-atom maps.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.AtomNumbering;
import com.beldetia.noam.model.display.CarbonVisibility;
import com.beldetia.noam.model.display.DisplayCharge;
import com.beldetia.noam.model.display.DisplayPeptide;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.text.FormattedText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

class DefaultAtomDisplayProperties implements AtomDisplayProperties {
    /**
     * Enhanced-stereo label colour; null until set, and read through an Optional.
     */
    private Color enhancedStereoLabelColor;


    private AtomNumbering atomNumbering;

    private boolean atomPropertiesVisible;

    private boolean atomMappingVisible;

    /**
     * Null means no label font; toggleLabelFont and setLabelFont both change it.
     */
    private NoamFont labelFont;

    /**
     * Each per-atom map is created in the constructor and never reassigned; only fonts ever has
     * entries removed.
     */
    private final Map<Atom, Point> atomChargeLocations;

    private final Map<Atom, Color> atomChargeColors;

    private final Map<Atom, Point> atomMapLocations;

    private final Map<Atom, Color> atomMapColors;

    private final Map<Atom, Point> stereoLocations;

    private final Map<Atom, Color> atomStereoLabelColors;

    /**
     * Lists grow one position at a time through addRadicalElectronPosition.
     */
    private final Map<Atom, List<Point>> radicalElectronPositions;

    private final Map<Atom, Color> colors;

    private final Map<Atom, NoamFont> fonts;
    
    private final Map<Atom, List<FormattedText>> formattedLabels;

    /**
     * Global charge colour, kept apart from the per-atom charge colours; the map and stereo label
     * fields below follow the same pattern.
     */
    private Color atomChargeColor;

    private Color atomMapColor;

    private Color atomStereoLabelColor;

    /**
     * Lone-pair switches and the display modes start off or at fixed defaults, and their setters
     * have no null checks.
     */
    private boolean lonePairsVisible = false;

    private boolean calculateLonePairs = false;

    private boolean lonePairsAsLine = false;

    private DisplayCharge displayCharge = DisplayCharge.PLAIN;

    private CarbonVisibility carbonVisibility = CarbonVisibility.ON_DEMAND;

    private DisplayPeptide displayPeptide = DisplayPeptide.THREE_LETTER;

    /**
     * Properties and mapping start visible, no label font is set, and all per-atom maps start
     * empty.
     */
    DefaultAtomDisplayProperties () {
        this.atomPropertiesVisible = true;
        this.atomMappingVisible = true;
        this.atomChargeLocations = new HashMap<>();
        this.atomChargeColors = new HashMap<>();
        this.atomMapLocations = new HashMap<>();
        this.atomMapColors = new HashMap<>();
        this.stereoLocations = new HashMap<>();
        this.atomStereoLabelColors = new HashMap<>();
        this.radicalElectronPositions = new HashMap<>();
        this.colors = new HashMap<>();
        this.fonts = new HashMap<>();
        this.labelFont = null;
        this.formattedLabels = new HashMap<>();
    }

    @Override
    public Optional<AtomNumbering> getAtomNumbering() {
        return Optional.ofNullable(this.atomNumbering);
    }

    @Override
    public void setAtomNumbering(AtomNumbering atomNumbering) {
        // Null is rejected, so atom numbering cannot be cleared once set.
        if (null == atomNumbering) {
            throw new IllegalArgumentException("AtomNumbering property cannot be set to null.");
        }
        this.atomNumbering = atomNumbering;
    }

    @Override
    public boolean isAtomPropertiesVisible() {
        return this.atomPropertiesVisible;
    }

    @Override
    public void setAtomPropertiesVisible(boolean visible) {
        this.atomPropertiesVisible = visible;
    }

    @Override
    public boolean isAtomMappingVisible() {
        return this.atomMappingVisible;
    }

    @Override
    public void setAtomMappingVisible(boolean visible) {
        this.atomMappingVisible = visible;
    }

    @Override
    public Optional<NoamFont> getLabelFont() {
        return Optional.ofNullable(this.labelFont);
    }

    @Override
    public void toggleLabelFont(boolean on) {
        // Turning on keeps an existing font, possibly one set by setLabelFont, and creates a
        // default NoamFont only when none is present; turning off discards it.
        if (!on) {
            this.labelFont = null;
        } else if (null == this.labelFont) {
            this.labelFont = new NoamFont();
        }
    }

    @Override
    public Optional<Point> getChargeLocation(Atom atom) {
        return Optional.ofNullable(this.atomChargeLocations.get(atom));
    }

    @Override
    public void setChargeLocation(Atom atom, Point location) {
        // Setting a null location keeps the atom as a key with a null value, so the getter returns
        // empty but getCustomizedAtoms still lists the atom.
        this.atomChargeLocations.put(atom, location);
    }

    @Override
    public Optional<Color> getChargeColor(Atom atom) {
        // No fallback to the global charge colour: an atom without its own entry yields empty.
        return Optional.ofNullable(this.atomChargeColors.get(atom));
    }

    @Override
    public void setChargeColor(Atom atom, Color chargeColor) {
        this.atomChargeColors.put(atom, chargeColor);
    }

    @Override
    public Optional<Color> getChargeColor() {
        return Optional.ofNullable(this.atomChargeColor);
    }

    @Override
    public void setChargeColor(Color chargeColor) {
        this.atomChargeColor = chargeColor;
    }

    @Override
    public Optional<Point> getMapLocation(Atom atom) {
        return Optional.ofNullable(this.atomMapLocations.get(atom));
    }

    @Override
    public void setMapLocation(Atom atom, Point location) {
        this.atomMapLocations.put(atom, location);
    }

    @Override
    public Optional<Color> getMapColor(Atom atom) {
        return Optional.ofNullable(this.atomMapColors.get(atom));
    }

    @Override
    public void setMapColor(Atom atom, Color mapColor) {
        this.atomMapColors.put(atom, mapColor);
    }

    @Override
    public Optional<Color> getMapColor() {
        return Optional.ofNullable(this.atomMapColor);
    }

    @Override
    public void setMapColor(Color mapColor) {
        this.atomMapColor = mapColor;
    }

    @Override
    public Optional<Point> getStereoLocation(Atom atom) {
        return Optional.ofNullable(this.stereoLocations.get(atom));
    }

    @Override
    public void setStereoLocation(Atom atom, Point location) {
        // Stereo positions and colours follow the same put-only rule as charge locations.
        this.stereoLocations.put(atom, location);
    }

    @Override
    public Optional<Color> getStereoLabelColor(Atom atom) {
        return Optional.ofNullable(this.atomStereoLabelColors.get(atom));
    }

    @Override
    public void setStereoLabelColor(Atom atom, Color stereoLabelColor) {
        this.atomStereoLabelColors.put(atom, stereoLabelColor);
    }

    @Override
    public Optional<Color> getStereoLabelColor() {
        return Optional.ofNullable(this.atomStereoLabelColor);
    }

    @Override
    public void setStereoLabelColor(Color stereoLabelColor) {
        this.atomStereoLabelColor = stereoLabelColor;
    }

    @Override
    public void addRadicalElectronPosition(Atom atom, Point position) {
        // The first position creates the atom's list; later calls append, duplicates included.
        this.radicalElectronPositions.computeIfAbsent(atom, k -> new ArrayList<>()).add(position);
    }

    @Override
    public List<Point> getRadicalElectronPositions(Atom atom) {
        // Returns the stored list itself when one is present. Adding to the result therefore
        // changes the stored positions, or throws UnsupportedOperationException on the immutable
        // empty list given for an atom without any.
        return this.radicalElectronPositions.getOrDefault(atom, Collections.emptyList());
    }

    @Override
    public void setAtomColor(Atom atom, Color color) {
        this.colors.put(atom, color);
    }

    @Override
    public Optional<Color> getAtomColor(Atom atom) {
        return Optional.ofNullable(this.colors.get(atom));
    }

    @Override
    public Optional<NoamFont> getAtomFont(Atom atom) {
        return Optional.ofNullable(this.fonts.get(atom));
    }

    @Override
    public void toggleIndividualAtomFont(Atom atom, boolean on) {
        if (on) {
            // An existing individual font is kept, and a default one is created only for an atom
            // without one. Turning off removes the entry, which also drops the atom from
            // getCustomizedAtoms unless another map holds it.
            this.fonts.putIfAbsent(atom, new NoamFont());
        } else {
            this.fonts.remove(atom);
        }
    }

    @Override
    public void setLonePairsVisible(boolean lonePairsVisible) {
        this.lonePairsVisible = lonePairsVisible;
    }

    @Override
    public boolean isLonePairsVisible() {
        return this.lonePairsVisible;
    }

    @Override
    public void setCalculateLonePairs(boolean calculateLonePairs) {
        this.calculateLonePairs = calculateLonePairs;
    }

    @Override
    public boolean isCalculateLonePairs() {
        return calculateLonePairs;
    }

    @Override
    public void setLonePairsAsLine(boolean lonePairsAsLine) {
        this.lonePairsAsLine = lonePairsAsLine;
    }

    @Override
    public boolean isLonePairsAsLine() {
        return lonePairsAsLine;
    }

    @Override
    public void setCharge(DisplayCharge displayCharge) {
        this.displayCharge = displayCharge;
    }

    @Override
    public DisplayCharge getCharge() {
        return displayCharge;
    }

    @Override
    public void setCarbonVisibility(CarbonVisibility carbonVisibility) {
        this.carbonVisibility = carbonVisibility;
    }

    @Override
    public CarbonVisibility getCarbonVisibility() {
        return carbonVisibility;
    }

    @Override
    public void setPeptide(DisplayPeptide displayPeptide) {
        this.displayPeptide = displayPeptide;
    }

    @Override
    public DisplayPeptide getPeptide() {
        return displayPeptide;
    }
    
    @Override
    public void setFormattedLabel(Atom atom, List<FormattedText> formattedLabel) {
        // Stores a copy, so later changes to the caller's list do not alter the label; a null list
        // throws NullPointerException from the copy.
        this.formattedLabels.put(atom, new ArrayList<>(formattedLabel));
    }

    @Override
    public List<FormattedText> getFormattedLabel(Atom atom) {
        // Returns a copy of the stored label, or an immutable empty list for an atom with none.
        List<FormattedText> stored = this.formattedLabels.get(atom);
        if (null == stored) {
            return Collections.emptyList();
        }
        return new ArrayList<>(stored);
    }

    @Override
    public Set<Atom> getCustomizedAtoms() {
        // every atom that has at least one individual display setting
        Set<Atom> customizedAtoms = new HashSet<>();
        // Example: an atom with only a stored colour and another with only a radical position both
        // appear, but an atom whose font was toggled off and has no other entry does not. Global
        // settings play no part.
        customizedAtoms.addAll(this.atomChargeLocations.keySet());
        customizedAtoms.addAll(this.atomChargeColors.keySet());
        customizedAtoms.addAll(this.atomMapLocations.keySet());
        customizedAtoms.addAll(this.atomMapColors.keySet());
        customizedAtoms.addAll(this.stereoLocations.keySet());
        customizedAtoms.addAll(this.atomStereoLabelColors.keySet());
        customizedAtoms.addAll(this.radicalElectronPositions.keySet());
        customizedAtoms.addAll(this.colors.keySet());
        customizedAtoms.addAll(this.fonts.keySet());
        customizedAtoms.addAll(this.formattedLabels.keySet());
        return customizedAtoms;
    }


    @Override
    public void setLabelFont(NoamFont labelFont) {
        // Unlike toggleLabelFont, this sets the font directly and accepts null, which turns the
        // label font off.
        this.labelFont = labelFont;
    }

    @Override
    public Optional<Color> getEnhancedStereoLabelColor() {
        return Optional.ofNullable(enhancedStereoLabelColor);
    }

    @Override
    public void setEnhancedStereoLabelColor(Color enhancedStereoLabelColor) {
        this.enhancedStereoLabelColor = enhancedStereoLabelColor;
    }
}
