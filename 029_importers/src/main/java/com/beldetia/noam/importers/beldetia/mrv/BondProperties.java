/*
 * Gathers the attributes of one bond read from an MRV document through setters, then builds that
 * bond into a molecule when addElementToMoleculeByData is called. Every setter must run before
 * that call, because building reads the collected fields. The bond type can come from an order
 * code, a query type, a stereo code or directly; each later call replaces the earlier type, except
 * that a stereo direction arriving after a non-single type is kept only for display. Endpoints
 * named in the multicenter map produce a position variation bond over atom sets, and other
 * endpoints produce a plain bond between two atoms. Both paths apply the style flags, bond-set
 * properties, display styles, alignment scalar, group membership and collected queries.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.NOAMPositionVariationBond;
import com.beldetia.noam.model.display.BondAlignment;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.QueryType;
import com.beldetia.noam.model.query.ReactingCenterType;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds the parse state of one bond. The bondSets map is the same instance the constructor
 * received, and it is looked up by bondSetSeq only at build time.
 */
class BondProperties implements ElementProperties {

    private static final Logger LOGGER = LoggerFactory.getLogger(BondProperties.class);
    /**
     * Scalar title whose value is parsed as a bond alignment in processScalarValues; other titles
     * are stored but not used by this class.
     */
    private static final String BOND_ALIGNMENT_MRV = "graphicalMarvinProperty::BondAlignment";
    private final Map<Integer, BondSetProperties> bondSets;
    private String refId;
    private String startRefId;
    private String startGroupRefId;
    private int startAttachmentOrder;
    private String endRefId;
    private String endGroupRefId;
    private int endAttachmentOrder;
    private boolean bold;
    private boolean hashed;
    /**
     * A repeated title replaces the earlier value; the TreeMap iterates titles in sorted order.
     */
    private Map<String, String> scalarValues = new TreeMap<>();
    /**
     * Filled by setTopology, setReactingCenter and addQuery, then copied onto the built bond.
     */
    private Set<Query> queries = new HashSet<>();
    /**
     * Boxed so that null means no bond set was given, which stays distinct from set number 0.
     */
    private Integer bondSetSeq = null;
    private BondType bondType = null;
    /**
     * Stereo direction kept only for drawing when a non-single type was already set; see
     * setBondStereo.
     */
    private BondType savedTypeForDisplay = null;
    /**
     * Explicit style, applied to plain bonds after the styles derived from the flags and the type.
     */
    private BondStyle bondStyle = null;

    BondProperties(Map<Integer, BondSetProperties> bondSets) {
        this.bondSets = bondSets;
    }

    String getRefId() {
        return refId;
    }

    void setRefId(String refId) {
        this.refId = refId;
    }

    String getStartRefId() {
        return startRefId;
    }

    void setStartRefId(String startRefId) {
        this.startRefId = startRefId;
    }

    String getEndRefId() {
        return endRefId;
    }

    void setEndRefId(String endRefId) {
        this.endRefId = endRefId;
    }

    /**
     * Maps an MRV order code through getBondTypeFromMRVString; an unrecognised code becomes ANY
     * rather than failing.
     */
    void setOrderFromMRVString(String order) {
        setBondType(getBondTypeFromMRVString(order));
    }

    void setOrder(int order) {
        setBondType(BondType.forValue(order));
    }

    /**
     * Names are compared case-insensitively, and an unknown name gives ANY. Like every type
     * setter, this replaces any type set earlier.
     */
    void setQueryType(String queryTypeStr) {
        setBondType(getBondTypeFromQueryTypeString(queryTypeStr));
    }

    /**
     * Called just before the bond is created, so a bond that received no order, query type or
     * stereo becomes SINGLE.
     */
    private void finalizeBondType() {
        if (null == bondType) {
            LOGGER.warn("Bond type is not set. Making it simple.");
            setBondType(BondType.SINGLE);
        }
    }

