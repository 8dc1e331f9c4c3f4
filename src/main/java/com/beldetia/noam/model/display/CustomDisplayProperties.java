/*
 * Declares per-element display overrides for a document, grouped by the kind of element: atoms,
 * bonds, groups, molecules, reactions and attached data. The getCustomized lists name the elements
 * of the first five kinds that carry overrides, and getDisplayProperties looks up one element's
 * override object. Each setter takes the element plus one value and returns that element's
 * override object of the matching kind, so the caller can read the result straight away. Z-order
 * is kept in a separate object reached through getZOrderDisplayProperties.
 */
package com.beldetia.noam.model.display;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.attacheddata.AttachedData;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.text.FormattedText;

import java.util.List;
import java.util.Optional;

public interface CustomDisplayProperties {

    List<Atom> getCustomizedAtoms();

    List<BondLike> getCustomizedBonds();

    List<Group> getCustomizedGroups();

    List<Molecule> getCustomizedMolecules();

    List<Reaction> getCustomizedReactions();

    /**
     * These overloads are picked by the argument's compile-time type. The variable's declared
     * type, not the object's runtime class, therefore decides which kind of override is looked up.
     * The Optional result leaves room for elements that have no overrides.
     */
    Optional<CustomAtomDisplayProperties> getDisplayProperties(Atom atom);

    Optional<CustomBondDisplayProperties> getDisplayProperties(BondLike bond);

    Optional<CustomGroupDisplayProperties> getDisplayProperties(Group group);

    Optional<CustomMoleculeDisplayProperties> getDisplayProperties(Molecule molecule);

    Optional<CustomReactionDisplayProperties> getDisplayProperties(Reaction reaction);

    Optional<CustomAttachedDataDisplayProperties> getDisplayProperties(AttachedData attachedData);

    /**
     * Each atom setter changes one field of the atom's override and returns a
     * CustomAtomDisplayProperties, the same type that getDisplayProperties(Atom) wraps.
     */
    CustomAtomDisplayProperties setChargeLocation(Atom atom, Point location);

    CustomAtomDisplayProperties setChargeColor(Atom atom, Color color);

    CustomAtomDisplayProperties setMapLocation(Atom atom, Point location);

    CustomAtomDisplayProperties setMapColor(Atom atom, Color color);

    CustomAtomDisplayProperties setStereoLocation(Atom atom, Point location);

    CustomAtomDisplayProperties setEnhancedStereoLocation(Atom atom, Point location);

    CustomAtomDisplayProperties setStereoLabelColor(Atom atom, Color color);

    CustomAtomDisplayProperties setEnhancedStereoLabelColor(Atom atom, Color color);

    CustomAtomDisplayProperties setAtomColor(Atom atom, Color atomColor);

    CustomAtomDisplayProperties setAtomFont(Atom atom, NoamFont atomFont);

    CustomAtomDisplayProperties setFormattedLabel(Atom atom, List<FormattedText> formattedLabel);

    CustomAtomDisplayProperties setAtomNumber(Atom atom, CustomAtomNumber atomNumber);

    CustomBondDisplayProperties setStartLocation(BondLike bond, Point location);

    CustomBondDisplayProperties setEndLocation(BondLike bond, Point location);

    CustomBondDisplayProperties setBondStyle(BondLike bond, BondStyle bondStyle);

    CustomBondDisplayProperties setBondAlignment(BondLike bond, BondAlignment bondAlignment);

    CustomBondDisplayProperties setBondColor(BondLike bond, Color bondColor);

    CustomBondDisplayProperties setBondThickness(BondLike bond, Double bondLineWidth);

    CustomBondDisplayProperties setStereoLocation(BondLike bond, Point location);

    CustomBondDisplayProperties setStereoLabelColor(BondLike bond, Color stereoLabelColor);

    /**
     * Takes a PositionVariationBond rather than a BondLike, yet still returns the bond override
     * type.
     */
    CustomBondDisplayProperties setPositionVariationHighlightColor(
            PositionVariationBond bond, Color color);

    /**
     * Contracting, expanding and the custom atom number are offered only for abbreviations, while
     * the group setters below accept any Group.
     */
    CustomGroupDisplayProperties contract(Abbreviation group);

    CustomGroupDisplayProperties expand(Abbreviation group);

    CustomGroupDisplayProperties setCustomAtomNumber(Abbreviation group, CustomAtomNumber number);

    CustomGroupDisplayProperties addBracket(Group group, Bracket bracket);

    CustomGroupDisplayProperties setFormattedLabel(Group group, List<FormattedText> label);

    /**
     * The left label has its own setter, separate from the label set by setFormattedLabel.
     */
    CustomGroupDisplayProperties setFormattedLeftLabel(
            Group group, List<FormattedText> leftFormattedLabel);

    CustomGroupDisplayProperties setLabelPlacements(Group group, LabelPlacements labelPlacements);

    CustomGroupDisplayProperties setChargeDisplayFlavor(
            Group group, ChargeDisplayFlavor chargeDisplayFlavor);

    CustomMoleculeDisplayProperties setLocation(Molecule molecule, Point location);

    CustomReactionDisplayProperties setReactionArrow(Reaction reaction, Arrow arrow);

    /**
     * The position is the record from CustomAttachedDataDisplayProperties, which pairs a position
     * type with a point.
     */
    CustomAttachedDataDisplayProperties setAttachedDataPosition(
            AttachedData attachedData,
            CustomAttachedDataDisplayProperties.AttachedDataPosition position);

    /**
     * Takes no element: z-order values for all elements are set and read through the returned
     * object.
     */
    ZOrderDisplayProperties getZOrderDisplayProperties();
}
