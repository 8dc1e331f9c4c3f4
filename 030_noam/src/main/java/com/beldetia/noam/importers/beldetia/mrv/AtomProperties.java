/*
 * Collects the attributes that the mrv importer reads for one atom element through its setters,
 * then turns them into model objects in addElementToMoleculeByData. That method does one of three
 * things. It skips an atom listed as multicenter. It turns an "R" atom that has a
 * substructure-group reference into a contracted group. Otherwise it builds an Atom: it picks the
 * element, copies charge, radical, isotope, alias and similar values, applies stereo, scalar
 * values and atom-set color and font, adds the atom to the molecule, and sets its charge location
 * and group membership. Fields are read only during that call, so values must be set before it.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.beldetia.query.QueryImporterFactory;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.EnhancedStereo;
import com.beldetia.noam.model.EnhancedStereoType;
import com.beldetia.noam.model.GroupNature;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.atomquery.AtomQueries;
import com.beldetia.noam.model.atomquery.ReactionStereoType;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.FontWrapper;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.elements.ElementEnumValueProvider;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.geom.PointFactory;
import com.beldetia.noam.model.text.FormattedText;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

/**
 * Represents some properties of an {@link Atom} object.
 * This is like a transfer object between the model objects.
 */
class AtomProperties implements ElementProperties {
    private static final Logger LOGGER = LoggerFactory.getLogger(AtomProperties.class);

    /**
     * The map is kept as given and looked up by atomSetSeq only when the atom is added, so entries
     * put into it after construction are still found.
     */
    public AtomProperties(Map<Integer, AtomSetProperties> atomSetProperties) {
        this.atomSetProperties = atomSetProperties;
    }

    private final ElementEnumValueProvider elementEnumValueProvider = new ElementEnumValueProvider();
    private final Map<Integer, AtomSetProperties> atomSetProperties;
    /**
     * Each instance gets its own query importer, used only by getQueryAtom to parse
     * queryProperties.
     */
    private final Importer queryImporter = (new QueryImporterFactory()).getImporter();
    private String refId;
    private String elementSymbol;
    private String sgroupRef;
    private GroupNature sgroupNature;
    private String rGroupRef;
    private String attachmentPoint;
    private String attachmentOrder;
    private String sgroupAttachmentPoint;
    private double x = 0.0;
    private double y = 0.0;
    private double z = 0.0;
    /**
     * This value is passed unchanged to setImplicitHydrogenCount, so the atom receives -1 when no
     * count was set.
     */
    private int hydrogenCount = -1;
    private int radicalState = 0;
    /**
     * An empty code means setAtomProperties skips setRadical. The value must not be null, because
     * isEmpty is called on it.
     */
    private String radicalCode = "";
    private int charge = 0;
    private int isotope = 0;
    private boolean specIsotopeSymbol = false;
    private String alias;
    private String extraLabel;
    private String queryProperties;
    private String linkNodeOut;
    private int linkNodeRepetition;
    private Integer atomSetSeq; // Sequence number of the atomset to set the properties of this atom.
    /**
     * A TreeMap, so handleScalarValues visits the entries in key order.
     */
    private Map<String,String> scalarValues = new TreeMap<>();
    private String stereoStr = null;
    private int atomMap = 0;
    private Double chargeAngle = null;
    private Integer valence = null;
    private String ligandOrder = null;
    private String reactionStereoStr = null;
    private String pseudoStr = null;

    String getRefId() {
        return refId;
    }

    void setRefId(String refId) {
        this.refId = refId;
    }

    private String getElementSymbol() {
        return elementSymbol;
    }

    void setElementSymbol(String elementSymbol) {
        this.elementSymbol = elementSymbol;
    }

    private String getSgroupRef() {
        return sgroupRef;
    }

    void setSgroupRef(String sgroupRef) {
        this.sgroupRef = sgroupRef;
    }

    private GroupNature getSgroupNature() {
        return sgroupNature;
    }

    void setSgroupNature(GroupNature sgroupNature) {
        this.sgroupNature = sgroupNature;
    }

    private String getRGroupRef() {
        return rGroupRef;
    }

    void setRGroupRef(String rGroupRef) {
        this.rGroupRef = rGroupRef;
    }

    void setAttachmentPoint(String attachmentPoint) {
        this.attachmentPoint = attachmentPoint;
    }

    public String getAttachmentPoint() {
        return this.attachmentPoint;
    }

    String getSgroupAttachmentPoint() {
        return sgroupAttachmentPoint;
    }

