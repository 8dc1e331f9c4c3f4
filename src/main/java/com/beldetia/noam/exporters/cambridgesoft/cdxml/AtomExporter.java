/*
 * Writes one atom as a CDXML node by overriding the node hooks for its reference, location, node
 * type, attributes and children. appendAttributes writes attributes in a fixed order, drawing on
 * the atom, its query settings, the atom's custom display properties, document-wide display
 * settings and the containing molecule from the context. hasChildren mirrors the conditions under
 * which exportChildren writes labels, tags and extra properties. Label children follow a
 * precedence: a query symbol or atom list beats a formatted label, a formatted label beats an
 * alias, and either of those suppresses the R-atom and carbon labels.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.atomquery.AtomQueries;
import com.beldetia.noam.model.display.CustomAtomDisplayProperties;
import com.beldetia.noam.model.display.RsVisibility;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.groups.MdlConventionRU;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.model.internal.groups.LinkNodeRange;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.text.FormattedText;
import com.beldetia.noam.model.utility.GeomUtilities;
import com.beldetia.noam.tools.homology.DialectName;
import com.beldetia.noam.tools.homology.HomologyDialectSupport;
import com.beldetia.noam.tools.model.finder.ModelElementFinder;
import com.beldetia.noam.tools.model.group.MoleculesAtomFinder;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Writes one CDXML node for an Atom. The context must be an AtomExporterContext, because several
 * methods cast to it.
 */
class AtomExporter extends NodeExporter {

    private final Atom atom;

    AtomExporter(Atom atom, AtomExporterContext context) {
        super(context);
        this.atom = atom;
    }

    @Override
    protected Referenceable getReference() {
        return atom;
    }

    @Override
    protected Optional<Point> getLocation() {
        // An atom may have no location; it then yields an empty Optional rather than a null point.
        return Optional.ofNullable(atom.getLocation());
    }

    @Override
    protected void appendAttributes() {
        // Attributes are written in exactly this call order.
        appendShowAtomStereo();

        appendElementAttribute();
        appendRAtom();
        appendAttachmentOrder();

        appendRadical();
        appendCharge();
        appendIsotope();
        appendImplicitH();

        // Query attributes come after the hydrogen count and before enhanced stereo.
        appendAtomQueryProperties();

        appendEnhancedStereo();
        appendColor();
        appendFont();
        appendCustomAtomNumber();

        appendZIndex(atom);
        appendLinkNode();
        appendHomology();
        appendPseudo();
    }

    private void appendAtomQueryProperties() {
        AtomQueries atomQueries = atom.getQueries();

        // Written in this order: RxnStereo, RingBondCount, the substitution attribute, then
        // UnsaturatedBonds; each absent setting adds nothing.
        appendReactionStereoType(atomQueries);
        appendRingBondCount(atomQueries);
        appendSubstitutionCount(atomQueries);
        appendUnsaturated(atomQueries);
    }

    /**
     * Only R atoms get NodeType NamedAlternativeGroup, an AltGroupID and, with two or more
     * neighbours, a BondOrdering.
     */
    private void appendRAtom() {
        if (!isRAtom()) {
            return;
        }
        appendAttributeWithSpace("NodeType", "NamedAlternativeGroup");

        // When the document holds no R definition for this atom, a GhostRDefinition with a new id
        // from the context is used instead, so an R atom always gets an AltGroupID.
        RDefinition rDef = new ModelElementFinder()
                .findRDefinition(context.getDocument(), atom)
                .orElse(new GhostRDefinition(context.getNextIdForRDefinition(), atom));
        appendAttributeWithSpace("AltGroupID", context.getIdFor(rDef));
        appendBondOrdering();
    }

    /**
     * If the R Atom is connected to two or more other atoms, then append a
     * BondOrdering attribute containing all connected bonds in ligand order.
     */
    private void appendBondOrdering() {
        // The cast relies on the constructor, which accepts only an AtomExporterContext.
        Molecule containingMolecule = ((AtomExporterContext)context).getContainingMolecule();
        // Neighbours come in the molecule's ligand order, which sets the order of the bond ids
        // below; each neighbour needs a bond to this atom, or orElseThrow raises
        // NoSuchElementException.
        List<Atom> ligandOrder = containingMolecule.getNeighboursOf(atom);

        // For example, an R atom bonded to two atoms through bonds with ids 4 and 9, in that
        // ligand order, gets BondOrdering 4 9; a single neighbour writes nothing.
        if (ligandOrder.size() > 1) {
            String bondOrderingValue = ligandOrder.stream()
                    .map(atom2 -> containingMolecule.getBondOf(atom, atom2).orElseThrow())
                    .map(context::getIdFor)
                    .collect(Collectors.joining(" "));
            appendAttributeWithSpace("BondOrdering", bondOrderingValue);
        }
    }

