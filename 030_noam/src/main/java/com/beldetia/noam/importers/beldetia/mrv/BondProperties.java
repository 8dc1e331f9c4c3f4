/*
 * Gathers the parsed attributes of one bond through its setters and later builds either a plain
 * Bond or a PositionVariationBond from them inside a molecule. addElementToMoleculeByData decides
 * which kind to build from whether either endpoint reference is a key of the multicenter map. Both
 * build paths follow the same order. They fix the bond type, create the bond through the factory,
 * copy bold and hashed, apply the bond-set properties, and add the bond to the molecule. They then
 * set display styles and alignment, add the bond to shared groups, and fill its queries last. The
 * order of type setters matters because the last call to setBondType wins.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.bondquery.BondQueries;
import com.beldetia.noam.model.bondquery.ReactingCenterType;
import com.beldetia.noam.model.bondquery.Topology;
import com.beldetia.noam.model.display.BondAlignment;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

class BondProperties implements ElementProperties {
    private static final Logger LOGGER = LoggerFactory.getLogger(BondProperties.class);
    /**
     * Scalar title that processScalarValues turns into a bond alignment; values stored under any
     * other title are kept but not acted on when the bond is created.
     */
    private static final String BOND_ALIGNMENT_MRV = "graphicalMarvinProperty::BondAlignment";

    /**
     * Bond-set sequence number to bond-set properties, held as the caller passed it, so sets the
     * caller adds to the map later are still found when the bond is built.
     */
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
    private Map<String, String> scalarValues = new TreeMap<>();

    private ReactingCenterType reactingCenterType;
    private boolean stereoCare;
    private Topology topology;

    /**
     * Boxed so that null can mean the bond belongs to no bond set, which keeps it distinct from a
     * real set numbered 0.
     */
    private Integer bondSetSeq = null;

    /**
     * Stays null until an order, query type or stereo setter runs; finalizeBondType turns a
     * remaining null into SINGLE just before creation.
     */
    private BondType bondType = null;
    /**
     * Holds the UP or DOWN from setBondStereo when the bond already had a non-single type, so the
     * wedge can still be drawn without changing the chemical type.
     */
    private BondType savedTypeForDisplay = null;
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

    void setOrderFromMRVString(String order) {
        setBondType(getBondTypeFromMRVString(order));
    }

    void setOrder(int order) {
        setBondType(BondType.forValue(order));
    }

    void setQueryType(String queryTypeStr) {
        setBondType(getBondTypeFromQueryTypeString(queryTypeStr));
    }

    /**
     * Runs at the start of both build paths; because bondType is null here, the setBondType call
     * does not log an override warning.
     */
    private void finalizeBondType() {
        if (null == bondType) {
            LOGGER.warn("Bond type is not set. Making it simple.");
            setBondType(BondType.SINGLE);
        }
    }

    /**
     * An unknown stereo string leaves the type untouched. Example: order "2" gives DOUBLE, then
     * stereo "W" gives UP, which is only saved for display, so the bond stays DOUBLE with an UP
     * style. With order "1" the type becomes UP instead. If stereo comes first on an unset type, a
     * later order call overrides UP.
     */
    void setBondStereo(String bondStereoStr) {
        final BondType newBondType = getBondTypeFromBondStereoString(bondStereoStr);
        if (null == newBondType) {
            LOGGER.warn("BondType not found for BondStereo string {}. Type is not set.", bondStereoStr);
            return;
        }

        if (null == bondType || BondType.SINGLE == bondType) {
            // Bond type is not set or still as single (default type), replace it.
            setBondType(newBondType);
        } else {
            // Otherwise, we keep current type, and set newBondType as bond style.
            LOGGER.info("Bond type is already {}. BondStereo directs it to be {}. Keeping bond type, but setting BondStereo value as a display property.", bondType, newBondType);
            savedTypeForDisplay = newBondType;
        }
    }

    /**
     * Last call wins; every overwrite of an already set type is logged, including the SINGLE to UP
     * or DOWN change made by setBondStereo.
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

    @Override
    public boolean addElementToMoleculeByData(ChemicalDocument document, Molecule molecule, ComponentFactory componentFactory, Map<String, String[]> multicenterAtomRefs) {
        // Requires startRefId to be set. A bond whose two ends are the same reference is skipped
        // but still reported as handled (true), so the caller does not list it among failures.
        if (startRefId.equals(endRefId)) {
            LOGGER.warn("Not creating bond {}, since both its endpoints are the same ({}).", refId, startRefId);
            return true;
        }
        // Plain path: neither endpoint is a multicenter reference, so each end is looked up by
        // reference id among this molecule's atoms. A missing atom returns false, which
        // MRVElementData collects as not attached.
        if (!multicenterAtomRefs.containsKey(startRefId) && !multicenterAtomRefs.containsKey(endRefId)) {
            final Optional<Atom> findStart = molecule.getAtoms().stream().filter(x -> x.getReferenceId().equals(startRefId)).findAny();
            final Optional<Atom> findEnd = molecule.getAtoms().stream().filter(x -> x.getReferenceId().equals(endRefId)).findAny();
            if (findStart.isPresent() && findEnd.isPresent()) {
                addBondToMolecule(findStart.get(), findEnd.get(), document, molecule, componentFactory);
            } else {
                return false;
            }
        } else {
            // At least one end is multicenter. An end that is not a key gets a null array here,
            // which getAtomSet turns into a set of just its own atom.
            final Set<Atom> startAtoms = getAtomSet(startRefId, multicenterAtomRefs.get(startRefId), molecule);
            final Set<Atom> endAtoms = getAtomSet(endRefId, multicenterAtomRefs.get(endRefId), molecule);
            // Unlike the plain path, missing atoms here give true, not false, so such a bond is
            // dropped without being reported back to the caller.
            if (startAtoms.isEmpty() || endAtoms.isEmpty()) {
                LOGGER.warn("Not creating position variation bond {}, since (at least) one of its endpoint atom-sets is empty.", refId);
                return true;
            }
            return addPositionVariationBondToMolecule(startAtoms, endAtoms, document, molecule, componentFactory);
        }

        return true;
    }

    /**
     * With no multicenter list, the single atom found by atomRef is used. Otherwise each listed
     * reference is looked up, and unknown ones are logged and dropped, so the set can be smaller
     * than the array. Repeated references collapse into one atom.
     */
    private Set<Atom> getAtomSet(String atomRef, String[] atomRefs, Molecule molecule) {
        final Set<Atom> result = new HashSet<>();
        if (null == atomRefs) {
            molecule.findAtom(atomRef).ifPresent(result::add);
        } else {
            for (final String ref : atomRefs) {
                final Optional<Atom> optAtom = molecule.findAtom(ref);
                if (optAtom.isPresent()) {
                    result.add(optAtom.get());
                } else {
                    LOGGER.warn("Atom {} not found.", ref);
                }
            }
        }

        return result;
    }

    /**
     * Builds the bond in the same order as addBondToMolecule and always returns true. Its display
     * step uses only bold, hashed and bondType, not savedTypeForDisplay or bondStyle.
     */
    private boolean addPositionVariationBondToMolecule(Set<Atom> startAtoms, Set<Atom> endAtoms, ChemicalDocument document, Molecule molecule, ComponentFactory componentFactory) {
        finalizeBondType();
        final PositionVariationBond bond = componentFactory.createPositionVariationBond(refId, startAtoms, endAtoms, bondType);
        bond.setBold(bold);
        bond.setHashed(hashed);

        // A bond that names an unknown bond set is still created, only without set color or
        // thickness.
        if (null != bondSetSeq) {
            final BondSetProperties bondSet = bondSets.get(bondSetSeq);
            if (null != bondSet) {
                bondSets.get(bondSetSeq).applyTo(bond);
            } else {
                LOGGER.warn("Bondset {} not found. Not applying bondset-properties to bond {}.", bondSetSeq, refId);
            }
        }

        molecule.addPositionVariationBond(bond);

        setBondDisplayProperties(bond, document.getDisplayProperties().getBondDisplayProperties());
        processScalarValues(document, bond);

        addBondToGroups(bond, document, molecule, startAtoms, endAtoms);

        // Queries are filled from fields that may be unset: reactingCenterType and topology can be
        // null, and stereoCare is false unless setStereoCare ran.
        setBondQueries(bond.getQueries());

        return true;
    }

    private void addBondToMolecule(Atom start, Atom end, ChemicalDocument document, Molecule molecule, ComponentFactory componentFactory) {
        finalizeBondType();
        final Bond bond = componentFactory.createBond(getRefId(), start, end, bondType);
        bond.setBold(bold);
        bond.setHashed(hashed);

        if (null != bondSetSeq) {
            final BondSetProperties bondSet = bondSets.get(bondSetSeq);
            if (null != bondSet) {
                bondSets.get(bondSetSeq).applyTo(bond);
            } else {
                LOGGER.warn("Bondset {} not found. Not applying bondset-properties to bond {}.", bondSetSeq, refId);
            }
        }

        molecule.addBond(bond);

        setBondDisplayProperties(bond, document.getDisplayProperties().getBondDisplayProperties());
        processScalarValues(document, bond);

        addBondToGroups(bond, document, molecule);

        setBondQueries(bond.getQueries());
    }

    private void setBondQueries(BondQueries queries) {
        queries.setReactingCenterType(reactingCenterType);
        queries.setStereoCare(stereoCare);
        queries.setTopology(topology);
    }

    /**
     * When several conditions hold, setBondStyle is called several times for the same bond, in the
     * order bold, hashed, down, up, then the explicit bondStyle. Example: a bold bond with type UP
     * gets BOLD and then UP.
     */
    private void setBondDisplayProperties(Bond bond, BondDisplayProperties bondDisplayProperties) {
        if (isBold()) {
            bondDisplayProperties.setBondStyle(bond, BondStyle.BOLD);
        }
        if (isHashed()) {
            bondDisplayProperties.setBondStyle(bond, BondStyle.HASHED);
        }
        // savedTypeForDisplay carries the stereo direction for bonds whose type was kept, such as
        // a DOUBLE bond given stereo "H".
        if (BondType.DOWN == bondType || BondType.DOWN == savedTypeForDisplay) {
            bondDisplayProperties.setBondStyle(bond, BondStyle.DOWN);
        }
        if (BondType.UP == bondType || BondType.UP == savedTypeForDisplay) {
            bondDisplayProperties.setBondStyle(bond, BondStyle.UP);
        }
        if (null != bondStyle) {
            bondDisplayProperties.setBondStyle(bond, bondStyle);
        }
    }

    private void setBondDisplayProperties(PositionVariationBond bond, BondDisplayProperties bondDisplayProperties) {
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
     * Example: start atom groups {g1, g2} and end atom groups {g2, g3} leave {g2}. Every molecule
     * that has a group with that reference gets the bond added to that group.
     */
    private void addBondToGroups(Bond bond, ChemicalDocument document, Molecule currentMolecule) {
        // The current molecule is searched together with the document's molecules.
        // The bond is added to every group that contains both of its endpoint atoms.
        final Set<String> groupRefs = new HashSet<>(bond.getStart().getGroupReferences());
        groupRefs.retainAll(bond.getEnd().getGroupReferences());

        final Set<Molecule> molecules = new HashSet<>(document.getMolecules());
        molecules.add(currentMolecule);

        groupRefs.forEach(groupRef -> molecules.forEach(molecule -> molecule.findGroup(groupRef).ifPresent(referencedGroup -> referencedGroup.addBond(bond))));
    }

    private void addBondToGroups(PositionVariationBond bond, ChemicalDocument document, Molecule currentMolecule, Set<Atom> startAtoms, Set<Atom> endAtoms) {
        // The current molecule is searched together with the document's molecules.
        // The bond is added to every group that contains all of its start and end atoms.
        if (startAtoms.isEmpty()) {
            // addElementToMoleculeByData returns before this point when a set is empty, and the
            // seed below needs at least one start atom.
            throw new CodeShouldBeUnreachableException("position variation bond startatom set is empty. (Its emptiness should already have been checked.)");
        }
        // Seeds the intersection from one start atom and then narrows it across all start and end
        // atoms. A group survives only if every atom on both sides lists it.
        final Set<String> groupRefs = new HashSet<>(startAtoms.iterator().next().getGroupReferences());
        for (final Atom startAtom : startAtoms) {
            groupRefs.retainAll(startAtom.getGroupReferences());
        }
        for (final Atom endAtom : endAtoms) {
            groupRefs.retainAll(endAtom.getGroupReferences());
        }

        final Set<Molecule> molecules = new HashSet<>(document.getMolecules());
        molecules.add(currentMolecule);

        groupRefs.forEach(groupRef -> molecules.forEach(molecule -> molecule.findGroup(groupRef).ifPresent(referencedGroup -> referencedGroup.addPositionVariationBond(bond))));
    }

    /**
     * Only the alignment title has an effect; its value is trimmed before BondAlignment parses it.
     */
    private void processScalarValues(ChemicalDocument document, Bond bond) {
        scalarValues.forEach((title, value) -> {
            if (BOND_ALIGNMENT_MRV.equals(title)) {
                document.getDisplayProperties().getBondDisplayProperties().setBondAlignment(bond, BondAlignment.valueOfMrvString(value.trim()));
            }
        });
    }

    private void processScalarValues(ChemicalDocument document, PositionVariationBond bond) {
        scalarValues.forEach((title, value) -> {
            if (BOND_ALIGNMENT_MRV.equals(title)) {
                document.getDisplayProperties().getBondDisplayProperties().setBondAlignment(bond, BondAlignment.valueOfMrvString(value.trim()));
            }
        });
    }

    /**
     * Digit and letter forms map to the same type and the match is case-sensitive, so "s" or "4"
     * falls through to ANY. Any order string therefore sets some type.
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
            default:
                return BondType.ANY;
        }
    }

    /**
     * Matched without regard to case; unrecognised names become ANY rather than leaving the type
     * unset.
     */
    private BondType getBondTypeFromQueryTypeString(String queryType) {
        switch (queryType.toLowerCase()) {
            case "single":  return BondType.SINGLE;
            case "double":  return BondType.DOUBLE;
            case "aromatic": return BondType.AROMATIC;
            case "up": return BondType.UP;
            case "down": return BondType.DOWN;
            case "up_or_down": return BondType.UP_OR_DOWN;
            case "coordinate": return BondType.COORDINATE;
            case "single_or_double": return BondType.SINGLE_OR_DOUBLE;
            case "single_or_aromatic": return BondType.SINGLE_OR_AROMATIC;
            case "double_or_aromatic": return BondType.DOUBLE_OR_AROMATIC;
            case "cis_or_trans": return BondType.CIS_OR_TRANS;
            default: return BondType.ANY;
        }
    }

    /**
     * "W" or "w" gives UP and "H" or "h" gives DOWN. Anything else gives null, which setBondStereo
     * treats as leaving the type unchanged.
     */
    private BondType getBondTypeFromBondStereoString(String bondStereoStr) {
        switch (bondStereoStr.toLowerCase()) {
            case "w": return BondType.UP;
            case "h": return BondType.DOWN;
            default: return null;
        }
    }

    /**
     * Case-insensitive. An unknown value leaves any earlier topology in place, so the last
     * recognised value wins.
     */
    void setTopology(String stringTopology) {
        if (stringTopology.equalsIgnoreCase("ring")) {
            topology = Topology.IN_RING;
        } else if (stringTopology.equalsIgnoreCase("chain")) {
            topology = Topology.IN_CHAIN;
        } else {
            LOGGER.warn("Unknown topology {} (bondRefId={}). No topology query is added to bond.", stringTopology, refId);
        }
    }

    /**
     * Codes must match exactly, so " 4" with a space is unknown. An unknown code leaves any
     * earlier reacting-center value in place.
     */
    void setReactingCenter(String reactingCenterCode) {
        switch (reactingCenterCode) {
            case "-1":
                reactingCenterType = ReactingCenterType.NOT_CENTER;
                break;
            case "1":
                reactingCenterType = ReactingCenterType.REACTING_CENTER;
                break;
            case "4":
                reactingCenterType = ReactingCenterType.MAKE_OR_BREAK;
                break;
            case "8":
                reactingCenterType = ReactingCenterType.CHANGE;
                break;
            case "12":
                reactingCenterType = ReactingCenterType.MAKE_AND_CHANGE;
                break;
            default:
                LOGGER.warn("Unknown reacting center code \"{}\" (bondRefId={}). No reacting center query is added to bond.", reactingCenterCode, refId);
                break;
        }
    }

    /**
     * The argument must not be null, since it is unboxed into the primitive field.
     */
    void setStereoCare(Boolean stereoCare) {
        this.stereoCare = stereoCare;
    }
}