    void setSgroupAttachmentPoint(String sgroupAttachmentPoint) {
        this.sgroupAttachmentPoint = sgroupAttachmentPoint;
    }

    void setAttachmentOrder(String attachmentOrder) {
        this.attachmentOrder = attachmentOrder;
    }

    void setX(double x) {
        this.x = x;
    }

    void setY(double y) {
        this.y = y;
    }

    void setZ(double z) {
        this.z = z;
    }

    int getHydrogenCount() {
        return hydrogenCount;
    }

    void setHydrogenCount(int hydrogenCount) {
        this.hydrogenCount = hydrogenCount;
    }

    int getRadicalState() {
        return radicalState;
    }

    void setRadicalState(int radicalState) {
        this.radicalState = radicalState;
    }

    private String getRadicalCode() {
        return radicalCode;
    }

    void setRadicalCode(String radicalCode) {
        this.radicalCode = radicalCode;
    }

    private int getCharge() {
        return charge;
    }

    void setCharge(int charge) {
        this.charge = charge;
    }

    private int getIsotope() {
        return isotope;
    }

    void setIsotope(int isotope) {
        this.isotope = isotope;
    }

    private boolean isSpecIsotopeSymbol() {
        return specIsotopeSymbol;
    }

    void setSpecIsotopeSymbol(boolean specIsotopeSymbol) {
        this.specIsotopeSymbol = specIsotopeSymbol;
    }

    void setAlias(String alias) {
        this.alias = alias;
    }

    private String getExtraLabel() {
        return extraLabel;
    }

    void setExtraLabel(String extraLabel) {
        this.extraLabel = extraLabel;
    }

    private String getQueryProperties() {
        return queryProperties;
    }

    void setQueryProperties(String queryProperties) {
        this.queryProperties = queryProperties;
    }

    String getLinkNodeOut() {
        return linkNodeOut;
    }

    void setLinkNodeOut(String linkNodeOut) {
        this.linkNodeOut = linkNodeOut;
    }

    int getLinkNodeRepetition() {
        return linkNodeRepetition;
    }

    void setLinkNodeRepetition(int linkNodeRepetition) {
        this.linkNodeRepetition = linkNodeRepetition;
    }

    public void setAtomSetSeq(Integer atomSetSeq) {
        this.atomSetSeq = atomSetSeq;
    }

    @Override
    public void addScalarValue(String title, String value) {
        // A second value under the same title replaces the first.
        this.scalarValues.put(title, value);
    }

    @Override
    public Map<String,String> getScalarValues(){
        // Returns the live map, not a copy.
        return scalarValues;
    }

    private Double getChargeAngle() {
        return chargeAngle;
    }

    void setChargeAngle(Double chargeAngle) {
        this.chargeAngle = chargeAngle;
    }

    String getLigandOrder() {
        return ligandOrder;
    }

    void setLigandOrder(String ligandOrder) {
        this.ligandOrder = ligandOrder;
    }

    @Override
    public boolean addElementToMoleculeByData(
            ChemicalDocument document,
            Molecule molecule,
            ComponentFactory cf,
            Map<String, String[]> multicenterAtomRefs
    ) {
        // The return is false only for the contracted-group branch below; this skip and the normal
        // path both return true.
        if (multicenterAtomRefs.containsKey(this.getRefId())) {
            LOGGER.info("Multicenter atom {} is ignored.", this.getRefId());
            return true;
        }

        // The symbol must be non-null, since equals is called on it.
        String symbol = this.getElementSymbol();
        // An "R" with a usable sgroupRef becomes a group placed at this atom's coordinates and
        // contracted under its refId. No Atom is created or added.
        if (symbol.equals("R") && this.hasSGroupRefProperty()) {
            // The nature falls back to ABBREVIATION when none was set, the same default
            // completeModel uses.
            GroupNature nature = Optional.ofNullable(this.getSgroupNature()).orElse(GroupNature.ABBREVIATION);
            SubstructureGroup group = molecule.createGroup(this.getSgroupRef(), nature);
            group.setLocation(new PointFactory().create(this.x, this.y, this.z));

            document.getDisplayProperties().getGroupDisplayProperties().contract(group, this.getRefId());

            return false;
        }

        // The order matters: setAtomProperties reads the element chosen by getAtom to resolve the
        // alias and label. Display settings are applied before the atom joins the molecule, and
        // completeModel runs after it.
        Atom atom = getAtom(cf, molecule, symbol);
        setAtomProperties(atom, molecule);
        addReactionStereo(atom.getQueries());
        addEnhancedStereo(atom);

        AtomDisplayProperties atomDisplayProperties = document.getDisplayProperties().getAtomDisplayProperties();
        handleScalarValues(atomDisplayProperties, atom, document);

        // A sequence with no matching atom set only logs a warning; the atom is still added,
        // without color or font.
        if (null != atomSetSeq) {
            AtomSetProperties atomSet = atomSetProperties.get(atomSetSeq);
            if (null != atomSet) {
                atomSet.getColor().ifPresent(color -> atomDisplayProperties.setAtomColor(atom, color));
                atomSet.getFontWrapper().ifPresent(fontWrapper -> setAtomFont(atomDisplayProperties, atom, fontWrapper));
            } else {
                LOGGER.warn("Atomset {} not found. Not applying atomset-properties to atom {}.", atomSetSeq, refId);
            }
        }

        molecule.addAtom(atom);

        this.completeModel(document, molecule, atom);

        return true;
    }

