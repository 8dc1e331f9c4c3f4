/*
 * Copies display settings from a prototype DisplayProperties, held in the defaults field, onto a
 * target's display properties. It covers the top-level values and the atom, bond, molecule and
 * reaction sub-objects. Subclasses fill the prototype either through initialize, which the factory
 * constructor calls, or by passing a ready template. setDefaults overwrites each target value for
 * which the prototype holds one, while setDefaultsOptionally writes a prototype value only where
 * the target has none, using the generic set helper. Values exposed as Optional are tested
 * directly, and nullable ones are wrapped with Optional.ofNullable so both kinds go through the
 * same ifPresent logic.
 */
package com.beldetia.noam.io;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.display.MoleculeDisplayProperties;
import com.beldetia.noam.model.display.ReactionDisplayProperties;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Classes extending this class can be used to set Display Properties defaults.
 */
public abstract class DisplayDefaults {

    /**
     * Prototype read by both copy paths; this class only calls getters on it, so its content is
     * whatever initialize, a subclass or the template put in.
     */
    protected final DisplayProperties defaults;

    /**
     * Construct a Defaults instance. The factory is used to instantiate a
     * DisplayProperties object, and the {@link #initialize()} method is called.
     *
     * @param factory the ComponentFactory used to create a {@link DisplayProperties} instance
     */
    public DisplayDefaults(ComponentFactory factory) {
        // Created before initialize runs, so an override can fill this object in place.
        defaults = factory.createDisplayProperties();
        // initialize runs inside this constructor, before any subclass constructor body or field
        // initializer, so an override that reads subclass fields sees them at their default Java
        // values.
        initialize();
    }

    /**
     * Construct a Defaults instance using a provided {@link DisplayProperties}
     * instance. The {@link #initialize()} method is not called.
     *
     * @param template the DisplayProperties instance to use as the template
     */
    public DisplayDefaults(DisplayProperties template) {
        // The reference is stored as given, so later changes made through the caller's template
        // show up in every later copy; initialize is not called on this path, so a subclass
        // override of it has no effect here.
        defaults = template;
    }

    /**
     * This method is intended to be overridden by subclasses to initialize the
     * internal DisplayProperties instance as needed.
     */
    protected void initialize() {
    }

    /**
     * Set the defaults contained in this instance in the given document.
     *
     * @param document the ChemicalDocument instance to set the defaults in
     *
     * @throws NullPointerException if {@code document} is null
     */
    public final void setDefaults(ChemicalDocument document) {
        // Delegates to the private overload, which writes through the object returned by
        // getDisplayProperties.
        setDefaults(document.getDisplayProperties());
    }

    /**
     * Overwriting copy: any value present in the prototype replaces the target's value, and absent
     * ones leave the target untouched. For example, if the prototype holds a zoom factor and no
     * journal style, the target gets the prototype's zoom factor and keeps its own journal style.
     */
    private void setDefaults(DisplayProperties copyInto) {
        defaults.getDefaultFillColor().ifPresent(copyInto::setDefaultFillColor);
        defaults.getDefaultLineColor().ifPresent(copyInto::setDefaultLineColor);
        defaults.getJournalStyle().ifPresent(copyInto::setJournalStyle);
        defaults.getPropertyLabelFont().ifPresent(copyInto::setPropertyLabelFont);
        defaults.getSaveProperties().ifPresent(copyInto::setSaveProperties);
        defaults.getZoomFactor().ifPresent(copyInto::setZoomFactor);
        // The sub-objects are fetched from the target and then written to, so the target must
        // return non-null sub-objects; the same holds for the prototype's sub-objects read in each
        // helper.
        setAtomDefaults(copyInto.getAtomDisplayProperties());
        setBondDefaults(copyInto.getBondDisplayProperties());
        setMoleculeDefaults(copyInto.getMoleculeDisplayProperties());
        setReactionDefaults(copyInto.getReactionDisplayProperties());
    }

