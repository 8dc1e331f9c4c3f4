/*
 * Top-level display settings: a few optional scalar values plus one sub-properties object each for
 * atoms, bonds, molecules, reactions and z-order. The sub-properties objects are created eagerly,
 * so their getters never return null. Scalars stay unset, with empty Optionals, until assigned.
 * copy() produces a new instance whose atom, bond, molecule and reaction sub-properties come from
 * their own package-private copy methods, which is why those fields must hold the Default
 * implementations.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.display.MoleculeDisplayProperties;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.display.ReactionDisplayProperties;
import com.beldetia.noam.model.display.ZOrderDisplayProperties;
import com.beldetia.noam.model.graphical.Color;

import java.util.Objects;
import java.util.Optional;

class DefaultDisplayProperties implements DisplayProperties {

    /**
     * Boxed so that null can mean "not specified"; the primitive setter parameters mean
     * saveProperties and scale can be set but never cleared.
     */
    private Boolean saveProperties;

    private Double scale;

    private String journalStyle;

    private Color defaultLineColor;

    private Color defaultFillColor;

    private NoamFont propertyLabelFont;

    /**
     * Initialised here and only reassigned inside copy(); callers change these objects through the
     * references the getters return.
     */
    private AtomDisplayProperties atomDisplayProperties = new DefaultAtomDisplayProperties();

    private BondDisplayProperties bondDisplayProperties = new DefaultBondDisplayProperties();

    private MoleculeDisplayProperties moleculeDisplayProperties = new DefaultMoleculeDisplayProperties();

    private ReactionDisplayProperties reactionDisplayProperties = new DefaultReactionDisplayProperties();

    private ZOrderDisplayProperties zOrderDisplayProperties = new DefaultZOrderDisplayProperties();

    @Override
    public Optional<Boolean> getSaveProperties() {
        return Optional.ofNullable(saveProperties);
    }

    @Override
    public void setSaveProperties(boolean saveProperties) {
        this.saveProperties = saveProperties;
    }

    @Override
    public Optional<Double> getScale() {
        return Optional.ofNullable(scale);
    }

    @Override
    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * Returns the live object rather than a copy, so changes made through it affect this instance.
     */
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
    public ZOrderDisplayProperties getZOrderDisplayProperties() {
        return zOrderDisplayProperties;
    }

    @Override
    public void setDefaultLineColor(Color color) {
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
        // Rejects null and blank (empty or whitespace-only) names; for example "  " throws
        // IllegalArgumentException, whereas the color and font setters throw NullPointerException
        // on null.
        if ((style == null) || (style.isBlank())) {
            throw new IllegalArgumentException("Journal style cannot be null or blank");
        }
        this.journalStyle = style;
    }

    @Override
    public Optional<String> getJournalStyle() {
        return Optional.ofNullable(journalStyle);
    }

    @Override
    public DisplayProperties copy() {
        var copy = new DefaultDisplayProperties();
        copy.saveProperties = saveProperties;
        copy.scale = scale;
        copy.journalStyle = journalStyle;
        copy.defaultLineColor = defaultLineColor;
        copy.defaultFillColor = defaultFillColor;
        // The font is rebuilt through its copy constructor, while the colors and the journal style
        // are assigned by reference.
        if (propertyLabelFont != null) {
            copy.propertyLabelFont = new NoamFont(propertyLabelFont);
        }
        // The casts rely on the fields still holding the Default implementations set by the
        // initialisers; no setter exists that could replace them.
        copy.atomDisplayProperties = ((DefaultAtomDisplayProperties)atomDisplayProperties).copy();
        copy.bondDisplayProperties = ((DefaultBondDisplayProperties)bondDisplayProperties).copy();
        copy.moleculeDisplayProperties = ((DefaultMoleculeDisplayProperties)moleculeDisplayProperties).copy();
        copy.reactionDisplayProperties = ((DefaultReactionDisplayProperties)reactionDisplayProperties).copy();
        // The z-order properties are not copied: the copy holds the same object, so changes made
        // through either instance appear in both.
        copy.zOrderDisplayProperties = zOrderDisplayProperties;
        return copy;
    }
}