    /**
     * Copies only the values present in the source, leaving absent ones on the target untouched.
     * getAtom copies the atom list separately.
     */
    private void copyQueryAttributes(AtomQueries from, AtomQueries to) {
        from.getAromaticity().ifPresent(to::setAromaticity);
        from.getUnsaturated().ifPresent(to::setUnsaturated);
        from.getRingBondCount().ifPresent(to::setRingBondCount);
        from.getConnections().ifPresent(to::setConnections);
        from.getRingCount().ifPresent(to::setRingCount);
        from.getSubstitutionCount().ifPresent(to::setSubstitutionCount);
        from.getDegree().ifPresent(to::setDegree);
        from.getHydrogenCount().ifPresent(to::setHydrogenCount);
        from.getImplicitHydrogenCount().ifPresent(to::setImplicitHydrogenCount);
        from.getSmallestRingSize().ifPresent(to::setSmallestRingSize);
        from.getValence().ifPresent(to::setValence);
    }

    /**
     * The individual font is switched on first, so getAtomFont should return a font to receive the
     * atom set's font attributes. If it is still empty, an unchecked exception is thrown.
     */
    private void setAtomFont(AtomDisplayProperties atomDisplayProperties, Atom atom, FontWrapper fontWrapper) {
        atomDisplayProperties.toggleIndividualAtomFont(atom, true);
        atomDisplayProperties.getAtomFont(atom)
                .orElseThrow(() -> new CodeShouldBeUnreachableException(
                        "Individual atom font is just toggled and still nonexistent")
                )
                .inheritAllAttributesFrom(fontWrapper);
    }

    private void handleScalarValues(AtomDisplayProperties atomDisplayProperties, Atom atom, ChemicalDocument document) {
        for (Map.Entry<String, String> scalar : this.getScalarValues().entrySet()) {
            // The key is matched case-insensitively. This one key is parsed into formatted label
            // text; every other key is stored as an extra property of the atom in the document.
            if (scalar.getKey().equalsIgnoreCase("graphicalMarvinProperty::FormattedLabel")) {
                List<FormattedText> contents = ShortTeXParser.getContents(scalar.getValue());
                atomDisplayProperties.setFormattedLabel(atom, contents);
            } else {
                document.getExtraProperties().add(atom, scalar.getKey(), scalar.getValue());
            }
        }
    }

    private Atom getQueryAtom() {
        // Null, empty or "0" means there is no query, and the null return lets getAtom fall
        // through to the next way of choosing the element.
        if (this.queryProperties == null || this.queryProperties.isEmpty() || this.queryProperties.equals("0")) {
            return null;
        }

        // Takes the first atom of the first molecule of the parsed text, so the parse must yield
        // at least one of each.
        ChemicalDocument query = queryImporter.parse(this.queryProperties);
        Atom atom = query.getMolecules().get(0).getAtoms().get(0);
        LOGGER.debug("atom: {}", atom);
        return atom;
    }

    private void addReactionStereo(AtomQueries queries) {
        // Values other than "Inv" and "Ret" are ignored without a log entry. The setter has
        // already trimmed the string.
        if (null != this.reactionStereoStr) {
            switch (this.reactionStereoStr) {
                case "Inv":
                    queries.setReactionStereoType(ReactionStereoType.INVERSION);
                    break;
                case "Ret":
                    queries.setReactionStereoType(ReactionStereoType.RETENTION);
                    break;
            }
        }
    }