    /**
     * Example: with the type already DOUBLE, "w" keeps DOUBLE and stores UP in
     * savedTypeForDisplay, which later adds the UP style. With the type unset or SINGLE, "h" makes
     * the type DOWN. An unknown code changes nothing.
     */
    void setBondStereo(String bondStereoStr) {
        BondType newBondType = getBondTypeFromBondStereoString(bondStereoStr);
        if (null == newBondType) {
            LOGGER.warn("BondType not found for BondStereo string {}. Type is not set.",
                    bondStereoStr);
            return;
        }
        // Stereo only refines a bond that is single or still untyped; any other type is kept.
        if ((null != bondType) && (BondType.SINGLE != bondType)) {
            LOGGER.info(
                    "Bond type is already {}. BondStereo directs it to be {}. Keeping bond type,"
                    + " but setting BondStereo value as a display property.",
                    bondType,
                    newBondType);
            savedTypeForDisplay = newBondType;
        } else {
            setBondType(newBondType);
        }
    }

    /**
     * Always replaces the type; the warning is logged whenever a type was already set, even if the
     * new value is equal.
     */
    void setBondType(BondType bondType) {
        if (null != this.bondType) {
            LOGGER.warn("Overriding bond type from {} to {}.", this.bondType, bondType);
        }
        this.bondType = bondType;
    }

    void setBondStyle(BondStyle bondStyle) {
        this.bondStyle = bondStyle;
    }

    BondType getBondType() {
        return bondType;
    }

    private boolean isBold() {
        return bold;
    }

    void setBold(boolean bold) {
        this.bold = bold;
    }

    private boolean isHashed() {
        return hashed;
    }

    void setHashed(boolean hashed) {
        this.hashed = hashed;
    }

    String getStartGroupRefId() {
        return startGroupRefId;
    }

    void setStartGroupRefId(String startGroupRefId) {
        this.startGroupRefId = startGroupRefId;
    }

    String getEndGroupRefId() {
        return endGroupRefId;
    }

    void setEndGroupRefId(String endGroupRefId) {
        this.endGroupRefId = endGroupRefId;
    }

    int getStartAttachmentOrder() {
        return startAttachmentOrder;
    }

    void setStartAttachmentOrder(int startAttachmentOrder) {
        this.startAttachmentOrder = startAttachmentOrder;
    }

    int getEndAttachmentOrder() {
        return endAttachmentOrder;
    }

    void setEndAttachmentOrder(int endAttachmentOrder) {
        this.endAttachmentOrder = endAttachmentOrder;
    }

    void setBondSetSeq(int bondSetSeq) {
        this.bondSetSeq = bondSetSeq;
    }

    @Override
    public void addScalarValue(String title, String value) {
        scalarValues.put(title, value);
    }

    @Override
    public Map<String, String> getScalarValues() {
        return scalarValues;
    }

    /**
     * Returns false only when a plain bond's start or end atom is not in this molecule. Skipped
     * bonds (same endpoints, empty atom set) and created bonds return true.
     */
    @Override
    public boolean addElementToMoleculeByData(NOAMChemicalDocument document,
            NOAMMolecule molecule,
            NOAMComponentFactory componentFactory,
            Map<String, String[]> multicenterAtomRefs) {
        // A bond from an atom to itself is dropped, but it still counts as handled.
        if (startRefId.equals(endRefId)) {
            LOGGER.warn("Not creating bond {}, since both its endpoints are the same ({}).",
                    refId,
                    startRefId);
            return true;
        }
        // If either endpoint is a multicenter key, both ends are resolved as atom sets. An
        // endpoint that is not a key becomes a set holding just its own atom, found by getAtomSet.
        if (multicenterAtomRefs.containsKey(startRefId) || multicenterAtomRefs.containsKey(
                endRefId)) {
            Set<NOAMAtom> startAtoms =
                    getAtomSet(startRefId, multicenterAtomRefs.get(startRefId), molecule);
            Set<NOAMAtom> endAtoms =
                    getAtomSet(endRefId, multicenterAtomRefs.get(endRefId), molecule);
            if (startAtoms.isEmpty() || endAtoms.isEmpty()) {
                LOGGER.warn(
                        "Not creating position variation bond {}, since (at least) one of"
                        + " its endpoint atom-sets is empty.",
                        refId);
                return true;
            }
            return addPositionVariationBondToMolecule(startAtoms,
                    endAtoms,
                    document,
                    molecule,
                    componentFactory);
        }
        // Linear scan by reference id. With duplicate ids, findAny may return any of the matches.
        Optional<NOAMAtom> findStart = molecule.getAtoms()
                .stream()
                .filter(x -> x.getReferenceId().equals(startRefId))
                .findAny();
        Optional<NOAMAtom> findEnd = molecule.getAtoms()
                .stream()
                .filter(x -> x.getReferenceId().equals(endRefId))
                .findAny();
        if (findStart.isPresent() && findEnd.isPresent()) {
            addBondToMolecule(findStart.get(), findEnd.get(), document, molecule,
                    componentFactory);
        } else {
            return false;
        }
        return true;
    }