    /**
     * Boolean and style settings arrive as Optional, while charge and peptide come as plain
     * nullable values and are wrapped, so a null there means no default.
     */
    private void setAtomDefaults(AtomDisplayProperties actual) {
        AtomDisplayProperties adp = defaults.getAtomDisplayProperties();
        adp.getAtomMappingVisible().ifPresent(actual::setAtomMappingVisible);
        adp.getAtomNumbering().ifPresent(actual::setAtomNumbering);
        adp.getAtomPropertiesVisible().ifPresent(actual::setAtomPropertiesVisible);
        adp.getCalculateLonePairs().ifPresent(actual::setCalculateLonePairs);
        adp.getLonePairsAsLine().ifPresent(actual::setLonePairsAsLine);
        adp.getLonePairsVisible().ifPresent(actual::setLonePairsVisible);
        Optional.ofNullable(adp.getCharge()).ifPresent(actual::setCharge);
        adp.getChargeColor().ifPresent(actual::setChargeColor);
        adp.getLabelFont().ifPresent(actual::setLabelFont);
        adp.getStereoLabelColor().ifPresent(actual::setStereoLabelColor);
        adp.getMapColor().ifPresent(actual::setMapColor);
        Optional.ofNullable(adp.getPeptide()).ifPresent(actual::setPeptide);
    }

    /**
     * Only any-bond, bond-length visibility, amino acid coloring and position variation highlight
     * come as Optional; the remaining sizes and styles are nullable and are copied only when
     * non-null.
     */
    private void setBondDefaults(BondDisplayProperties actual) {
        BondDisplayProperties bdp = defaults.getBondDisplayProperties();
        bdp.getAnyBond().ifPresent(actual::setAnyBond);
        // A null bond length in the prototype leaves the target's bond length as it is rather than
        // clearing it.
        Optional.ofNullable(bdp.getBondLength()).ifPresent(actual::setBondLength);
        bdp.getBondLengthVisible().ifPresent(actual::setBondLengthVisible);
        Optional.ofNullable(bdp.getBondSpacing()).ifPresent(actual::setBondSpacing);
        Optional.ofNullable(bdp.getBondHashSpacing()).ifPresent(actual::setBondHashSpacing);
        Optional.ofNullable(bdp.getBoldBondWidth()).ifPresent(actual::setBoldBondWidth);
        bdp.getAminoAcidBondColoringEnabled().ifPresent(actual::setAminoAcidBondColoringEnabled);
        Optional.ofNullable(bdp.getCoordinateBondStyle()).ifPresent(actual::setCoordinateBondStyle);
        Optional.ofNullable(bdp.getCoordinateBondStyleAtMulticenter()).ifPresent(actual::setCoordinateBondStyleAtMulticenter);
        Optional.ofNullable(bdp.getDownWedge()).ifPresent(actual::setDownWedge);
        Optional.ofNullable(bdp.getMargin()).ifPresent(actual::setMargin);
        bdp.getPositionVariationHighlight().ifPresent(actual::setPositionVariationHighlight);
        Optional.ofNullable(bdp.getSketchAnyBond()).ifPresent(actual::setSketchAnyBond);
        Optional.ofNullable(bdp.getViewAnyBond()).ifPresent(actual::setViewAnyBond);
        Optional.ofNullable(bdp.getWireThickness()).ifPresent(actual::setWireThickness);
        Optional.ofNullable(bdp.getStickThickness()).ifPresent(actual::setStickThickness);
    }