    private void addEnhancedStereo(Atom atom){
        // The number after the prefix is the grouping id: "or2" gives OR with group 2, "and10"
        // gives AND with group 10. "0" is ignored silently and anything else is logged. A missing
        // or non-numeric suffix, as in "or", makes parseInt throw NumberFormatException.
        if (null != this.stereoStr) {
            if (this.stereoStr.equals("abs")) {
                atom.setEnhancedStereo(new EnhancedStereo(EnhancedStereoType.ABSOLUTE));
            } else if (this.stereoStr.startsWith("or")) {
                EnhancedStereo enhancedStereo = new EnhancedStereo(EnhancedStereoType.OR);
                enhancedStereo.setGroupingId(Integer.parseInt(this.stereoStr.substring(2)));
                atom.setEnhancedStereo(enhancedStereo);
            } else if (this.stereoStr.startsWith("and")) {
                EnhancedStereo enhancedStereo = new EnhancedStereo(EnhancedStereoType.AND);
                enhancedStereo.setGroupingId(Integer.parseInt(this.stereoStr.substring(3)));
                atom.setEnhancedStereo(enhancedStereo);
            } else if (!"0".equals(this.stereoStr)) {
                LOGGER.warn("Unknown enhanced stereo query property \"{}\".", this.stereoStr);
            }
        }
    }

    private Atom getAtom(
            ComponentFactory cf, Molecule molecule, String symbol
    ) {
        String id = this.getRefId();
        // The element is chosen in priority order: pseudo string, then parsed query, then a star
        // in an R-definition, then the plain symbol. A pseudo string that matches no QUERY-nature
        // symbol yields PSEUDO_ATOM, and resolveAlias then uses that string as the alias.
        if (null != this.pseudoStr && !this.pseudoStr.isEmpty() && !this.pseudoStr.equals("0")) {
            ElementEnum elementFromPseudoStr = Arrays.stream(ElementEnum.values())
                    .filter(e -> AtomNature.QUERY == e.getAtomNature())
                    .filter(e -> e.getSymbol().equals(pseudoStr))
                    .findFirst()
                    .orElse(ElementEnum.PSEUDO_ATOM);
            return cf.createAtom(id, elementFromPseudoStr);
        }

        Atom fromQueryParser = getQueryAtom();
        if (null != fromQueryParser) {
            // A fresh atom with this refId takes the parsed atom's element, query attributes and
            // atom list; the parsed atom itself is not added.
            Atom atom = cf.createAtom(id, fromQueryParser.getElement());
            copyQueryAttributes(fromQueryParser.getQueries(), atom.getQueries());
            fromQueryParser.getAtomList().ifPresent(atom::setAtomList);
            return atom;
        }

        // "*" becomes an attachment point only in an R-definition component; elsewhere
        // resolveElementBySymbol maps it to STAR_ATOM.
        if (
                molecule.getMarkushRole() == MarkushRole.RDEFINITION_COMPONENT
                        && symbol.equals("*")
        ) {
            return cf.createAtom(id, ElementEnum.RGROUP_ATTACHMENTPOINT);
        }

        return cf.createAtom(id, resolveElementBySymbol(symbol));
    }

    private void setAtomProperties(Atom atom, Molecule molecule) {
        atom.setLocation(new PointFactory().create(x, y, z));
        atom.setCharge(getCharge());
        if (!getRadicalCode().isEmpty()) {
            atom.setRadical(this.translateRadical(this.getRadicalCode()));
        }
        atom.setImplicitHydrogenCount(hydrogenCount);
        atom.setIsotope(getIsotope());
        atom.setAlias(this.resolveAlias(atom.getElement()));
        // Pseudo atoms are labelled with the alias resolved on the line above.
        if (atom.getNature() == AtomNature.PSEUDO) {
            atom.overrideLabel(atom.getAlias());
        }
        atom.setExtraLabel(getExtraLabel());
        atom.setValence(getValence());
        atom.setAtomMap(this.getAtomMap());
        // A missing order gives 0; "2" gives 2. A non-numeric string makes parseInt throw
        // NumberFormatException.
        atom.setRGroupAttachmentOrder(null == this.attachmentOrder ? 0 : Integer.parseInt(this.attachmentOrder));

        // this is actually a role of a Molecule, right now it is set here
        if (null != getRGroupRef()) {
            // This runs after the pseudo-label override, so an R-group reference label takes its
            // place. The whole molecule is also marked as an R-group root.
            atom.overrideLabel(this.getRGroupRef());
            molecule.setMarkushRole(MarkushRole.RGROUP_ROOT);
        }
    }