    /**
     * Only the presence of the attachment order matters here; its value is written by
     * appendAttachmentOrder.
     */
    @Override
    protected Optional<String> getNodeType() {
        // Only atoms with an R-group attachment order get a node type here.
        return atom.getRGroupAttachmentOrder()
                .map(ao -> "ExternalConnectionPoint");
    }

    private void appendAttachmentOrder() {
        atom.getRGroupAttachmentOrder().ifPresent(ao -> {
            // The flag comes from the context, not the atom, so the connection type depends on the
            // context this exporter was built with.
            boolean diamond = ((AtomExporterContext)context).isMultipleAttachmentPoint();
            // Diamond when the context flags multiple attachment points, otherwise Wavy.
            appendAttributeWithSpace("ExternalConnectionType", diamond ? "Diamond" : "Wavy");
            // For example, attachment order 2 gives ExternalConnectionNum 2.
            appendAttributeWithSpace("ExternalConnectionNum", ao.intValue());
        });
    }

    @Override
    protected boolean hasChildren() {
        // Each condition matches an appender in exportChildren, so both methods must change
        // together.
        return hasFormattedLabel()
                || hasCustomAtomNumberLocation()
                || hasStereoDisplay()
                || hasAlias()
                || isAtomList()
                || isQueryAtom()
                || isRAtom()
                || !getCarbonLabel().isBlank()
                || hasExtraProperty();
    }

    /**
     * The label appenders each check their own condition and return early, so all of them can be
     * called here; this order fixes the order of the child elements.
     */
    @Override
    protected void exportChildren() {
        appendFormattedLabel();
        appendStereoLabelProperties();
        appendCustomAtomNumberLocation();
        appendAlias();
        appendQueryAtomSymbolLabel();
        appendAtomListLabel();
        appendRAtomLabel();
        appendCarbonLabel();
        appendExtraProperties();
    }

    /**
     * Uses the same hasStereoDisplay check as the stereo tag child, so the attribute and the tag
     * are written together.
     */
    private void appendShowAtomStereo() {
        if (hasStereoDisplay()) {
            appendAttributeWithSpace("ShowAtomStereo", "yes");
        }
    }

    private void appendElementAttribute() {
        int atomicNumber = atom.getAtomicNumber();
        // Atomic numbers 0 and 6 (carbon) get no Element attribute.
        if (0 != atomicNumber && 6 != atomicNumber) {
            appendAttributeWithSpace("Element", atom.getElement().getAtomicNumber());
        }
    }

    /**
     * A null radical and RadicalCenter.NONE both write nothing; any other center is mapped by
     * RadicalConverter.
     */
    private void appendRadical() {
        Optional.ofNullable(atom.getRadical()).filter(center -> center != RadicalCenter.NONE).ifPresent(center -> appendAttributeWithSpace("Radical", convert(center)));
    }

    /**
     * A charge of 0 writes nothing; for example -1 writes Charge -1.
     */
    private void appendCharge() {
        Optional.of(atom.getCharge()).filter(charge -> charge != 0).ifPresent(charge -> appendAttributeWithSpace("Charge", charge.intValue()));
    }

    private void appendIsotope() {
        atom.getIsotope().ifPresent(isotope -> appendAttributeWithSpace("Isotope", isotope.intValue()));
    }

    /**
     * Only an absent count is skipped, so an explicit count of 0 is still written as NumHydrogens
     * 0; the isotope above follows the same rule.
     */
    private void appendImplicitH() {
        atom.getImplicitHydrogenCount().ifPresent(implH -> appendAttributeWithSpace("NumHydrogens", implH.intValue()));
    }

    /**
     * Only a present true writes the attribute; false and absent are treated alike.
     */
    private void appendUnsaturated(AtomQueries atomQueries) {
        atomQueries.getUnsaturated()
                .filter(Boolean::booleanValue)
                .ifPresent(b -> appendAttributeWithSpace("UnsaturatedBonds", "MustBePresent"));
    }