    /**
     * Same pattern for molecule settings, except that the two label texts use emptiness instead of
     * Optional or null as their unset marker.
     */
    private void setMoleculeDefaults(MoleculeDisplayProperties actual) {
        MoleculeDisplayProperties mdp = defaults.getMoleculeDisplayProperties();
        mdp.getEzVisible().ifPresent(actual::setEzVisible);
        mdp.getMpVisible().ifPresent(actual::setMpVisible);
        mdp.getRsVisible().ifPresent(actual::setRsVisible);
        mdp.getEnhancedStereoVisible().ifPresent(actual::setEnhancedStereoVisible);
        mdp.getValenceErrorVisible().ifPresent(actual::setValenceErrorVisible);
        mdp.getChiralLabelVisible().ifPresent(actual::setChiralLabelVisible);
        mdp.getNonChiralLabelVisible().ifPresent(actual::setNonChiralLabelVisible);
        // An empty prototype text is not copied, so it never blanks a label text the target
        // already has.
        if (!mdp.getChiralLabelText().isEmpty()) {
            actual.setChiralLabelText(mdp.getChiralLabelText());
        }
        if (!mdp.getNonChiralLabelText().isEmpty()) {
            actual.setNonChiralLabelText(mdp.getNonChiralLabelText());
        }
        // Color scheme is nullable, so a null prototype scheme leaves the target's scheme
        // unchanged.
        Optional.ofNullable(mdp.getColorScheme()).ifPresent(actual::setColorScheme);
        mdp.getStructureDisplay().ifPresent(actual::setStructureDisplay);
    }

    /**
     * Only automatic reaction detection is an Optional; the four sketch arrow sizes are nullable
     * and copied when non-null.
     */
    private void setReactionDefaults(ReactionDisplayProperties actual) {
        ReactionDisplayProperties rdp = defaults.getReactionDisplayProperties();
        rdp.getAutomaticReactionDetection().ifPresent(actual::setAutomaticReactionDetection);
        Optional.ofNullable(rdp.getSketchArrowHeadLength()).ifPresent(actual::setSketchArrowHeadLength);
        Optional.ofNullable(rdp.getSketchArrowHeadWidth()).ifPresent(actual::setSketchArrowHeadWidth);
        Optional.ofNullable(rdp.getSketchArrowTailLength()).ifPresent(actual::setSketchArrowTailLength);
        Optional.ofNullable(rdp.getSketchArrowTailWidth()).ifPresent(actual::setSketchArrowTailWidth);
    }

    /**
     * Set only the default values which are not specified in {@code actual}.
     *
     * @param actual the display properties to default
     */
    public final void setDefaultsOptionally(DisplayProperties actual) {
        set(actual::getDefaultFillColor, actual::setDefaultFillColor, defaults::getDefaultFillColor);
        set(actual::getDefaultLineColor, actual::setDefaultLineColor, defaults::getDefaultLineColor);
        set(actual::getJournalStyle, actual::setJournalStyle, defaults::getJournalStyle);
        set(actual::getPropertyLabelFont, actual::setPropertyLabelFont, defaults::getPropertyLabelFont);
        set(actual::getSaveProperties, actual::setSaveProperties, defaults::getSaveProperties);
        set(actual::getZoomFactor, actual::setZoomFactor, defaults::getZoomFactor);
        // Each sub-object is filled field by field, so a target that sets only some atom values
        // keeps them and gains the prototype's values for the rest.
        setAtomDefaultsOptionally(actual.getAtomDisplayProperties());
        setBondDefaultsOptionally(actual.getBondDisplayProperties());
        setMoleculeDefaultsOptionally(actual.getMoleculeDisplayProperties());
        setReactionDefaultsOptionally(actual.getReactionDisplayProperties());
    }