    /**
     * A null atomRefs means an ordinary endpoint, looked up by its own reference. Otherwise each
     * listed reference is looked up, and missing ones are logged and skipped. Example: refs {a1,
     * a2, a9} with a9 absent yield {a1, a2}; all absent yields an empty set.
     */
    private Set<NOAMAtom> getAtomSet(String atomRef,
            String[] atomRefs,
            NOAMMolecule molecule) {
        Set<NOAMAtom> result = new HashSet<>();
        if (null == atomRefs) {
            molecule.findAtom(atomRef).ifPresent(result::add);
        } else {
            for (String ref : atomRefs) {
                Optional<NOAMAtom> optAtom = molecule.findAtom(ref);
                if (optAtom.isPresent()) {
                    result.add(optAtom.get());
                } else {
                    LOGGER.warn("Atom {} not found.", ref);
                }
            }
        }
        return result;
    }

    private boolean addPositionVariationBondToMolecule(Set<NOAMAtom> startAtoms,
            Set<NOAMAtom> endAtoms,
            NOAMChemicalDocument document,
            NOAMMolecule molecule,
            NOAMComponentFactory componentFactory) {
        // The type is defaulted before the factory call, because the type is passed to the
        // factory.
        finalizeBondType();
        NOAMPositionVariationBond bond = componentFactory.createPositionVariationBond(
                refId,
                startAtoms,
                endAtoms,
                bondType);
        bond.setBold(bold);
        bond.setHashed(hashed);
        // A bond-set number with no entry in bondSets is only logged, and the bond keeps its
        // default colour and thickness.
        if (null != bondSetSeq) {
            BondSetProperties bondSet = bondSets.get(bondSetSeq);
            if (null != bondSet) {
                bondSets.get(bondSetSeq).applyTo(bond);
            } else {
                LOGGER.warn("Bondset {} not found. Not applying bondset-properties to bond {}.",
                        bondSetSeq,
                        refId);
            }
        }
        // The bond is added to the molecule first; display styles, alignment, group membership and
        // queries are then attached to the same object.
        molecule.addPositionVariationBond(bond);
        setBondDisplayProperties(bond, document.getDisplayProperties().getBondDisplayProperties());
        processScalarValues(document, bond);
        addBondToGroups(bond, document, molecule, startAtoms, endAtoms);
        queries.forEach(bond::addQuery);
        return true;
    }

    private void addBondToMolecule(NOAMAtom start,
            NOAMAtom end,
            NOAMChemicalDocument document,
            NOAMMolecule molecule,
            NOAMComponentFactory componentFactory) {
        // Same sequence as the position variation path, but with a single start atom and a single
        // end atom.
        finalizeBondType();
        NOAMBond bond = componentFactory.createBond(getRefId(), start, end, bondType);
        bond.setBold(bold);
        bond.setHashed(hashed);
        // Bond-set colour and thickness apply only when a set number was given and that set
        // exists.
        if (null != bondSetSeq) {
            BondSetProperties bondSet = bondSets.get(bondSetSeq);
            if (null != bondSet) {
                bondSets.get(bondSetSeq).applyTo(bond);
            } else {
                LOGGER.warn("Bondset {} not found. Not applying bondset-properties to bond {}.",
                        bondSetSeq,
                        refId);

            }
        }
        molecule.addBond(bond);
        setBondDisplayProperties(bond, document.getDisplayProperties().getBondDisplayProperties());
        processScalarValues(document, bond);
        addBondToGroups(bond, document, molecule);
        queries.forEach(bond::addQuery);
    }