    private void appendSubstitutionCount(AtomQueries atomQueries) {
        // The converter chooses the attribute name as well as its value, so the key of the
        // returned entry is used as the name.
        atomQueries.getSubstitutionCount()
                .map(substitutionCount -> new SubstitutionCountConverter().convert(substitutionCount))
                .ifPresent(entry -> appendAttributeWithSpace(entry.getKey(), entry.getValue().intValue()));
    }

    private void appendRingBondCount(AtomQueries atomQueries) {
        atomQueries.getRingBondCount()
                .map(ringBondCount -> new RingBondCountConverter().convert(ringBondCount))
                .ifPresent(ringBondCountValue -> appendAttributeWithSpace("RingBondCount", ringBondCountValue));
    }

    private void appendReactionStereoType(AtomQueries atomQueries) {
        atomQueries.getReactionStereoType()
                .map(type -> new ReactionStereoTypeConverter().convert(type))
                .ifPresent(stereoType -> appendAttributeWithSpace("RxnStereo", stereoType));
    }

    private void appendEnhancedStereo() {
        atom.getEnhancedStereo().ifPresent(enhancedStereo -> new EnhancedStereoExporter(enhancedStereo, getContext()).export());
    }

    /**
     * Color and font come only from the atom's custom display properties; with none, nothing is
     * written.
     */
    private void appendColor() {
        getCustomAtomDisplayProperties()
                .flatMap(CustomAtomDisplayProperties::getAtomColor)
                .ifPresent(color -> new ColorExporter(color, getContext()).export());
    }

    private void appendFont() {
        getCustomAtomDisplayProperties()
                .flatMap(CustomAtomDisplayProperties::getAtomFont)
                .ifPresent(font -> new LabelFontExporter(font, getContext()).export());
    }

    private boolean hasExtraProperty() {
        return !this.context.getDocument().getExtraProperties(this.atom).isEmpty();
    }

    private void appendExtraProperties() {
        new ExtraPropertyExporter(atom, context).export();
    }

    /**
     * True only when the atom has custom display properties and their formatted label list is
     * non-empty.
     */
    private boolean hasFormattedLabel() {
        return getCustomAtomDisplayProperties().map(CustomAtomDisplayProperties::getFormattedLabel)
                .map(formattedTexts -> !formattedTexts.isEmpty())
                .orElse(false);
    }

    private void appendFormattedLabel() {
        // Query atoms and atom lists write their own symbol label instead.
        if (!hasFormattedLabel() || isQueryAtom() || isAtomList()) {
            return;
        }

        getCustomAtomDisplayProperties().map(CustomAtomDisplayProperties::getFormattedLabel)
                .ifPresent(formattedTexts -> new FormattedLabelExporter(formattedTexts, null, getContext()).export());
    }

    /**
     * A custom atom number without a location still gets the AtomNumber attribute but no child
     * tag.
     */
    private boolean hasCustomAtomNumberLocation() {
        return getCustomAtomDisplayProperties()
                .flatMap(CustomAtomDisplayProperties::getCustomAtomNumber)
                .map(customAtomNumber -> customAtomNumber.getLocation().isPresent())
                .orElse(false);
    }

    private void appendCustomAtomNumberLocation() {
        getCustomAtomDisplayProperties()
                .flatMap(CustomAtomDisplayProperties::getCustomAtomNumber)
                .ifPresent(customAtomNumber -> customAtomNumber.getLocation().ifPresent(location -> {
                    // The tag's text is the number's value as a single FormattedText.
                    List<FormattedText> texts = List.of(new FormattedText(customAtomNumber.getValue()));
                    ObjectTag objectTag = new ObjectTag(location, texts, null);
                    new ObjectTagExporter(objectTag, getContext()).export();
                }));
    }

    private boolean hasStereoDisplay() {
        // A missing RS visibility setting counts as NONE, which disables stereo display.
        boolean rsVisibilityOn = RsVisibility.NONE != getContext().getDocument().getDisplayProperties()
                .getMoleculeDisplayProperties()
                .getRsVisible()
                .orElse(RsVisibility.NONE);
        // Stereo display also needs either a stereo label color or a stereo location.
        return rsVisibilityOn && (getCustomAtomDisplayProperties()
                .flatMap(CustomAtomDisplayProperties::getStereoLabelColor)
                .isPresent()
                || getCustomAtomDisplayProperties()
                .flatMap(CustomAtomDisplayProperties::getStereoLocation)
                .isPresent());
    }