    /**
     * For a general PSEUDO_ATOM, a non-empty explicit alias wins over pseudoStr, with a warning.
     * Without one, pseudoStr is used. For any other element the alias is returned as set, possibly
     * null.
     */
    private String resolveAlias(Element element) {
        boolean isGeneralPseudo = ElementEnum.PSEUDO_ATOM.equals(element);

        if (
                null != this.alias
                        && !this.alias.isEmpty()
                        && isGeneralPseudo
        ) {
            LOGGER.warn(
                    "There is an explicit alias \"{}\" and an mrvPseudo \"{}\" on the atom."
                            + "Keeping only the explicit alias.",
                    this.alias,
                    this.pseudoStr
            );

            return this.alias;
        }

        if (isGeneralPseudo) {
            return this.pseudoStr;
        }

        return this.alias;
    }

    private void completeModel(
            ChemicalDocument document,
            Molecule molecule,
            Atom atom
    ) {
        // The stored angle is converted to a point and recorded as the charge location in the
        // atom's display properties.
        Double angle = this.getChargeAngle();
        if (null != angle) {
            Point p = AngleToPointConverter.toPoint(angle);
            document.getDisplayProperties().getAtomDisplayProperties().setChargeLocation(atom, p);
        }

        if (this.hasSGroupRefProperty()) {
            GroupNature nature = Optional.ofNullable(this.getSgroupNature()).orElse(GroupNature.ABBREVIATION);
            // An existing group with the same reference is reused, so all atoms sharing an
            // sgroupRef end up in one group. The first of them creates it with the given or
            // default nature.
            SubstructureGroup group = molecule.findGroup(this.getSgroupRef())
                    .orElseGet(() -> molecule.createGroup(this.getSgroupRef(), nature));
            group.addAtom(atom);
        }
    }

    private Element resolveElementBySymbol(String symbol) {
        // "R" and "*" are mapped before the general symbol lookup.
        if (symbol.equals("R")) {
            return ElementEnum.RGROUP_ATOM;
        }
        if (symbol.equals("*")) {
            return ElementEnum.STAR_ATOM;
        }

        // Only a hydrogen flagged for an isotope symbol is remapped: isotope 2 gives DEUTERIUM and
        // 3 gives TRITIUM. Any other isotope falls through to plain H, and setAtomProperties still
        // records the isotope number.
        if ("H".equals(symbol) && isSpecIsotopeSymbol()) {
            if (getIsotope() == 2) {
                return ElementEnum.DEUTERIUM;
            }
            if (getIsotope() == 3) {
                return ElementEnum.TRITIUM;
            }
        }

        return elementEnumValueProvider.getElementForSymbol(symbol);
    }

    private boolean hasSGroupRefProperty() {
        // Null, empty or "0" all mean no reference, the same convention used for queryProperties
        // and pseudoStr.
        return this.getSgroupRef() != null && !this.getSgroupRef().isEmpty() && !this.getSgroupRef().equals("0");
    }

    private RadicalCenter translateRadical(String radical) {
        // Codes not listed here map to NONE. The only caller passes a non-empty code.
        switch (radical) {
            case "monovalent":
                return RadicalCenter.MONOVALENT;
            case "divalent":
                return RadicalCenter.DIVALENT;
            case "divalent1":
                return RadicalCenter.DIVALENT_SINGLET;
            case "divalent3":
                return RadicalCenter.DIVALENT_TRIPLET;
            case "trivalent":
                return RadicalCenter.TRIVALENT;
            case "trivalent2":
                return RadicalCenter.TRIVALENT_DOUBLET;
            case "trivalent4":
                return RadicalCenter.TRIVALENT_QUARTET;
        }
        return RadicalCenter.NONE;
    }

    private Integer getValence() {
        return valence;
    }

    void setValence(Integer valence) {
        this.valence = valence;
    }
    /**
     * The value is stored trimmed, so " abs " matches "abs". A null argument would throw.
     */
    void setStereoStr(String stereoStr) {this.stereoStr = stereoStr.trim();}

    void setAtomMap(int atomMap) {this.atomMap = atomMap;}
    private int getAtomMap() {return this.atomMap;}

    /**
     * Trimmed like the stereo string, so " Inv" still sets INVERSION.
     */
    void setReactionStereoStr(String reactionStereoStr) { this.reactionStereoStr = reactionStereoStr.trim();}

    /**
     * Unlike the two stereo setters, this value is stored untrimmed, and getAtom compares it as
     * given.
     */
    void setPseudoStr(String pseudoStr) {this.pseudoStr = pseudoStr;}
}