    /**
     * Same fields as the overwriting atom helper, but each goes through set, so nullable charge
     * and peptide are wrapped on both the target and the prototype side.
     */
    private void setAtomDefaultsOptionally(AtomDisplayProperties actual) {
        AtomDisplayProperties adp = defaults.getAtomDisplayProperties();
        set(actual::getAtomMappingVisible, actual::setAtomMappingVisible, adp::getAtomMappingVisible);
        set(actual::getAtomNumbering, actual::setAtomNumbering, adp::getAtomNumbering);
        set(actual::getAtomPropertiesVisible, actual::setAtomPropertiesVisible, adp::getAtomPropertiesVisible);
        set(actual::getCalculateLonePairs, actual::setCalculateLonePairs, adp::getCalculateLonePairs);
        set(actual::getLonePairsAsLine, actual::setLonePairsAsLine, adp::getLonePairsAsLine);
        set(actual::getLonePairsVisible, actual::setLonePairsVisible, adp::getLonePairsVisible);
        set(() -> Optional.ofNullable(actual.getCharge()), actual::setCharge, () -> Optional.ofNullable(adp.getCharge()));
        set(actual::getChargeColor, actual::setChargeColor, adp::getChargeColor);
        set(actual::getLabelFont, actual::setLabelFont, adp::getLabelFont);
        set(actual::getStereoLabelColor, actual::setStereoLabelColor, adp::getStereoLabelColor);
        set(actual::getMapColor, actual::setMapColor, adp::getMapColor);
        set(() -> Optional.ofNullable(actual.getPeptide()), actual::setPeptide, () -> Optional.ofNullable(adp.getPeptide()));
    }

    private void setBondDefaultsOptionally(BondDisplayProperties actual) {
        // Same bond fields as the overwriting path; the nullable ones are wrapped in lambdas so a
        // null target value counts as unset and can receive the prototype's value.
        BondDisplayProperties bdp = defaults.getBondDisplayProperties();
        set(actual::getAnyBond, actual::setAnyBond, bdp::getAnyBond);
        set(() -> Optional.ofNullable(actual.getBondLength()), actual::setBondLength, () -> Optional.ofNullable(bdp.getBondLength()));
        set(actual::getBondLengthVisible, actual::setBondLengthVisible, bdp::getBondLengthVisible);
        set(() -> Optional.ofNullable(actual.getBondSpacing()), actual::setBondSpacing, () -> Optional.ofNullable(bdp.getBondSpacing()));
        set(() -> Optional.ofNullable(actual.getBondHashSpacing()), actual::setBondHashSpacing, () -> Optional.ofNullable(bdp.getBondHashSpacing()));
        set(() -> Optional.ofNullable(actual.getBoldBondWidth()), actual::setBoldBondWidth, () -> Optional.ofNullable(bdp.getBoldBondWidth()));
        set(actual::getAminoAcidBondColoringEnabled, actual::setAminoAcidBondColoringEnabled, bdp::getAminoAcidBondColoringEnabled);
        set(() -> Optional.ofNullable(actual.getCoordinateBondStyle()), actual::setCoordinateBondStyle, () -> Optional.ofNullable(bdp.getCoordinateBondStyle()));
        set(() -> Optional.ofNullable(actual.getCoordinateBondStyleAtMulticenter()), actual::setCoordinateBondStyleAtMulticenter, () -> Optional.ofNullable(bdp.getCoordinateBondStyleAtMulticenter()));
        set(() -> Optional.ofNullable(actual.getDownWedge()), actual::setDownWedge, () -> Optional.ofNullable(bdp.getDownWedge()));
        set(() -> Optional.ofNullable(actual.getMargin()), actual::setMargin, () -> Optional.ofNullable(bdp.getMargin()));
        set(actual::getPositionVariationHighlight, actual::setPositionVariationHighlight, bdp::getPositionVariationHighlight);
        set(() -> Optional.ofNullable(actual.getSketchAnyBond()), actual::setSketchAnyBond, () -> Optional.ofNullable(bdp.getSketchAnyBond()));
        set(() -> Optional.ofNullable(actual.getViewAnyBond()), actual::setViewAnyBond, () -> Optional.ofNullable(bdp.getViewAnyBond()));
        set(() -> Optional.ofNullable(actual.getWireThickness()), actual::setWireThickness, () -> Optional.ofNullable(bdp.getWireThickness()));
        set(() -> Optional.ofNullable(actual.getStickThickness()), actual::setStickThickness, () -> Optional.ofNullable(bdp.getStickThickness()));
    }