    /**
     * A LIST nature alone is not enough; the atom list itself must be present, which
     * appendAtomListLabel relies on when it calls orElseThrow.
     */
    private boolean isAtomList() {
        return atom.getElement().getAtomNature() == AtomNature.LIST && atom.getAtomList().isPresent();
    }

    private boolean isQueryAtom() {
        // An atom counts as a query atom exactly when the converter returns a non-null symbol.
        return null != new QueryAtomConverter().convert(atom.getElement());
    }

    private boolean isRAtom() {
        return atom.getElement().getAtomNature() == AtomNature.R_ATOM;
    }

    private void appendAtomListLabel() {
        if (!isAtomList()) {
            return;
        }

        // The assertion expects an atom list not to be an R atom or query atom at the same time;
        // it runs only when assertions are enabled.
        assert !isRAtom() && !isQueryAtom();

        String atomListLabelContent = new AtomListConverter().convert(atom.getAtomList().orElseThrow());
        new FormattedLabelExporter(atomListLabelContent, getContext())
                .export();
    }

    private void appendQueryAtomSymbolLabel() {
        if (!isQueryAtom()) {
            return;
        }

        assert !isRAtom() && !isAtomList();

        // Converted again here; isQueryAtom has already shown that the symbol is non-null.
        String symbol = new QueryAtomConverter().convert(atom.getElement());
        new FormattedLabelExporter(symbol, getContext())
                .export();
    }

    /**
     * Written whenever a custom atom number exists, whether or not it has a location.
     */
    private void appendCustomAtomNumber() {
        getCustomAtomDisplayProperties()
                .flatMap(CustomAtomDisplayProperties::getCustomAtomNumber)
                .ifPresent(atomNumber -> appendAttributeWithSpace("AtomNumber", atomNumber.getValue()));
    }

    private void appendStereoLabelProperties() {
        if (hasStereoDisplay()) {
            // The stereo tag carries empty text. Its color and location may be null.
            List<FormattedText> texts = List.of(new FormattedText(""));
            // Color or location can still be null here, because hasStereoDisplay needs only one of
            // the two to be set.
            Color color = getCustomAtomDisplayProperties()
                    .flatMap(CustomAtomDisplayProperties::getStereoLabelColor)
                    .orElse(null);
            Point location = getCustomAtomDisplayProperties()
                    .flatMap(CustomAtomDisplayProperties::getStereoLocation)
                    .orElse(null);
            ObjectTag objectTag = new ObjectTag(location, texts, "stereo", color);
            new ObjectTagExporter(objectTag, getContext()).export();
        }

    }

    /**
     * Empty when the atom has no custom display properties; it is looked up again on each call
     * rather than kept.
     */
    private Optional<CustomAtomDisplayProperties> getCustomAtomDisplayProperties() {
        return getContext().getDocument().getCustomDisplayProperties().getDisplayProperties(atom);
    }

    private boolean hasAlias() {
        return atom.getAlias().isPresent();
    }

    private void appendAlias() {
        // Label precedence: a formatted label, query symbol or atom list suppresses the alias.
        if (!hasAlias() || hasFormattedLabel() || isQueryAtom() || isAtomList()) return;

        // Reached only with a present alias, so ifPresent always runs here.
        atom.getAlias().ifPresent(alias -> new FormattedLabelExporter(alias, getContext()).export());
    }

    private void appendRAtomLabel() {
        // An R-atom label is written only when there is neither a formatted label nor an alias.
        if (!isRAtom() || hasFormattedLabel() || hasAlias()) return;

        assert !isQueryAtom() && !isAtomList();

        // The label text is the atom's R-group reference; without one, nothing is written even for
        // an R atom.
        atom.getRGroupRef().ifPresent(ref -> new FormattedLabelExporter(ref, getContext()).export());
    }

