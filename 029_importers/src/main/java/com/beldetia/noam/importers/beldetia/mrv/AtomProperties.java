/*
 * Collects the attribute values of one atom as a parser sets them, then turns them into a model
 * atom inside a molecule. The setters and addScalarValue fill the fields first, and only then is
 * addElementToMoleculeByData called. That method either skips a multicenter atom, turns an "R"
 * atom with a group reference into a contracted abbreviation group, or builds an atom. To build an
 * atom, createAtom gathers its queries and resolves its element, setAtomProperties copies the
 * stored values onto it, and completeModel adds display and group data once the atom is in the
 * molecule.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.beldetia.query.QueryImporterFactory;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.GroupNature;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.elements.ElementEnumRetrieverService;
import com.beldetia.noam.model.geom.PointFactory;
import com.beldetia.noam.model.query.EnhancedStereoType;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.ReactionStereoType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

class AtomProperties implements ElementProperties {

    private static final Logger LOGGER = LoggerFactory.getLogger(AtomProperties.class);

    /**
     * Each instance builds its own element lookup service and query importer when it is created.
     */
    private final ElementEnumRetrieverService elementEnumRetrieverService = new ElementEnumRetrieverService();
    private final Importer queryImporter = new QueryImporterFactory().getImporter();

    private String refId, elementSymbol;
    private String sgroupRef;
    private GroupNature sGroupNature;
    private String rGroupRef, attachmentPoint, attachmentOrder;
    private String sgroupAttachmentPoint;
    /**
     * Coordinates stay at the origin unless the parser sets them.
     */
    private double x = 0, y = 0, z = 0;
    private int hydrogenCount, radicalState = 0;
    /**
     * An empty radical code means setAtomProperties leaves the atom's radical untouched.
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
    /**
     * The TreeMap keeps scalar values sorted by title, so they are appended to the atom in title
     * order, and a repeated title keeps only its last value.
     */
    private Map<String, String> scalarValues = new TreeMap<>();
    /**
     * Null means no enhanced stereo value was given; the setter stores the value trimmed.
     */
    private String stereoStr = null;
    private int atomMap = 0;
    /**
     * Null means no charge angle was given, and then completeModel writes no display property.
     */
    private Double chargeAngle = null;
    private Integer valence = null;
    private String ligandOrder = null;
    private String reactionStereoStr = null;
    /**
     * A non-empty value takes priority over both the query atom and the element symbol when
     * resolveElement picks the element.
     */
    private String pseudoStr = null;

    AtomProperties() {
    }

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

    private GroupNature getsGroupNature() {
        return sGroupNature;
    }

    void setsGroupNature(GroupNature sGroupNature) {
        this.sGroupNature = sGroupNature;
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
        return attachmentPoint;
    }

    String getSgroupAttachmentPoint() {
        return sgroupAttachmentPoint;
    }

    void setSgroupAttachmentPoint(final String sgroupAttachmentPoint) {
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

    @Override
    public void addScalarValue(String title, String value) {
        // Adding a title that is already present replaces its earlier value.
        scalarValues.put(title, value);
    }

    @Override
    public Map<String, String> getScalarValues() {
        // Returns the internal map itself, so callers that change it change this atom's scalar
        // values.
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
    public boolean addElementToMoleculeByData(NOAMChemicalDocument document, NOAMMolecule molecule, NOAMComponentFactory componentFactory, Map<String, String[]> multicenterAtomRefs) {
        // Atoms whose id is a key of multicenterAtomRefs are logged and skipped, so no atom and no
        // group data are created for them.
        if (multicenterAtomRefs.containsKey(getRefId())) {
            LOGGER.info("Multicenter atom {} is ignored.", getRefId());
            return true;
        }
        // The element symbol must already be set, because a null symbol fails on the equals call
        // below.
        String symbol = getElementSymbol();
        // An "R" atom with a usable group reference adds no atom: it becomes an abbreviation group
        // placed at the atom's coordinates and shown contracted under this atom's id.
        if (symbol.equals("R") && hasSGroupRefProperty()) {
            SubstructureGroup group = molecule.createGroup(getSgroupRef(), GroupNature.ABBREVIATION);
            group.setLocation(new PointFactory().create(x, y, z));
            document.getDisplayProperties().getGroupDisplayProperties().contract(group, getRefId());
            return false;
        } else {
            // createAtom fills this set before the atom exists, and the queries are attached only
            // after the basic properties are set.
            Set<Query> queries = new HashSet<>();
            NOAMAtom atom = createAtom(componentFactory, molecule, symbol, queries);
            setAtomProperties(atom, molecule);
            queries.forEach(atom::addQuery);
            for (Map.Entry<String, String> scalar : getScalarValues().entrySet()) {
                atom.appendExtraValue(scalar.getKey(), scalar.getValue());
            }
            molecule.addAtom(atom);
            // completeModel runs after the atom has been added, so the charge angle and group
            // membership refer to an atom that is already in the molecule.
            completeModel(document, molecule, atom);
            return true;
        }
    }

    private NOAMAtom createAtom(NOAMComponentFactory componentFactory, NOAMMolecule molecule, String symbol, Set<Query> queries) {
        NOAMAtom queryAtom = null;
        // The query string is parsed only when it is non-null, non-empty and not "0". The first
        // atom of the first parsed molecule is used: its queries are always kept, but it supplies
        // the element only when its nature is QUERY.
        if (getQueryProperties() != null && !getQueryProperties().isEmpty() && !getQueryProperties().equals("0")) {
            NOAMChemicalDocument query = queryImporter.parse(getQueryProperties());
            NOAMAtom a = query.getMolecules().get(0).getAtoms().get(0);
            if (a.getNature() == AtomNature.QUERY) {
                queryAtom = a;
            }
            LOGGER.debug("atom: {}", a);
            queries.addAll(a.getQueries());
        }
        // Examples: "abs" gives ABSOLUTE, "or2" gives OR with grouping id 2, and "and1" gives AND
        // with id 1. "0" is ignored and any other value is only logged. A bare "or" throws
        // NumberFormatException because the empty remainder cannot be parsed.
        if (null != stereoStr) {
            if (stereoStr.equals("abs")) {
                queries.add(new Query.Builder(EnhancedStereoType.ABSOLUTE).build());
            } else if (stereoStr.startsWith("or")) {
                queries.add(new Query.Builder(EnhancedStereoType.OR).withGroupingId(Integer.parseInt(stereoStr.substring(2))).build());
            } else if (stereoStr.startsWith("and")) {
                queries.add(new Query.Builder(EnhancedStereoType.AND).withGroupingId(Integer.parseInt(stereoStr.substring(3))).build());
            } else if (!"0".equals(stereoStr)) {
                LOGGER.warn("Unknown enhanced stereo query property \"{}\".", stereoStr);
            }
        }
        if (null != reactionStereoStr) {
            // Only the exact strings "Inv" and "Ret" add a query; any other value adds nothing and
            // logs nothing.
            switch (reactionStereoStr) {
                case "Inv":
                    queries.add(new Query.Builder(ReactionStereoType.INVERSION).build());
                    break;
                case "Ret":
                    queries.add(new Query.Builder(ReactionStereoType.RETENTION).build());
                    break;
            }
        }
        return componentFactory.createAtom(getRefId(), resolveElement(queryAtom, molecule, symbol));
    }

    private Element resolveElement(NOAMAtom queryAtom, NOAMMolecule molecule, String symbol) {
        // Precedence: the pseudo string first, then the element of the query atom, then a lookup
        // by symbol.
        if (null == pseudoStr || pseudoStr.isEmpty()) {
            if(null != queryAtom) {
                return queryAtom.getElement();
            } else {
                return resolveElementBySymbol(symbol, molecule);
            }
        } else {
            // The pseudo string is matched against the symbols of QUERY-nature ElementEnum
            // constants, and the first match in declaration order wins. A string with no match
            // becomes the general PSEUDO_ATOM, and resolveAlias later uses that string as the
            // alias.
            ElementEnum elementFromPseudoStr = Arrays.stream(ElementEnum.values())
                    .filter(element -> AtomNature.QUERY == element.getAtomNature())
                    .filter(element -> element.getSymbol().equals(pseudoStr))
                    .findFirst()
                    .orElse(ElementEnum.PSEUDO_ATOM);
            // Queries taken from the query atom are already in the set, so they stay on the atom
            // even though its element comes from the pseudo string.
            if (null != queryAtom) { 
                LOGGER.warn("Atom is specified through queries and through mrvPseudo: keeping the latter definition with former queries.");
            }
            return elementFromPseudoStr;
        }
    }

    private void setAtomProperties(NOAMAtom atom, NOAMMolecule molecule) {
        atom.setLocation(new PointFactory().create(x, y, z));
        atom.setCharge(getCharge());
        // The radical is written only when a code was given; an unknown code is written as NONE.
        if (!getRadicalCode().isEmpty()) {
            atom.setRadical(translateRadical(getRadicalCode()));
        }
        atom.setIsotope(getIsotope());
        // The alias depends on the element already resolved, so it must be computed after the atom
        // is created.
        atom.setAlias(resolveAlias(atom.getElement()));
        // Pseudo atoms show their alias as their label.
        if (atom.getNature() == AtomNature.PSEUDO) {
            atom.overrideLabel(atom.getAlias());
        }

        atom.setExtraLabel(getExtraLabel());
        atom.setValence(getValence());
        atom.setAtomMap(getAtomMap());
        // A missing attachment order becomes 0; a non-numeric value throws NumberFormatException.
        atom.setRGroupAttachmentOrder(null == attachmentOrder ? 0 : Integer.parseInt(attachmentOrder));
        // This runs after the pseudo-label override, so an R-group reference wins as the label; it
        // also marks the whole molecule as an R-group root.
        if (null != getRGroupRef()) {
            atom.overrideLabel(getRGroupRef());
            molecule.setMarkushRole(MarkushRole.RGROUP_ROOT);
        }
    }

    private String resolveAlias(Element element) {
        // Example: an unmatched pseudo string "X1" with no alias gives alias "X1". If an explicit
        // alias is also present, it wins and a warning is logged. For any other element the alias
        // is returned as stored, which may be null.
        boolean isGeneralPseudo = ElementEnum.PSEUDO_ATOM.equals(element);
        if (null != alias && !alias.isEmpty() && isGeneralPseudo) {
            LOGGER.warn("There is an explicit alias \"{}\" and an mrvPseudo \"{}\" on the atom." +
                    "Keeping only the explicit alias.", alias, pseudoStr);
            return alias;
        } else {
            if (isGeneralPseudo) {
                return pseudoStr;
            } else {
                return alias;
            }
        }
    }

    private void completeModel(NOAMChemicalDocument document, NOAMMolecule molecule, NOAMAtom atom) {
        if (null != getChargeAngle()) {
            document.getDisplayProperties().getAtomDisplayProperties().setChargeAngle(atom, getChargeAngle());
        }
        // Atoms sharing a group reference join one group. The stored nature, or ABBREVIATION if
        // none was set, is used only when the group has to be created, so an existing group keeps
        // its nature.
        if (hasSGroupRefProperty()) {
            GroupNature nature = Optional.ofNullable(getsGroupNature())
                    .orElse(GroupNature.ABBREVIATION);
            SubstructureGroup group = molecule.findGroup(getSgroupRef())
                    .orElseGet(() -> molecule.createGroup(getSgroupRef(), nature));
            group.addAtom(atom);
        }
    }

    private Element resolveElementBySymbol(String symbol, NOAMMolecule molecule) {
        // This check must come before the plain "*" case; otherwise a star in an R-group
        // definition would become STAR_ATOM instead of an attachment point.
        if (molecule.getMarkushRole() == MarkushRole.RDEFINITION_COMPONENT && symbol.equals("*")) {
            return ElementEnum.RGROUP_ATTACHMENTPOINT;
        }
        if (symbol.equals("R")) {
            return ElementEnum.RGROUP_ATOM;
        }
        if (symbol.equals("*")) {
            return ElementEnum.STAR_ATOM;
        }
        // Hydrogen drawn with an isotope symbol maps isotope 2 to deuterium and 3 to tritium.
        // Other isotope values fall through to the normal lookup, and setAtomProperties still
        // stores the isotope number.
        if ("H".equals(symbol) && isSpecIsotopeSymbol()) {
            if (getIsotope() == 2) {
                return ElementEnum.DEUTERIUM;
            }
            if (getIsotope() == 3) {
                return ElementEnum.TRITIUM;
            }
        }
        return elementEnumRetrieverService.getElementForSymbol(symbol);
    }

    private boolean hasSGroupRefProperty() {
        // Null, empty and "0" all count as no group reference.
        return getSgroupRef() != null && !getSgroupRef().isEmpty() && !getSgroupRef().equals("0");
    }

    /**
     * Any string not listed, including differences in case, maps to NONE.
     */
    private RadicalCenter translateRadical(String radical) {
        switch (radical) {
            case "monovalent": return RadicalCenter.MONOVALENT;
            case "divalent": return RadicalCenter.DIVALENT;
            case "divalent1": return RadicalCenter.DIVALENT_SINGLET;
            case "divalent3": return RadicalCenter.DIVALENT_TRIPLET;
            case "trivalent": return RadicalCenter.TRIVALENT;
            case "trivalent2": return RadicalCenter.TRIVALENT_DOUBLET;
            case "trivalent4": return RadicalCenter.TRIVALENT_QUARTET;
            default: return RadicalCenter.NONE;
        }
    }

    private Integer getValence() {
        return valence;
    }

    void setValence(Integer valence) {
        this.valence = valence;
    }

    void setStereoStr(String stereoStr) {
        // The value is trimmed, so a null argument throws NullPointerException.
        this.stereoStr = stereoStr.trim();
    }

    void setAtomMap(int atomMap) {
        this.atomMap = atomMap;
    }

    private int getAtomMap() {
        return atomMap;
    }

    void setReactionStereoStr(String reactionStereoStr) {
        // The value is trimmed before the exact "Inv" and "Ret" match, and a null argument throws
        // NullPointerException.
        this.reactionStereoStr = reactionStereoStr.trim();
    }

    void setPseudoStr(String pseudoStr) {
        // Stored as given without trimming; an empty string counts as unset in resolveElement.
        this.pseudoStr = pseudoStr;
    }
}