    private void setMoleculeDefaultsOptionally(MoleculeDisplayProperties actual) {
        // Same molecule fields as the overwriting path, with the label texts handled outside set.
        MoleculeDisplayProperties mdp = defaults.getMoleculeDisplayProperties();
        set(actual::getEzVisible, actual::setEzVisible, mdp::getEzVisible);
        set(actual::getMpVisible, actual::setMpVisible, mdp::getMpVisible);
        set(actual::getRsVisible, actual::setRsVisible, mdp::getRsVisible);
        set(actual::getEnhancedStereoVisible, actual::setEnhancedStereoVisible, mdp::getEnhancedStereoVisible);
        set(actual::getValenceErrorVisible, actual::setValenceErrorVisible, mdp::getValenceErrorVisible);
        set(actual::getChiralLabelVisible, actual::setChiralLabelVisible, mdp::getChiralLabelVisible);
        set(actual::getNonChiralLabelVisible, actual::setNonChiralLabelVisible, mdp::getNonChiralLabelVisible);
        // Here the test is on the target: an empty target text is replaced with the prototype text
        // even if that text is itself empty, whereas the overwriting path tests the prototype side
        // instead.
        if (actual.getChiralLabelText().isEmpty()) {
            actual.setChiralLabelText(mdp.getChiralLabelText());
        }
        if (actual.getNonChiralLabelText().isEmpty()) {
            actual.setNonChiralLabelText(mdp.getNonChiralLabelText());
        }
        set(() -> Optional.ofNullable(actual.getColorScheme()), actual::setColorScheme, () -> Optional.ofNullable(mdp.getColorScheme()));
        set(actual::getStructureDisplay, actual::setStructureDisplay, mdp::getStructureDisplay);
    }

    private void setReactionDefaultsOptionally(ReactionDisplayProperties actual) {
        // Fills only the reaction values the target lacks; the arrow sizes are nullable and
        // wrapped on both sides.
        ReactionDisplayProperties rdp = defaults.getReactionDisplayProperties();
        set(actual::getAutomaticReactionDetection, actual::setAutomaticReactionDetection, rdp::getAutomaticReactionDetection);
        set(() -> Optional.ofNullable(actual.getSketchArrowHeadLength()), actual::setSketchArrowHeadLength, () -> Optional.ofNullable(rdp.getSketchArrowHeadLength()));
        set(() -> Optional.ofNullable(actual.getSketchArrowHeadWidth()), actual::setSketchArrowHeadWidth, () -> Optional.ofNullable(rdp.getSketchArrowHeadWidth()));
        set(() -> Optional.ofNullable(actual.getSketchArrowTailLength()), actual::setSketchArrowTailLength, () -> Optional.ofNullable(rdp.getSketchArrowTailLength()));
        set(() -> Optional.ofNullable(actual.getSketchArrowTailWidth()), actual::setSketchArrowTailWidth, () -> Optional.ofNullable(rdp.getSketchArrowTailWidth()));
    }

    /**
     * Fills one value only when the target lacks it: the first supplier is read, and only when it
     * is empty is the default supplier called and its value, if any, passed to the setter. For
     * example, an empty target and a prototype holding 1.5 give a setter call with 1.5, while a
     * target holding 2.0 keeps 2.0 and the prototype is never queried.
     */
    private <T> void set(Supplier<Optional<T>> actualSupplier, Consumer<T> actualConsumer, Supplier<Optional<T>> defaultSupplier) {
        // The empty first lambda keeps an existing value as it is; ifPresentOrElse runs the
        // default lookup only in the else branch, so the default supplier is evaluated lazily.
        actualSupplier.get().ifPresentOrElse(p -> {
        }, () -> defaultSupplier.get().ifPresent(actualConsumer));
    }
}