    /**
     * Style calls are made in a fixed order: bold, hashed, down, up, then the explicit bondStyle.
     * Several calls can happen for one bond. Example: bold true with type UP calls BOLD and then
     * UP. The stereo direction saved by setBondStereo also triggers DOWN or UP here.
     */
    private void setBondDisplayProperties(NOAMBond bond,
            BondDisplayProperties bondDisplayProperties) {
        if (isBold()) {
            bondDisplayProperties.setBondStyle(bond, BondStyle.BOLD);
        }
        if (isHashed()) {
            bondDisplayProperties.setBondStyle(bond, BondStyle.HASHED);
        }
        if ((BondType.DOWN == bondType) || (BondType.DOWN == savedTypeForDisplay)) {
            bondDisplayProperties.setBondStyle(bond, BondStyle.DOWN);
        }
        if ((BondType.UP == bondType) || (BondType.UP == savedTypeForDisplay)) {
            bondDisplayProperties.setBondStyle(bond, BondStyle.UP);
        }
        if(null != bondStyle) {
            bondDisplayProperties.setBondStyle(bond, bondStyle);
        }
    }

    /**
     * Unlike the plain-bond version, this one ignores savedTypeForDisplay and the explicit
     * bondStyle.
     */
    private void setBondDisplayProperties(NOAMPositionVariationBond bond,
            BondDisplayProperties bondDisplayProperties) {
        if (isBold()) {
            bondDisplayProperties.setBondStyle(bond, BondStyle.BOLD);
        }
        if (isHashed()) {
            bondDisplayProperties.setBondStyle(bond, BondStyle.HASHED);
        }
        if (BondType.DOWN == bondType) {
            bondDisplayProperties.setBondStyle(bond, BondStyle.DOWN);
        }
        if (BondType.UP == bondType) {
            bondDisplayProperties.setBondStyle(bond, BondStyle.UP);
        }
    }

    /**
     * The bond joins only groups that both endpoints belong to. Example: start in {g1, g2} and end
     * in {g2, g3} gives g2. The current molecule is added to the searched set beside the
     * document's molecules, and each molecule holding the group receives the bond.
     */
    private void addBondToGroups(NOAMBond bond,
            NOAMChemicalDocument document,
            NOAMMolecule currentMolecule) {
        Set<String> groupRefs = new HashSet<>(bond.getStart().getGroupReferences());
        groupRefs.retainAll(bond.getEnd().getGroupReferences());
        Set<NOAMMolecule> molecules = new HashSet<>(document.getMolecules());
        molecules.add(currentMolecule);
        groupRefs.forEach(groupRef -> molecules.forEach(molecule -> molecule.findGroup(groupRef)
                        .ifPresent(referencedGroup -> {
                            referencedGroup.addBond(bond);
                        })));
    }

    /**
     * Groups are the intersection over every start atom and every end atom, seeded from the first
     * start atom.
     */
    private void addBondToGroups(NOAMPositionVariationBond bond,
            NOAMChemicalDocument document,
            NOAMMolecule currentMolecule,
            Set<NOAMAtom> startAtoms,
            Set<NOAMAtom> endAtoms) {
        // The caller has already returned early for an empty start set, so this branch is not
        // reached.
        if (startAtoms.isEmpty()) {
            throw new CodeShouldBeUnreachableException(
                    "position variation bond startatom set is empty. (Its emptiness should already"
                    + " have been checked.)");
        }
        Set<String> groupRefs = new HashSet<>(startAtoms.iterator().next().getGroupReferences());
        for (NOAMAtom startAtom : startAtoms) {
            groupRefs.retainAll(startAtom.getGroupReferences());
        }
        for (NOAMAtom endAtom : endAtoms) {
            groupRefs.retainAll(endAtom.getGroupReferences());
        }
        Set<NOAMMolecule> molecules = new HashSet<>(document.getMolecules());
        molecules.add(currentMolecule);
        groupRefs.forEach(groupRef -> molecules.forEach(molecule -> molecule.findGroup(groupRef)
                        .ifPresent(referencedGroup -> {
                            referencedGroup.addPositionVariationBond(bond);
                        })));
    }

    /**
     * Only the alignment title is acted on; its value is trimmed before it is parsed.
     */
    private void processScalarValues(NOAMChemicalDocument document, NOAMBond bond) {
        scalarValues.forEach((title, value) -> {
            if (BOND_ALIGNMENT_MRV.equals(title)) {
                document.getDisplayProperties()
                .getBondDisplayProperties()
                        .setBondAlignment(bond, BondAlignment.valueOfMrvString(value.trim()));
            }
        });
    }

