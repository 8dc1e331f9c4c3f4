/*
 * Keeps per-element display overrides in one insertion-ordered map per element kind (atoms, bonds,
 * groups, molecules, reactions, attached data), plus one shared z-order object. Nothing is stored
 * for an element until a setter is first called for it. Each setter looks up or creates that
 * element's entry with computeIfAbsent, applies one change and returns the entry, so repeated
 * calls build up changes on the same object. The getDisplayProperties overloads only read and
 * return an empty Optional for elements never customized. A null element is refused with
 * IllegalArgumentException for atoms, bonds and groups, and with NullPointerException for the
 * other kinds.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.attacheddata.AttachedData;
import com.beldetia.noam.model.display.BondAlignment;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.display.ChargeDisplayFlavor;
import com.beldetia.noam.model.display.CustomAtomDisplayProperties;
import com.beldetia.noam.model.display.CustomAtomNumber;
import com.beldetia.noam.model.display.CustomAttachedDataDisplayProperties;
import com.beldetia.noam.model.display.CustomBondDisplayProperties;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.model.display.CustomGroupDisplayProperties;
import com.beldetia.noam.model.display.CustomMoleculeDisplayProperties;
import com.beldetia.noam.model.display.CustomReactionDisplayProperties;
import com.beldetia.noam.model.display.LabelPlacements;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.display.ZOrderDisplayProperties;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.text.FormattedText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

public class DefaultCustomDisplayProperties implements CustomDisplayProperties {

    /**
     * Keys are the model elements themselves, so lookups use their equals and hashCode;
     * LinkedHashMap keeps the order in which each element first received an override.
     */
    private final Map<Atom, CustomAtomDisplayPropertiesImpl> customAtomDisplayProperties
            = new LinkedHashMap<>();
    private final Map<BondLike, CustomBondDisplayPropertiesImpl> customBondDisplayProperties
            = new LinkedHashMap<>();
    private final Map<Group, CustomGroupDisplayPropertiesImpl> customGroupDisplayProperties
            = new LinkedHashMap<>();
    private final Map<Molecule, CustomMoleculeDisplayPropertiesImpl> customMoleculeDisplayProperties
            = new LinkedHashMap<>();
    private final Map<Reaction, CustomReactionDisplayPropertiesImpl> customReactionDisplayProperties
            = new LinkedHashMap<>();
    private final Map<AttachedData, CustomAttachedDataDisplayPropertiesImpl> customAttachedDataDisplayProperties
            = new LinkedHashMap<>();
    /**
     * A single instance for the lifetime of this object, handed out live by
     * getZOrderDisplayProperties.
     */
    private final ZOrderDisplayProperties zOrderDisplayProperties = new DefaultZOrderDisplayProperties();


    /**
     * The overload is chosen by the argument's declared type, so an element held in a variable of
     * one kind is looked up only in that kind's map, even if it also implements another kind.
     */
    @Override
    public Optional<CustomAtomDisplayProperties> getDisplayProperties(Atom atom) {
        return Optional.ofNullable(customAtomDisplayProperties.get(atom));
    }

    @Override
    public Optional<CustomBondDisplayProperties> getDisplayProperties(BondLike bond) {
        return Optional.ofNullable(customBondDisplayProperties.get(bond));
    }

    @Override
    public Optional<CustomGroupDisplayProperties> getDisplayProperties(Group group) {
        return Optional.ofNullable(customGroupDisplayProperties.get(group));
    }

    @Override
    public Optional<CustomMoleculeDisplayProperties> getDisplayProperties(Molecule molecule) {
        return Optional.ofNullable(customMoleculeDisplayProperties.get(molecule));
    }

    @Override
    public Optional<CustomReactionDisplayProperties> getDisplayProperties(Reaction reaction) {
        return Optional.ofNullable(customReactionDisplayProperties.get(reaction));
    }

    @Override
    public Optional<CustomAttachedDataDisplayProperties> getDisplayProperties(AttachedData attachedData) {
        return Optional.ofNullable(customAttachedDataDisplayProperties.get(attachedData));
    }

    @Override
    public List<Atom> getCustomizedAtoms() {
        // A fresh list on each call, in first-customized order, so callers can change it without
        // touching the map.
        return new ArrayList<>(customAtomDisplayProperties.keySet());
    }

    @Override
    public List<BondLike> getCustomizedBonds() {
        return new ArrayList<>(customBondDisplayProperties.keySet());
    }

    @Override
    public List<Group> getCustomizedGroups() {
        return new ArrayList<>(customGroupDisplayProperties.keySet());
    }

    @Override
    public List<Molecule> getCustomizedMolecules() {
        return new ArrayList<>(customMoleculeDisplayProperties.keySet());
    }

    @Override
    public List<Reaction> getCustomizedReactions() {
        return new ArrayList<>(customReactionDisplayProperties.keySet());
    }

    @Override
    public CustomAtomDisplayProperties setChargeLocation(Atom atom, Point location) {
        // Each atom setter hands setAtomProperty a one-line lambda: calling setChargeLocation(a,
        // p) and then setChargeColor(a, red) updates the same entry for atom a, which comes back
        // carrying both values.
        return setAtomProperty(atom, cadp -> cadp.setChargeLocation(location));
    }

    @Override
    public CustomAtomDisplayProperties setChargeColor(Atom atom, Color chargeColor) {
        return setAtomProperty(atom, cadp -> cadp.setChargeColor(chargeColor));
    }

    @Override
    public CustomAtomDisplayProperties setMapLocation(Atom atom, Point location) {
        return setAtomProperty(atom, cadp -> cadp.setMapLocation(location));
    }

    @Override
    public CustomAtomDisplayProperties setMapColor(Atom atom, Color mapColor) {
        return setAtomProperty(atom, cadp -> cadp.setMapColor(mapColor));
    }

    /**
     * The atom and bond versions of setStereoLocation share a name, and the element type alone
     * decides which map receives the value.
     */
    @Override
    public CustomAtomDisplayProperties setStereoLocation(Atom atom, Point location) {
        return setAtomProperty(atom, cadp -> cadp.setStereoLocation(location));
    }

    @Override
    public CustomAtomDisplayProperties setStereoLabelColor(Atom atom, Color stereoLabelColor) {
        return setAtomProperty(atom, cadp -> cadp.setStereoLabelColor(stereoLabelColor));
    }

    @Override
    public CustomAtomDisplayProperties setEnhancedStereoLocation(Atom atom, Point location) {
        return setAtomProperty(atom, cadp -> cadp.setEnhancedStereoLocation(location));
    }

    @Override
    public CustomAtomDisplayProperties setEnhancedStereoLabelColor(Atom atom, Color enhancedStereoLabelColor) {
        return setAtomProperty(atom, cadp -> cadp.setEnhancedStereoLabelColor(enhancedStereoLabelColor));
    }

    @Override
    public CustomAtomDisplayProperties setAtomColor(Atom atom, Color color) {
        return setAtomProperty(atom, cadp -> cadp.setAtomColor(color));
    }

    @Override
    public CustomAtomDisplayProperties setAtomFont(Atom atom, NoamFont font) {
        return setAtomProperty(atom, cadp -> cadp.setAtomFont(font));
    }

    @Override
    public CustomAtomDisplayProperties setFormattedLabel(Atom atom, List<FormattedText> formattedLabel) {
        return setAtomProperty(atom, cadp -> cadp.setFormattedLabel(formattedLabel));
    }

    @Override
    public CustomAtomDisplayProperties setAtomNumber(Atom atom, CustomAtomNumber customAtomNumber) {
        return setAtomProperty(atom, cadp -> cadp.setCustomAtomNumber(customAtomNumber));
    }

    private CustomAtomDisplayProperties setAtomProperty(Atom atom, Consumer<CustomAtomDisplayPropertiesImpl> consumer) {
        // Checked before computeIfAbsent, so a null atom never gets an entry.
        if (atom == null) {
            throw new IllegalArgumentException("atom cannot be null");
        }
        // An entry is created only for an atom not yet in the map; if the consumer then throws,
        // that empty entry stays and the atom still appears in getCustomizedAtoms.
        CustomAtomDisplayPropertiesImpl cadp = customAtomDisplayProperties.computeIfAbsent(atom, a -> new CustomAtomDisplayPropertiesImpl());
        consumer.accept(cadp);
        // Returns the live entry, so later changes made through it are seen by
        // getDisplayProperties(atom).
        return cadp;
    }

    @Override
    public CustomBondDisplayProperties setStartLocation(BondLike bond, Point location) {
        return setProperty(bond, cbdp -> cbdp.setStartLocation(location));
    }

    @Override
    public CustomBondDisplayProperties setEndLocation(BondLike bond, Point location) {
        return setProperty(bond, cbdp -> cbdp.setEndLocation(location));
    }

    @Override
    public CustomBondDisplayProperties setBondStyle(BondLike bond, BondStyle style) {
        return setProperty(bond, cbdp -> cbdp.setBondStyle(style));
    }

    @Override
    public CustomBondDisplayProperties setBondAlignment(BondLike bond, BondAlignment alignment) {
        return setProperty(bond, cbdp -> cbdp.setBondAlignment(alignment));
    }

    @Override
    public CustomBondDisplayProperties setBondColor(BondLike bond, Color color) {
        return setProperty(bond, cbdp -> cbdp.setBondColor(color));
    }

    /**
     * The thickness is boxed, so a null reaches the entry's setter unchanged; no check happens at
     * this level.
     */
    @Override
    public CustomBondDisplayProperties setBondThickness(BondLike bond, Double thickness) {
        return setProperty(bond, cbdp -> cbdp.setBondThickness(thickness));
    }

    @Override
    public CustomBondDisplayProperties setStereoLocation(BondLike bond, Point location) {
        return setProperty(bond, cbdp -> cbdp.setStereoLocation(location));
    }

    @Override
    public CustomBondDisplayProperties setStereoLabelColor(BondLike bond, Color color) {
        return setProperty(bond, cbdp -> cbdp.setStereoLabelColor(color));
    }

    @Override
    public CustomBondDisplayProperties setPositionVariationHighlightColor(PositionVariationBond bond, Color color) {
        return setProperty(bond, cbdp -> cbdp.setPositionVariationHighlightColor(color));
    }

    /**
     * Follows the same lazy-create pattern as setAtomProperty over the bond map; it shares its
     * name with the group overload below, and the argument type picks between the two.
     */
    private CustomBondDisplayProperties setProperty(BondLike bond, Consumer<CustomBondDisplayPropertiesImpl> consumer) {
        if (bond == null) {
            throw new IllegalArgumentException("bond cannot be null");
        }
        CustomBondDisplayPropertiesImpl cbdp = customBondDisplayProperties.computeIfAbsent(bond, a -> new CustomBondDisplayPropertiesImpl());
        consumer.accept(cbdp);
        return cbdp;
    }

    @Override
    public CustomGroupDisplayProperties contract(Abbreviation abbreviation) {
        // contract and expand only set the contracted flag on the abbreviation's entry, creating
        // the entry first if needed, so whichever of the two ran last decides the state.
        return setProperty(abbreviation, cgdp -> cgdp.setContracted(true));
    }

    @Override
    public CustomGroupDisplayProperties expand(Abbreviation abbreviation) {
        return setProperty(abbreviation, cgdp -> cgdp.setContracted(false));
    }

    @Override
    public CustomGroupDisplayProperties addBracket(Group group, Bracket bracket) {
        return setProperty(group, cgdp -> cgdp.addBracket(bracket));
    }

    @Override
    public CustomGroupDisplayProperties setFormattedLabel(Group group, List<FormattedText> formattedLabel) {
        return setProperty(group, cgdp -> cgdp.setFormattedLabel(formattedLabel));
    }

    @Override
    public CustomGroupDisplayProperties setFormattedLeftLabel(Group group, List<FormattedText> formattedLeftLabel) {
        return setProperty(group, cgdp -> cgdp.setFormattedLeftLabel(formattedLeftLabel));
    }

    @Override
    public CustomGroupDisplayProperties setLabelPlacements(Group group, LabelPlacements labelPlacements) {
        return setProperty(group, cgdp -> cgdp.setLabelPlacements(labelPlacements));
    }

    @Override
    public CustomGroupDisplayProperties setChargeDisplayFlavor(Group group, ChargeDisplayFlavor flavor) {
        return setProperty(group, (cgdp) -> cgdp.setChargeDisplayFlavor(flavor));
    }

    /**
     * Only an Abbreviation is accepted here, and the number lands on the same entry that the other
     * group setters fill.
     */
    @Override
    public CustomGroupDisplayProperties setCustomAtomNumber(Abbreviation group, CustomAtomNumber customAtomNumber) {
        return setProperty(group, cgdp -> cgdp.setCustomAtomNumber(customAtomNumber));
    }

    /**
     * The null check comes first, then the group's entry is fetched or created and the change
     * applied; a given group gets the same entry back on every call.
     */
    private CustomGroupDisplayProperties setProperty(Group group, Consumer<CustomGroupDisplayPropertiesImpl> consumer) {
        if (group == null) {
            throw new IllegalArgumentException("group cannot be null");
        }
        CustomGroupDisplayPropertiesImpl cgdp = customGroupDisplayProperties.computeIfAbsent(group, a -> new CustomGroupDisplayPropertiesImpl());
        consumer.accept(cgdp);
        return cgdp;
    }

    @Override
    public CustomMoleculeDisplayProperties setLocation(Molecule molecule, Point location) {
        // Unlike the atom, bond and group paths, this uses requireNonNull, so a null molecule
        // raises NullPointerException instead of IllegalArgumentException.
        Objects.requireNonNull(molecule, "molecule cannot be null");
        // Any molecule that is also a Group is refused before an entry is created, so overrides
        // for groups go through the group setters.
        if (molecule instanceof Group) {
            throw new IllegalArgumentException("Molecule can only be an instance of Molecule class, but not its subclasses.");
        }
        // The get that follows returns the same entry computeIfAbsent just produced or updated, so
        // the caller receives the live object.
        customMoleculeDisplayProperties.computeIfAbsent(molecule, m -> new CustomMoleculeDisplayPropertiesImpl()).setLocation(location);
        return customMoleculeDisplayProperties.get(molecule);
    }

    @Override
    public CustomReactionDisplayProperties setReactionArrow(Reaction reaction, Arrow arrow) {
        Objects.requireNonNull(reaction, "Reaction cannot be null");
        // Creates the reaction's entry if needed and sets its arrow; the arrow itself is passed on
        // without a check at this level.
        customReactionDisplayProperties.computeIfAbsent(reaction, r -> new CustomReactionDisplayPropertiesImpl()).setReactionArrow(arrow);
        return customReactionDisplayProperties.get(reaction);

    }

    @Override
    public CustomAttachedDataDisplayProperties setAttachedDataPosition(AttachedData attachedData, CustomAttachedDataDisplayProperties.AttachedDataPosition attachedDataPosition) {
        Objects.requireNonNull(attachedData, "Attached data cannot be null");
        // Same pattern for attached data. The position is forwarded as given. Attached data
        // entries are readable only through getDisplayProperties(AttachedData), because no list of
        // customized attached data is offered.
        customAttachedDataDisplayProperties.computeIfAbsent(attachedData, r -> new CustomAttachedDataDisplayPropertiesImpl()).setAttachedDataPosition(attachedDataPosition);
        return customAttachedDataDisplayProperties.get(attachedData);
    }

    @Override
    public ZOrderDisplayProperties getZOrderDisplayProperties() {
        return zOrderDisplayProperties;
    }
}