    private String getCarbonLabel() {
        // Carbon labels apply only to plain carbons that have no formatted label or alias.
        if (atom.getElement() != ElementEnum.CARBON || hasFormattedLabel() || hasAlias()) {
            return "";
        }

        // The cast relies on the constructor taking an AtomExporterContext.
        Molecule parent = ((AtomExporterContext) context).getContainingMolecule();
        // Without a containing molecule, no carbon label is produced.
        if (parent == null) {
            return "";
        }

        List<Atom> neighbors = parent.getNeighboursOf(atom);
        // Only carbons with exactly two neighbours qualify, such as a chain carbon; terminal and
        // branching carbons get no label.
        if (neighbors.size() != 2) {
            return "";
        }

        Atom neighborA = neighbors.get(0);
        Atom neighborB = neighbors.get(1);
        // Each neighbour is expected to share a bond with the atom; otherwise orElseThrow raises
        // NoSuchElementException.
        BondType bondTypeA = parent.getBondOf(atom, neighborA).orElseThrow().getType();
        BondType bondTypeB = parent.getBondOf(atom, neighborB).orElseThrow().getType();

        // Both bonds must be of the same type. For example, two single bonds give "CH2" and two
        // double bonds give "C".
        if (bondTypeA != bondTypeB) {
            return "";
        }

        String implicitHPart = "";
        // Two single bonds add H2; any other matching bond type gives a bare C.
        if (bondTypeA == BondType.SINGLE) {
            implicitHPart = "H2";
        }

        // All three locations must be present, so the ORIGO fallbacks below are never used.
        if (emptyLocation(atom) || emptyLocation(neighborA) || emptyLocation(neighborB)) {
            return "";
        }

        Point a = neighborA.getLocation();
        Point b = neighborB.getLocation();
        Point c = atom.getLocation();
        // Collinear within a tolerance of 1e-5, for example neighbours at (0,0) and (2,0) with the
        // carbon at (1,0).
        if (GeomUtilities.areOnTheSameLine(a, b, c, 1e-5)) {
            return "C" + implicitHPart;
        }

        return "";
    }

    private boolean emptyLocation(Atom atom) {
        return atom.getLocation() == null;
    }

    /**
     * An empty or whitespace-only label writes nothing.
     */
    private void appendCarbonLabel() {
        String label = getCarbonLabel();
        if (getCarbonLabel().isBlank()) {
            return;
        }

        new FormattedLabelExporter(label, getContext())
                .export();
    }

    private String convert(RadicalCenter radicalCenter) {
        return new RadicalConverter().convert(radicalCenter);
    }

    private void appendLinkNode() {
        // Groups from every molecule in the document are scanned; a unit must appear in the
        // finder's group references for the atom, be a repeating unit with the link-node
        // convention, and contain the atom.
        MoleculesAtomFinder finder = new MoleculesAtomFinder(atom, context.getDocument().getMolecules());
        // Only the first link-node repeating unit that contains the atom is used.
        context.getDocument().getMolecules().stream().flatMap(Molecule::getAllGroups)
                .filter(group -> finder.getGroupReferencesForAtom().contains(group.getReferenceId()))
                .filter(RepeatingUnit.class::isInstance)
                .map(RepeatingUnit.class::cast)
                .filter(ru -> ru.getMdlConvention().map(c -> c == MdlConventionRU.LINK_NODE).orElse(false))
                .filter(ru -> ru.getAtoms().contains(atom))
                .findFirst()
                .ifPresent(this::appendLinkNode);
    }

    /**
     * Marks the node as a link node; an absent repetition label reaches the parser as an empty
     * string.
     */
    private void appendLinkNode(RepeatingUnit ru) {
        appendAttributeWithSpace("NodeType", "LinkNode");
        LinkNodeRange range = LinkNodeRange.parse(ru.getRepetitionLabel().orElse(""));
        // Only the upper end of the repetition range is written.
        appendAttributeWithSpace("LinkCountHigh", range.end());
    }

    /**
     * A pseudo atom's label is written as a generic nickname, which reads back as a pseudo atom
     * (a plain label reads back as a carbon with an alias).
     */
    private void appendPseudo() {
        // Only pseudo, polymer and modification atoms qualify, and only when they carry an alias;
        // the alias text becomes the nickname.
        if (List.of(ElementEnum.PSEUDO_ATOM, ElementEnum.POLYMER_ATOM, ElementEnum.MODIFICATION_ATOM).contains(atom.getElement())) {
            atom.getAlias().ifPresent(alias -> {
                appendAttributeWithSpace("NodeType", "GenericNickname");
                appendAttributeWithSpace("GenericNickname", alias);
            });
        }
    }

    private void appendHomology() {
        if (atom.getNature() != AtomNature.HOMOLOGY_GROUP) {
            return;
        }

        // Nothing is written unless the homology translates to a key in the requested dialect.
        atom.getHomology()
                .flatMap(homology -> new HomologyDialectSupport().translate(homology, DialectName.REVVITY))
                .ifPresent(key -> {
                    // The key translated into the dialect, not the homology itself, is written as
                    // the nickname.
                    appendAttributeWithSpace("NodeType", "GenericNickname");
                    appendAttributeWithSpace("GenericNickname", key);
                });
    }

}
