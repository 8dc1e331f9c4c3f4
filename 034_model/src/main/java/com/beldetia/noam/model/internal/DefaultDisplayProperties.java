/*
 * Holds document-wide display settings: optional scalar values that stay unset until a setter
 * runs, plus four sub-property objects for atoms, bonds, molecules and reactions that always
 * exist. Each getter wraps its field in an Optional, so callers see empty rather than null for a
 * value never set. Setters refuse null or out-of-range input with an exception and leave the old
 * value in place. The sub-property getters hand out the live objects, so edits through them change
 * this instance. copy() builds a new instance that shares the color references, rebuilds the font
 * and asks each sub-property object for its own copy.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.display.MoleculeDisplayProperties;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.display.ReactionDisplayProperties;
import com.beldetia.noam.model.graphical.Color;

import java.util.Objects;
import java.util.Optional;

class DefaultDisplayProperties implements DisplayProperties {

    /**
     * Boxed rather than primitive so that null can mean never set, as with zoomFactor below; once
     * a setter stores a value, no setter here can clear it back to null.
     */
    private Boolean saveProperties;
    private String journalStyle;
    private Color defaultLineColor;
    private Color defaultFillColor;
    private NoamFont propertyLabelFont;
    private Integer zoomFactor;

    /**
     * Created eagerly so the sub-property getters never return null; copy() relies on these fields
     * only ever holding the Default implementations when it casts them.
     */
    private AtomDisplayProperties atomDisplayProperties = new DefaultAtomDisplayProperties();
    private BondDisplayProperties bondDisplayProperties = new DefaultBondDisplayProperties();
    private MoleculeDisplayProperties moleculeDisplayProperties = new DefaultMoleculeDisplayProperties();
    private ReactionDisplayProperties reactionDisplayProperties = new DefaultReactionDisplayProperties();

    @Override
    public Optional<Boolean> getSaveProperties() {
        return Optional.ofNullable(saveProperties);
    }

    @Override
    public void setSaveProperties(boolean saveProperties) {
        this.saveProperties = saveProperties;
    }

    @Override
    public BondDisplayProperties getBondDisplayProperties() {
        return bondDisplayProperties;
    }

    @Override
    public AtomDisplayProperties getAtomDisplayProperties() {
        return atomDisplayProperties;
    }

    @Override
    public ReactionDisplayProperties getReactionDisplayProperties() {
        return reactionDisplayProperties;
    }

    @Override
    public MoleculeDisplayProperties getMoleculeDisplayProperties() {
        return moleculeDisplayProperties;
    }

    @Override
    public void setDefaultLineColor(Color color) {
        // requireNonNull throws NullPointerException with this message before the field is
        // assigned, so a failed call keeps the previous color.
        this.defaultLineColor = Objects.requireNonNull(color, "Default line color cannot be null");
    }

    @Override
    public Optional<Color> getDefaultLineColor() {
        return Optional.ofNullable(defaultLineColor);
    }

    @Override
    public void setDefaultFillColor(Color color) {
        this.defaultFillColor = Objects.requireNonNull(color, "Default fill color cannot be null");
    }

    @Override
    public Optional<Color> getDefaultFillColor() {
        return Optional.ofNullable(defaultFillColor);
    }

    @Override
    public void setPropertyLabelFont(NoamFont font) {
        this.propertyLabelFont = Objects.requireNonNull(font, "Property label font cannot be null");
    }

    @Override
    public Optional<NoamFont> getPropertyLabelFont() {
        return Optional.ofNullable(propertyLabelFont);
    }

    @Override
    public void setJournalStyle(String style) {
        // isBlank also rejects whitespace-only input: "  " throws, while " A " is stored as given,
        // untrimmed.
        if (style == null || style.isBlank()) {
            throw new IllegalArgumentException("Journal style cannot be null or blank");
        }
        journalStyle = style;
    }

    @Override
    public Optional<String> getJournalStyle() {
        return Optional.ofNullable(journalStyle);
    }

    @Override
    public Optional<Integer> getZoomFactor() {
        return Optional.ofNullable(zoomFactor);
    }

    @Override
    public void setZoomFactor(int zoomFactor) {
        // Zero is refused as well as negatives, so a stored zoom factor is at least 1;
        // setZoomFactor(0) throws and keeps any earlier value.
        if (zoomFactor <= 0) {
            throw new IllegalArgumentException("Zoom factor cannot be negative");
        }
        this.zoomFactor = zoomFactor;
    }

    @Override
    public DisplayProperties copy() {
        DefaultDisplayProperties copy = new DefaultDisplayProperties();
        // Booleans, strings, integers and colors are copied by reference, so the copy shares those
        // objects with this instance.
        copy.saveProperties = this.saveProperties;
        copy.journalStyle = this.journalStyle;
        copy.defaultLineColor = this.defaultLineColor;
        copy.defaultFillColor = this.defaultFillColor;
        // Only a set font is rebuilt through the NoamFont copy constructor; an unset one stays
        // null, so getPropertyLabelFont is empty on the copy too.
        if (this.propertyLabelFont != null) {
            copy.propertyLabelFont = new NoamFont(this.propertyLabelFont);
        }
        copy.zoomFactor = this.zoomFactor;
        // The casts hold because these fields are only assigned Default instances, in the field
        // initializers and here; each sub-property copy comes from that class's own copy().
        copy.atomDisplayProperties = ((DefaultAtomDisplayProperties) this.atomDisplayProperties).copy();
        copy.bondDisplayProperties = ((DefaultBondDisplayProperties) this.bondDisplayProperties).copy();
        copy.moleculeDisplayProperties = ((DefaultMoleculeDisplayProperties) this.moleculeDisplayProperties).copy();
        copy.reactionDisplayProperties = ((DefaultReactionDisplayProperties) this.reactionDisplayProperties).copy();
        return copy;
    }
}