    private void processScalarValues(NOAMChemicalDocument document, NOAMPositionVariationBond bond) {
        scalarValues.forEach((title, value) -> {
            if (BOND_ALIGNMENT_MRV.equals(title)) {
                document.getDisplayProperties()
                .getBondDisplayProperties()
                        .setBondAlignment(bond, BondAlignment.valueOfMrvString(value.trim()));
            }
        });
    }

    /**
     * Both digit and letter codes are accepted, and matching is case-sensitive. Example: "a" or
     * "4" falls through to ANY.
     */
    private BondType getBondTypeFromMRVString(String order) {
        switch (order) {
            case "1":
            case "S":
                return BondType.SINGLE;
            case "2":
            case "D":
                return BondType.DOUBLE;
            case "3":
            case "T":
                return BondType.TRIPLE;
            case "A":
                return BondType.AROMATIC;
        }
        return BondType.ANY;
    }

    /**
     * Example: "Up_Or_Down" lowercases to up_or_down and gives UP_OR_DOWN. A name not listed, such
     * as "triple", gives ANY.
     */
    private BondType getBondTypeFromQueryTypeString(String queryType) {
        switch (queryType.toLowerCase()) {
            case "single":
                return BondType.SINGLE;
            case "double":
                return BondType.DOUBLE;
            case "aromatic":
                return BondType.AROMATIC;
            case "up":
                return BondType.UP;
            case "down":
                return BondType.DOWN;
            case "up_or_down":
                return BondType.UP_OR_DOWN;
            case "coordinate":
                return BondType.COORDINATE;
            case "single_or_double":
                return BondType.SINGLE_OR_DOUBLE;
            case "single_or_aromatic":
                return BondType.SINGLE_OR_AROMATIC;
            case "double_or_aromatic":
                return BondType.DOUBLE_OR_AROMATIC;
            case "cis_or_trans":
                return BondType.CIS_OR_TRANS;
        }
        return BondType.ANY;
    }

    /**
     * Returns null rather than ANY for unknown codes; setBondStereo relies on null to leave the
     * type unchanged.
     */
    private BondType getBondTypeFromBondStereoString(String bondStereoStr) {
        switch (bondStereoStr.toLowerCase()) {
            case "w":
                return BondType.UP;
            case "h":
                return BondType.DOWN;
        }
        return null;
    }

    /**
     * Only "ring" or "chain" (in any case) add a topology query; anything else is logged and
     * ignored.
     */
    void setTopology(String topology) {
        if (topology.equalsIgnoreCase("ring")) {
            queries.add(new Query.Builder(QueryType.TOPOLOGY_IN_RING).build());
        } else if (topology.equalsIgnoreCase("chain")) {
            queries.add(new Query.Builder(QueryType.TOPOLOGY_IN_CHAIN).build());
        } else {
            LOGGER.warn(
                    "Unknown topology {} (bondRefId={}). No topology query is added to bond.",
                    topology,
                    refId);
        }
    }

    /**
     * Codes are matched as exact strings. Example: "2" or " 1" logs a warning and adds no query.
     */
    void setReactingCenter(String reactingCenterCode) {
        switch (reactingCenterCode) {
            case "-1":
                queries.add(new Query.Builder(ReactingCenterType.NOT_CENTER).build());
                break;
            case "1":
                queries.add(new Query.Builder(ReactingCenterType.REACTING_CENTER).build());
                break;
            case "4":
                queries.add(new Query.Builder(ReactingCenterType.MAKE_OR_BREAK).build());
                break;
            case "8":
                queries.add(new Query.Builder(ReactingCenterType.CHANGE).build());
                break;
            case "12":
                queries.add(new Query.Builder(ReactingCenterType.MAKE_AND_CHANGE).build());
                break;
            default:
                LOGGER.warn(
                        "Unknown reacting center code \"{}\" (bondRefId={}). No reacting center"
                        + " query is added to bond.",
                        reactingCenterCode,
                        refId);
                break;
        }
    }

    /**
     * Queries added from outside join those built by setTopology and setReactingCenter.
     */
    void addQuery(Query query) {
        queries.add(query);
    }

}
