/*
 * Writes one MRV "atom" element for an atom of a molecule, using the writer inherited from
 * ExporterSupport. The constructor finds the single group the atom belongs to and takes display
 * properties and extra properties from the shared context. export then takes one of two paths. For
 * a contracted group it writes one "R" placeholder, written only by the group's first atom; the
 * other members write nothing. Otherwise it builds the full element, appending attributes in a
 * fixed order and then optional atomprop children. Pseudo, query, list and homology atoms are
 * written as carbon, with their meaning carried by mrvPseudo or mrvQueryProps.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomList;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.AttachmentPoint;
import com.beldetia.noam.model.EnhancedStereo;
import com.beldetia.noam.model.EnhancedStereoType;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.atomquery.Aromaticity;
import com.beldetia.noam.model.atomquery.AtomListType;
import com.beldetia.noam.model.atomquery.AtomQueries;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.GroupDisplayProperties;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.homology.DialectName;
import com.beldetia.noam.model.homology.HomologyDialectSupport;
import com.beldetia.noam.model.text.FormattedText;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class AtomExporter extends ExporterSupport {

    private static final Logger LOGGER = LoggerFactory.getLogger(AtomExporter.class);

    private static final String MRV_PSEUDO = "mrvPseudo";
    private static final String MRV_QUERY_PROPS = "mrvQueryProps";
    private static final String ATOMPROP = "atomprop";
    private static final char SEMI_COLON = ';';

    /**
     * Attribute name for an explicit valence; appendValence writes it only when the valence is
     * non-null and nonzero.
     */
    static final String MRV_VALENCE = "mrvValence";
    private final Atom atom;
    protected final Molecule molecule;
    private final AtomDisplayProperties atomDisplayProperties;
    private final BaseExporterContext context;
    /**
     * The one group this atom belongs to, looked up in the constructor; it stays null when the
     * atom has no group references.
     */
    protected Group sGroup;
    private final GroupDisplayProperties groupDisplayProperties;
    /**
     * Key-value pairs from the context, written as atomprop children; their keys also decide which
     * "propN" id getId picks for the formatted label.
     */
    private final Map<String, String> extraProperties;

    AtomExporter(Molecule molecule, Atom atom, BaseExporterContext context) {
        super(context.getWriter());
        this.context = context;
        this.molecule = molecule;
        this.atom = atom;
        this.atomDisplayProperties = context.getAtomDisplayProperties();
        this.groupDisplayProperties = context.getGroupDisplayProperties();
        Set<String> groupReferencesOfAtom = atom.getGroupReferences();
        // No references leaves sGroup null, and exactly one is resolved through the molecule's
        // group map. More than one is rejected, because the element carries a single sgroupRef.
        if (groupReferencesOfAtom.size() == 1) {
            String theOnlyGroupReference = groupReferencesOfAtom.iterator().next();
            sGroup = molecule.getGroups().get(theOnlyGroupReference);
        } else if (groupReferencesOfAtom.size() > 1) {
            throw new IllegalStateException("Atom is attached to more than one group");
        }
        this.extraProperties = context.getExtraProperties(atom);
    }

    @Override
    public void export() {
        // A contracted group becomes one abbreviation atom. Only the atom at index 0 of the
        // group's atom list writes it, and every other member returns without output, so the group
        // appears exactly once.
        if (sGroup != null && groupDisplayProperties.isContracted(sGroup)) {
            if (sGroup.getAtoms().indexOf(atom) == 0) {
                writeAbbreviationAtom(sGroup);
            }
            return;
        }
        exportAtom();
    }

    protected void exportAtom() {
        // id, elementType and the three coordinates are always written. Each of the other append
        // methods writes nothing when its value is absent or does not apply to this atom's nature.
        beginElement("atom");
        appendAttributeWithSpace("id", context.getAtomIndex(atom.getReferenceId()));
        appendAttributeWithSpace("elementType", getElementType());
        appendCharge();
        appendChargeAngle();
        appendRgroupAttributes();
        appendPseudo();
        appendValence();
        appendQuery();
        appendSet();
        appendRadical();
        appendHydrogenCount();
        appendIsotope();
        appendMapping();
        appendRgroupDef();
        // getAttachmentPointId yields 0 unless the group is an Abbreviation that maps a point to
        // this atom.
        if (sGroup != null) {
            appendSgroupAttributes(getAttachmentPointId());
        }
        appendAlias();
        atom.getEnhancedStereo().ifPresent(this::appendEnhancedStereo);
        appendLocation();
        appendLigandOrder();
        // With extra properties or a formatted label, the element is closed around child elements;
        // otherwise it self-closes.
        if (areThereChildrenToBeExported()) {
            endElement();
            appendChildren();
            closeElement();
        } else {
            selfCloseElement();
        }
    }

    private void appendMapping() {
        atom.getAtomMap().ifPresent(mapping -> appendAttributeWithSpace("mrvMap", mapping));
    }

    /**
     * Pseudo, query, list and homology atoms are written as carbon; their real meaning goes into
     * mrvPseudo or mrvQueryProps. The star atom is written as "*", as an attachment point is.
     */
    private String getElementType() {
        AtomNature nature = atom.getNature();
        String s;
        // A star atom is treated as an attachment point whatever its nature, so it is written as
        // "*". A natural atom falls to default and is written with its element symbol.
        switch (atom.getElement() == ElementEnum.STAR_ATOM ? AtomNature.ATTACHMENT_POINT : nature) {
            case PSEUDO:
            case QUERY:
            case LIST:
            case HOMOLOGY_GROUP:
                s = "C";
                break;
            case R_ATOM:
                s = "R";
                break;
            case ATTACHMENT_POINT:
                s = "*";
                break;
            default:
                s = atom.getElement().getSymbol();
                break;
        }

        return s;
    }

    private void appendSet() {
        // The sequence comes from a static map on DocumentExporter keyed by atom; an atom missing
        // from it gets no mrvSetSeq.
        Integer setSeq = DocumentExporter.ATOM_SET_MAP.get(atom);
        if (setSeq != null) {
            appendAttributeWithSpace("mrvSetSeq", setSeq);
        }
    }

    private void appendCharge() {
        int charge = atom.getCharge();
        // A zero charge is left out.
        if (0 != charge) {
            appendAttributeWithSpace("formalCharge", charge);
        }
    }

    private void appendChargeAngle() {
        // Written only when the display properties hold a charge location; PointToAngleConverter
        // turns that point into an angle.
        atomDisplayProperties.getChargeLocation(atom).ifPresent(location ->
                appendAttributeWithSpace("chargeAngle", PointToAngleConverter.toAngle(location)));
    }

    /**
     * A PSEUDO atom without an alias throws, and so does a homology group with no name or no
     * BeldeTia-dialect label.
     */
    private void appendPseudo() {
        // Excluding the star atom means a PSEUDO star, already written as "*", never reaches the
        // alias check below.
        if (atom.getNature() == AtomNature.PSEUDO && atom.getElement() != ElementEnum.STAR_ATOM) {
            appendAttributeWithSpace(MRV_PSEUDO, atom.getAlias().orElseThrow(() -> new IllegalStateException("No 'alias' was found for PSEUDO atom")));
        }

        if(atom.getNature() == AtomNature.HOMOLOGY_GROUP) {
            HomologyDialectSupport homologySupport = new HomologyDialectSupport();
            // The homology name is translated to its BELDETIA-dialect label. A missing name and a
            // name with no translation both stop the export with IllegalStateException.
            Optional<String> pseudoLabel = homologySupport.translate(atom.getHomology().orElseThrow(() -> new IllegalStateException("No homology name set for a homology.")), DialectName.BELDETIA);
            appendAttributeWithSpace(MRV_PSEUDO, pseudoLabel.orElseThrow(() -> new IllegalStateException("Unsupported homology group.")));
        }
    }

    private void appendValence() {
        Integer valence = atom.getValence();
        // Null and zero are both treated as "no valence" and produce no attribute.
        if (valence != null && valence != 0) {
            appendAttributeWithSpace(MRV_VALENCE, valence);
        }
    }

    private void appendQuery() {
        AtomQueries atomQueries = atom.getQueries();
        // ANY_ATOM and HETERO_ATOM queries start with their symbol and a colon. Other query atoms
        // start with "0" and put their symbol in mrvPseudo. For example, a HETERO_ATOM query with
        // aromaticity AROMATIC and 2 connections gives its symbol followed by ": a1;X2".
        if (atom.getNature() == AtomNature.QUERY) {
            Element element = atom.getElement();
            if (element == ElementEnum.ANY_ATOM || element == ElementEnum.HETERO_ATOM) {
                String wholeQuery = createWholeQuery(atom.getElement().getSymbol() + ':', atomQueries);
                appendAttributeWithSpace(MRV_QUERY_PROPS, wholeQuery);
            } else {
                String wholeQuery = createWholeQuery("0", atomQueries);
                appendAttributeWithSpace(MRV_QUERY_PROPS, wholeQuery);
                appendAttributeWithSpace(MRV_PSEUDO, atom.getSymbol());
            }
        } else if (atom.getElement() == ElementEnum.LIST) {
            String wholeQuery = createWholeQuery(geAtomListLabel() + ':', atomQueries);
            appendAttributeWithSpace(MRV_QUERY_PROPS, wholeQuery);
        } else {
            // Any other atom writes mrvQueryProps only when at least one query is set, and then
            // with no leading label.
            String part = createAtomQueryPropertiesPart(atomQueries);
            if (!part.isEmpty()) {
                appendAttributeWithSpace(MRV_QUERY_PROPS, part);
            }
        }
    }

    private String createWholeQuery(String firstPart, AtomQueries atomQueries) {
        String second = createAtomQueryPropertiesPart(atomQueries);
        // The space is added only when there are queries, so "0" with no queries stays "0".
        return firstPart + (second.isEmpty() ? "" : ' ' + second);
    }

    private String createAtomQueryPropertiesPart(AtomQueries atomQueries) {
        // Each present query adds its code, its value and a semicolon in this fixed order, and the
        // trailing semicolon is then removed. For example, ring count 1 and hydrogen count 2 give
        // "R1;H2", and a ring bond count of -1 gives "rb*".
        StringBuilder builder = new StringBuilder();
        atomQueries.getAromaticity().ifPresent(v -> builder.append('a').append(convert(v)).append(SEMI_COLON));
        atomQueries.getConnections().ifPresent(v -> builder.append('X').append(v).append(SEMI_COLON));
        atomQueries.getImplicitHydrogenCount().ifPresent(v -> builder.append('h').append(v).append(SEMI_COLON));
        atomQueries.getRingBondCount().ifPresent(v -> builder.append("rb").append(convertAsStar(v)).append(SEMI_COLON));
        atomQueries.getRingCount().ifPresent(v -> builder.append('R').append(v).append(SEMI_COLON));
        atomQueries.getSmallestRingSize().ifPresent(v -> builder.append('r').append(v).append(SEMI_COLON));
        atomQueries.getDegree().ifPresent(v -> builder.append('D').append(v).append(SEMI_COLON));
        atomQueries.getSubstitutionCount().ifPresent(v -> builder.append('s').append(convertAsStar(v)).append(SEMI_COLON));
        atomQueries.getHydrogenCount().ifPresent(v -> builder.append('H').append(v).append(SEMI_COLON));
        atomQueries.getUnsaturated().ifPresent(v -> builder.append('u').append(convert(v)).append(SEMI_COLON));
        int length = builder.length();
        if (length != 0 && builder.charAt(length - 1) == SEMI_COLON) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    private int convert(Aromaticity aromaticity) {
        // integrity check:
        assert aromaticity != null;
        // ALIPHATIC maps to 0 and every other value maps to 1.
        return aromaticity == Aromaticity.ALIPHATIC ? 0 : 1;
    }

    private String convertAsStar(int value) {
        // -1 is written as "*"; every other value is written in decimal.
        return value == -1 ? "*" : String.valueOf(value);
    }

    private int convert(boolean value) {
        return value ? 1 : 0;
    }

    private String geAtomListLabel() {
        // A LIST atom with no list logs a warning and falls back to an empty ANY_OF list, which
        // gives the label "L,".
        AtomList atomList = atom.getAtomList().orElseGet(this::defaultAtomList);
        return getAtomListLabel(atomList);
    }

    private AtomList defaultAtomList() {
        LOGGER.warn("No 'atomList' property was found on LIST nature atom, defaulting to empty list");
        return new AtomList(AtomListType.ANY_OF, Set.of());
    }

    String getAtomListLabel(AtomList atomList) {
        // NONE_OF uses "!" both after the L and between symbols; any other type uses ",". So
        // NONE_OF {O, N} gives "L!N!O", and ANY_OF {O, N} gives "L,N,O".
        String delimiter = atomList.type() == AtomListType.NONE_OF ? "!" : ",";
        List<String> ordered = getOrderedAtomList(atomList);
        String elementStringArray = String.join(delimiter, ordered);
        return 'L' + delimiter + elementStringArray;
    }

    private List<String> getOrderedAtomList(AtomList atomList) {
        // Only NATURAL elements are kept, so special entries drop out. Sorting the symbols makes
        // the label independent of the set's iteration order.
        return atomList.elements().stream()
                .filter(element -> element.getAtomNature().equals(AtomNature.NATURAL))
                .map(Element::getSymbol)
                .sorted()
                .collect(Collectors.toList());
    }

    private void appendRadical() {
        // NONE is omitted; any other radical is written as its enum's MRV string.
        if (atom.getRadical() != RadicalCenter.NONE) {
            appendAttributeWithSpace("radical", atom.getRadical().getMrvString());
        }
    }

    private void appendHydrogenCount() {
        atom.getImplicitHydrogenCount().ifPresent(count -> appendAttributeWithSpace("hydrogenCount", count));
    }

    private void appendIsotope() {
        atom.getIsotope().ifPresent(isotope -> appendAttributeWithSpace("isotope", isotope));
    }

    private void appendAlias() {
        // A pseudo atom's alias is already written as mrvPseudo, so it is not repeated as
        // mrvAlias.
        if (atom.getNature() != AtomNature.PSEUDO) {
            atom.getAlias().ifPresent(alias -> appendAttributeWithSpace("mrvAlias", alias));
        }
    }

    private void writeAbbreviationAtom(Group group) {
        beginElement("atom");
        // The placeholder's id is looked up by the group's reference id, and its position is the
        // group's location rather than that of any member atom.
        appendAttributeWithSpace("id", context.getAtomIndex(group.getReferenceId()));
        appendAttributeWithSpace("elementType", "R");
        appendAttributeWithSpace("sgroupRef", group.getReferenceId());
        appendLocation(group.getLocation());
        selfCloseElement();
    }

    private boolean areThereChildrenToBeExported() {
        // Uses the same two tests that appendChildren uses to decide what it writes.
        return !extraProperties.isEmpty() || !atomDisplayProperties.getFormattedLabel(atom).isEmpty();
    }

    private void appendChildren() {
        increaseIndentLevel();
        if (!extraProperties.isEmpty()) {
            appendExtraValues();
        }
        List<FormattedText> formattedLabel = atomDisplayProperties.getFormattedLabel(atom);
        if (!formattedLabel.isEmpty()) {
            appendFormattedLabel(formattedLabel);
        }
        decreaseIndentLevel();
    }

    private void appendFormattedLabel(List<FormattedText> formattedLabel) {
        String key = "graphicalMarvinProperty::FormattedLabel";
        // The formatted label is turned into a string by ShortTeXGenerator and written as an
        // atomprop whose data type is forced to xsd:string.
        String value = new ShortTeXGenerator().generate(formattedLabel);
        ScalarExporter se = new ScalarExporter(getId(), key, value, ATOMPROP, writer);
        se.forceDataType("xsd:string");
        se.export();
    }

    private String getId() {
        // Picks the lowest "propN", counting from 1, that is not an extra property key, so this id
        // cannot clash with the ids written by appendExtraValues. For example, keys prop1 and
        // prop2 give the atom's reference id followed by ".prop3".
        String propId = Stream.iterate(1, i -> i + 1)
                .map(i -> "prop" + i)
                .filter(id -> !extraProperties.keySet().contains(id))
                .findFirst()
                .orElseThrow(IllegalStateException::new);
        return atom.getReferenceId() + '.' + propId;
    }

    private void appendExtraValues() {
        for (Map.Entry<String, String> entry : extraProperties.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Each id is the atom's reference id, a dot and the property key.
            new ScalarExporter(atom.getReferenceId() + '.' + key, key, value, ATOMPROP, writer).export();
        }
    }

    protected int getAttachmentPointId() {
        // Only an Abbreviation has an attachment point map; any other group yields 0.
        if (!(sGroup instanceof Abbreviation)) {
            return 0;
        }
        Map<Integer, AttachmentPoint> attachmentPointMap = ((Abbreviation) sGroup).getAttachmentPoints();
        return getAttachmentPointId(attachmentPointMap);
    }

    protected int getAttachmentPointId(Map<Integer, AttachmentPoint> attachmentPointMap) {
        // Returns the key of the first entry whose point's atom is this same instance (an identity
        // comparison), or 0 when no entry matches.
        return attachmentPointMap.entrySet().stream()
                .filter(entry -> entry.getValue().getAtom() == atom)
                .map(Map.Entry::getKey)
                .findFirst()
                .orElse(0);
    }

    protected void appendSgroupAttributes(int attachmentPointId) {
        appendAttributeWithSpace("sgroupRef", sGroup.getReferenceId());
        // A GeneralGroup gets only sgroupRef; for those atoms appendRgroupAttributes may write
        // attachmentPoint instead.
        if (!(sGroup instanceof GeneralGroup)) {
            appendAttributeWithSpace("attachmentPoint", attachmentPointId);
            appendAttributeWithSpace("sgroupAttachmentPoint", attachmentPointId);
        }
    }

    private void appendLocation() {
        appendLocation(atom.getLocation());
    }

    private void appendLocation(Point location) {
        // All three coordinates are always written, as x3, y3 and z3.
        appendAttributeWithSpace("x3", location.getX());
        appendAttributeWithSpace("y3", location.getY());
        appendAttributeWithSpace("z3", location.getZ());
    }

    private void appendLigandOrder() {
        if(atom.getNature() == AtomNature.R_ATOM) {
            // Only an R atom with at least one neighbour in ligand order gets ligandOrder, a
            // space-separated list of neighbour reference ids.
            List<Atom> ligandOrder = molecule.getNeighboursInLigandOrderOf(atom);
            if(!molecule.getNeighboursInLigandOrderOf(atom).isEmpty()) {
                String ligandOrderValue = ligandOrder.stream().map(Referenceable::getReferenceId).collect(Collectors.joining(" "));
                appendAttributeWithSpace("ligandOrder", ligandOrderValue);
            }
        }
    }

    private void appendRgroupDef() {
        if (atom.getNature() == AtomNature.R_ATOM) {
            // An R atom must name its R-group; getRindex turns that name into the written index.
            String rRef = atom.getRGroupRef().orElseThrow(() -> new IllegalStateException("No 'RGroupRef' was found for R_ATOM atom"));
            appendAttributeWithSpace("rgroupRef", getRindex(rRef));
        }
    }

    private void appendRgroupAttributes() {
        // These attributes are written when any atom of the molecule, or of an R-definition
        // alternative with the molecule's reference id, is an R-group attachment point.
        if (rAttributesAreNeeded()) {
            atom.getRGroupAttachmentOrder().ifPresent(order -> appendAttributeWithSpace("attachmentOrder", order));
            // Atoms in a non-general group get attachmentPoint from appendSgroupAttributes.
            if (sGroup == null || sGroup instanceof GeneralGroup) {
                appendAttributeWithSpace("attachmentPoint", getAttachmentPointString());
            }
            // Only atoms with no group references get sgroupAttachmentPoint "0" here; grouped
            // atoms outside a GeneralGroup get it from appendSgroupAttributes.
            if (atom.getGroupReferences().isEmpty()) {
                appendAttributeWithSpace("sgroupAttachmentPoint", "0");
            }
        }
    }

    private void appendEnhancedStereo(EnhancedStereo enhancedStereo) {
        String value;
        // ABSOLUTE is written as "abs". Any other type is written as its lowercase name followed
        // by the grouping id, which defaults to 1.
        if (enhancedStereo.getType().equals(EnhancedStereoType.ABSOLUTE)) {
            value = "abs";
        } else {
            value = enhancedStereo.getType().name().toLowerCase() + enhancedStereo.getGroupingId().orElse(1);
        }
        appendAttributeWithSpace("mrvStereoGroup", value);
    }

    private String getAttachmentPointString() {
        // An attachment-point atom itself gets "0".
        if (atom.getNature() == AtomNature.ATTACHMENT_POINT) {
            return "0";
        }

        // Collects the attachment orders of the attachment-point atoms bonded to this atom, in
        // either bond direction. One order gives that number, none gives "0", and two or more give
        // "both".
        List<Integer> neighbourAttachmentOrders = molecule.getBonds().stream()
                .filter(bond -> bond.getStart().equals(atom) && bond.getEnd().getNature() == AtomNature.ATTACHMENT_POINT
                        || bond.getEnd().equals(atom) && bond.getStart().getNature() == AtomNature.ATTACHMENT_POINT)
                .map(bond -> bond.getStart().getNature() == AtomNature.ATTACHMENT_POINT ? bond.getStart() : bond.getEnd())
                .map(Atom::getRGroupAttachmentOrder)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
        if (neighbourAttachmentOrders.size() == 1) {
            return String.valueOf(neighbourAttachmentOrders.get(0));
        } else if (neighbourAttachmentOrders.isEmpty()) {
            return "0";
        } else {
            return "both";
        }
    }

    private boolean rAttributesAreNeeded() {
        Stream<Atom> atomInAlternatives = context.getDocument().getMarkushStructures().stream()
                .flatMap(markush -> markush.getRDefinitionNames().stream().map(markush::getRDefinition))
                .flatMap(rDefinition -> rDefinition.getAlternatives().stream())
                .filter(alt-> alt.getReferenceId().equals(molecule.getReferenceId()))
                .flatMap(alt -> alt.getAtoms().stream());

        // A null molecule adds no atoms to the search.
        Stream<Atom> molAtomStream = molecule == null ? Stream.of() : molecule.getAtoms().stream();

        return Stream.concat(atomInAlternatives, molAtomStream)
                .anyMatch(atomInRDefinitionAlternative -> atomInRDefinitionAlternative.getElement() == ElementEnum.RGROUP_ATTACHMENTPOINT);
    }
}
