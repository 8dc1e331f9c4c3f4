/*
 * Turns one atom record from a sketch into a model Atom and adds it to the parent sub-sketch.
 * While the record is read, setters store raw values: codes, label, alias, charge, list elements,
 * queries and crossing-bond indexes. prepare then creates a residue molecule under the parent's
 * molecule, and markAsSubSketch needs it. applyTo resolves the element by trying the label, then
 * the atomic-number code, then the alias, then carbon. It then copies the stored properties and
 * display settings. completeModel adds one attachment-point atom and bond per recorded R-group
 * order, which needs the atom that applyTo built.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.importers.mdl.skc.internal.SKCPointFactory;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomList;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.model.atomquery.AtomListType;
import com.beldetia.noam.model.atomquery.AtomQueries;
import com.beldetia.noam.model.atomquery.ReactionStereoType;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.elements.ElementEnumValueProvider;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.tools.geom.PointFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class SKCSpecifiedAtom extends SKCSubSketchHolder {

    /**
     * X offset of each R-group attachment-point atom from this atom.
     */
    private static final double CC_LENGTH = 1.54;
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedAtom.class);
    private static final ElementEnumValueProvider ELEMENT_PROVIDER = new ElementEnumValueProvider();

    /**
     * Maps codes 108 to 131 to three-letter residue symbols. identifyAtomByAtomicNumber checks
     * only that range against the label.
     */
    static final Map<Integer, String> AMINO_ACID_SYMBOLS = new HashMap<>();
    /**
     * Strings in this set become pseudo atoms with the string as alias, rather than being looked
     * up as element symbols.
     */
    private static final Set<String> HOMOLOGY_GROUP_ABBREVIATIONS = new HashSet<>(Arrays.asList("ACH", "CYC", "CYH",
        "ABC", "ABH", "AYL", "AYH", "ALK", "ALH", "AEL", "AEH", "AHC", "AHH", "AOX", "AOH", "CBC", "CBH", "ARY", "ARH", "CAL", "CAH", "CEL", "CEH",
        "CHC", "CHH", "HAR", "HAH", "CXX", "CXH", "ACY"));

    private final ElementEnumValueProvider elementEnumValueProvider;

    /**
     * Null means no code was read, so identifyAtomByAtomicNumber returns empty and the alias is
     * tried next.
     */
    private Character atomicNumber = null;
    private String atomValue = null;
    private Atom atom;
    /**
     * Cleared when the alias itself resolved the atom. In applyAtomProperties a surviving label
     * overrides it.
     */
    private String alias = null;
    /**
     * Zero doubles as "unset", so a zero charge is never written to the atom.
     */
    private byte charge = 0;
    /**
     * Offset that applyAtomProperties adds to the rounded atomic weight, not an absolute mass.
     */
    private Byte isotope = null;
    private RadicalType radicalType = null;
    /**
     * Created in prepare; stays null until then.
     */
    private Molecule residue;

    /**
     * Kept in read order, because CrossingBondUpdate.crossingBondIndex indexes into this list.
     */
    private final List<CrossingBond> crossingBonds = new ArrayList<>();
    /**
     * Zero means no mapping, so applyAtomProperties skips it.
     */
    private int atomMap = 0;
    private ReactionStereoType reactionStereoType;
    private Boolean unsaturated;
    private Integer ringBondCount;
    private Integer substitutionCount;

    /**
     * The char code is widened to int.
     */
    public void setAtomMap(char atomMap) {
        this.atomMap = atomMap;
    }

    public Optional<ReactionStereoType> getReactionStereoType() {
        return Optional.ofNullable(reactionStereoType);
    }

    public void setReactionStereoType(ReactionStereoType reactionStereoType) {
        this.reactionStereoType = reactionStereoType;
    }

    public Optional<Boolean> getUnsaturated() {
        return Optional.ofNullable(unsaturated);
    }

    public void markAsUnsaturated() {
        unsaturated = true;
    }

    /**
     * One bond leaving this atom's residue. The bond index is known when read; the attachment
     * point and order arrive later through setCrossingBondAttachmentPoints.
     */
    private class CrossingBond {
        /**
         * Index into the parent's children list, used by getCrossingBonds to fetch the
         * SKCSpecifiedBond.
         */
        private final char bondIndex;
        private Atom attachmentPoint;
        private int attachmentOrder;

        private CrossingBond(char bondIndex) {
            this.bondIndex = bondIndex;
        }
    }

    /**
     * Elements given by code. getAddedElements returns them only when no label is set.
     */
    private final Set<Element> atomListElements = new HashSet<>();
    private Integer valence = null;
    private Point location = null;
    private Integer rGroupAtomRGroupNumber;
    private String label = null;
    private final List<Integer> rGroupAttachmentPointOrderNumbers = new ArrayList<>();
    /**
     * Set while resolving a list atom, either from a "[" label or from the list codes.
     */
    private AtomListType atomListType;

    static {
        AMINO_ACID_SYMBOLS.put(108, "Gly");
        AMINO_ACID_SYMBOLS.put(109, "Ala");
        AMINO_ACID_SYMBOLS.put(110, "Val");
        AMINO_ACID_SYMBOLS.put(111, "Leu");
        AMINO_ACID_SYMBOLS.put(112, "Ile");
        AMINO_ACID_SYMBOLS.put(113, "Ser");
        AMINO_ACID_SYMBOLS.put(114, "Thr");
        AMINO_ACID_SYMBOLS.put(115, "Asp");
        AMINO_ACID_SYMBOLS.put(116, "Asn");
        AMINO_ACID_SYMBOLS.put(117, "Glu");
        AMINO_ACID_SYMBOLS.put(118, "Gln");
        AMINO_ACID_SYMBOLS.put(119, "Lys");
        AMINO_ACID_SYMBOLS.put(120, "Hyl");
        AMINO_ACID_SYMBOLS.put(121, "His");
        AMINO_ACID_SYMBOLS.put(122, "Arg");
        AMINO_ACID_SYMBOLS.put(123, "Phe");
        AMINO_ACID_SYMBOLS.put(124, "Tyr");
        AMINO_ACID_SYMBOLS.put(125, "Trp");
        AMINO_ACID_SYMBOLS.put(126, "Thy");
        AMINO_ACID_SYMBOLS.put(127, "Cys");
        AMINO_ACID_SYMBOLS.put(128, "Cst");
        AMINO_ACID_SYMBOLS.put(129, "Met");
        AMINO_ACID_SYMBOLS.put(130, "Pro");
        AMINO_ACID_SYMBOLS.put(131, "Hyp");
    }

    public void setAtomicNumber(char atomicNumber) {
        this.atomicNumber = atomicNumber;
    }

    public void setAtomValue(String atomValue) {
        this.atomValue = atomValue;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCharge(byte charge) {
        this.charge = charge;
    }

    public void setIsotope(byte isotope) {
        this.isotope = isotope;
    }

    /**
     * Each char is taken as an atomic number and resolved to an Element. Duplicates collapse in
     * the set.
     */
    public void addAtomListElements(char[] atomicNumbers) {
        for (char atomicNumberChar : atomicNumbers) {
            atomListElements.add(this.elementEnumValueProvider.getElementForAtomicNumber(atomicNumberChar));
        }
    }

    public void setLocation(float x, float y) {
        location = new SKCPointFactory().create(x, y);
    }

    public void addRGroupAttachmentPoint(int order) {
        rGroupAttachmentPointOrderNumbers.add(order);
    }

    public void setRGroupAtomRGroupNumber(int rGroupNumber) {
        this.rGroupAtomRGroupNumber = rGroupNumber;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public enum RadicalType {
        NO_RADICAL,
        SINGLET_DIRADICAL,
        MONORADICAL,
        TRIPLET_DIRADICAL
    }

    public void setRadical(RadicalType radicalType) {
        this.radicalType = radicalType;
    }

    /**
     * Replaces any earlier value rather than adding to it.
     */
    public void addRingBondQuantity(Integer quantity) {
        ringBondCount = quantity;
    }

    public void addSubstitutionQuantity(Integer quantity) {
        substitutionCount = quantity;
    }

    /**
     * Must follow prepare, since it passes the residue, which is null before then.
     */
    public void markAsSubSketch() {
        initSubSketch(getParentMolecule(), residue);
    }

    /**
     * Requires the parent to be an SKCSubSketchHolder whose sub-sketch is already set.
     */
    private Molecule getParentMolecule() {
        return ((SKCSubSketchHolder) getParent()).getSubSketch().getMolecule();
    }

    public void setCrossingBondIndexes(char[] attachedBondIndexes) {
        for (char attachedBondIndex : attachedBondIndexes) {
            crossingBonds.add(new CrossingBond(attachedBondIndex));
        }
    }

    /**
     * Carries one resolved attachment into setCrossingBondAttachmentPoints.
     */
    static class CrossingBondUpdate {
        Atom attachmentPoint;
        int attachmentOrder;
        int crossingBondIndex;
    }

    @FunctionalInterface private interface AtomCreator {
        Atom from(Element element);
    }

    /**
     * Every atom built this way gets refId as its id.
     */
    private AtomCreator getAtomCreatorFor(final ComponentFactory componentFactory) {
        return element -> componentFactory.createAtom(String.valueOf(refId), element);
    }

    /**
     * Expects one update per crossing bond, checked only when assertions are on. Each update
     * writes into the entry its index names, so updates may arrive in any order.
     */
    void setCrossingBondAttachmentPoints(List<CrossingBondUpdate> crossingBondUpdates) {
        assert crossingBondUpdates.size() == crossingBonds.size();
        crossingBondUpdates.forEach(update -> {
            CrossingBond crossingBond = crossingBonds.get(update.crossingBondIndex);
            crossingBond.attachmentPoint = update.attachmentPoint;
            crossingBond.attachmentOrder = update.attachmentOrder;
        });
    }

    public void setValence(Integer valence) {
        this.valence = valence;
    }

    SKCSpecifiedAtom(byte tagId, SKCObject parent, int refId) {
        this(tagId, parent, refId, new ElementEnumValueProvider());
    }

    SKCSpecifiedAtom(byte tagId, SKCObject parent, int refId, ElementEnumValueProvider elementEnumValueProvider) {
        super(tagId, parent, refId);
        this.elementEnumValueProvider = elementEnumValueProvider;
    }

    /**
     * Creates the residue molecule ahead of applyTo, so markAsSubSketch has a molecule to wrap.
     */
    @Override
    public void prepare(ComponentFactory componentFactory, GraphicalElementFactory graphicalElementFactory) {
        residue = componentFactory.createAuxiliaryMolecule(String.valueOf(refId), ComponentFactory.ReasonToCreate.RESIDUE_ATOM,
                getParentMolecule());
    }

    /**
     * Order matters here: the atom must exist before properties and display settings are applied,
     * and it is added to the parent sketch last.
     */
    @Override
    public void applyTo(ChemicalDocument document, ComponentFactory componentFactory, GraphicalElementFactory graphicalElementFactory, DataFactory dataFactory) {
        SKCSubSketch parentSketch = ((SKCSubSketchHolder) getParent()).getSubSketch();
        identifyAtom(document, componentFactory);
        applyAtomProperties();
        setAtomDisplayProperties(document.getDisplayProperties().getAtomDisplayProperties());
        parentSketch.addAtom(atom);
    }

    /**
     * The individual font is switched on first, so getAtomFont is expected to return a font; an
     * empty result throws.
     */
    private void setAtomDisplayProperties(AtomDisplayProperties dp) {
        dp.setAtomColor(atom, getColor());
        if (null != fontStyle ) {
            dp.toggleIndividualAtomFont(atom, true);
            fontStyle.appendToFont(
                dp.getAtomFont(atom)
                    .orElseThrow(
                        () -> new CodeShouldBeUnreachableException("AtomDisplayProperties implementation violates general contract")
                    )
            );
        }
    }

    /**
     * First match wins. When nothing resolves, the atom falls back to carbon and keeps label or
     * alias as its alias.
     */
    private void identifyAtom(ChemicalDocument document, ComponentFactory componentFactory) {
        atom = identifyAtomByLabel(componentFactory)
            .or(() -> identifyAtomByAtomicNumber(document, componentFactory))
            .or(() -> identifyAtomByAlias(componentFactory))
                .orElseGet(() -> componentFactory.createAtom(String.valueOf(refId), ElementEnum.CARBON));
    }

    /**
     * Clearing the label stops applyAtomProperties from also setting it as the alias.
     */
    private Optional<Atom> identifyAtomByLabel(ComponentFactory componentFactory) {
        Optional<Atom> found = getAtomByString(label, componentFactory);
        found.ifPresent(atom -> label = null);
        return found;
    }

    private Optional<Atom> identifyAtomByAlias(ComponentFactory componentFactory) {
        Optional<Atom> found = getAtomByString(alias, componentFactory);
        found.ifPresent(atom -> alias = null);
        return found;
    }

    /**
     * Checks run in this order: bracketed atom list, homology abbreviation, then element symbol. A
     * symbol that resolves to an element whose nature is neither NATURAL nor QUERY gives empty.
     * Null gives empty.
     */
    private Optional<Atom> getAtomByString(String string, ComponentFactory componentFactory) {
        if (string == null) {
            return Optional.empty();
        }
        AtomCreator createAtom = getAtomCreatorFor(componentFactory);
        if (string.contains("[")) {
            // A label starting with "not" in any case, e.g. "NOT [N,O]", gives a NONE_OF list;
            // anything else with a bracket gives ANY_OF.
            atomListType = string.substring(0, 3).equalsIgnoreCase("not") ? AtomListType.NONE_OF : AtomListType.ANY_OF;
            Atom atomWithList = createAtom.from(ElementEnum.LIST);
            atomWithList.setAtomList(new AtomList(atomListType, getAddedElements()));
            return Optional.of(atomWithList);
        }
        if (HOMOLOGY_GROUP_ABBREVIATIONS.contains(string)) {
            Atom atom = createAtom.from(ElementEnum.PSEUDO_ATOM);
            atom.setAlias(string);
            return Optional.of(atom);
        }
        return ELEMENT_PROVIDER.resolveElementBySymbol(string).filter(
            element -> element.getAtomNature() == AtomNature.NATURAL
                || element.getAtomNature() == AtomNature.QUERY
        ).map(createAtom::from);
    }

    /**
     * Special codes are tried before the plain lookup. Only the branches that build an atom here
     * clear the label. The default branch leaves it, so there it becomes the alias.
     */
    private Optional<Atom> identifyAtomByAtomicNumber(ChemicalDocument document, ComponentFactory componentFactory) {
        if (null == atomicNumber) {
            return Optional.empty();
        }
        AtomCreator createAtom = getAtomCreatorFor(componentFactory);
        Atom atom;
        // Taken only when the label is exactly "X"; other labels fall through to the switch.
        if ('k' == atomicNumber && "X".equals(label)) {
            atom = createAtom.from(ElementEnum.ANY_HALOGEN);
        } else if ('l' <= atomicNumber && '\u0083' >= atomicNumber && AMINO_ACID_SYMBOLS.get((int) atomicNumber).equals(label)) {
            atom = createAtom.from(ElementEnum.PSEUDO_ATOM);
            alias = label;
        } else {
            switch (atomicNumber) {
                case 0x99:
                    atom = createAtom.from(ElementEnum.ANY_HALOGEN);
                    break;
                case 0x9A:
                    atom = createRGroupAtom(createAtom);
                    break;
                case 0x9F:
                    atom = createAtom.from(ElementEnum.POLYMER_ATOM);
                    break;
                case 0xA0:
                    atom = createAtom.from(ElementEnum.MODIFICATION_ATOM);
                    break;
                case 0x101:
                    atom = createAtom.from(ElementEnum.HETERO_ATOM);
                    break;
                case 0x102:
                    atom = createAtom.from(ElementEnum.ANY_ATOM);
                    break;
                case 0x103:
                    atom = createAtom.from(ElementEnum.STAR_ATOM);
                    break;
                case 0x10E:
                    atomListType = AtomListType.ANY_OF;
                    atom = createAtom.from(ElementEnum.LIST);
                    atom.setAtomList(new AtomList(atomListType, getAddedElements()));
                    break;
                case 0x10F:
                    atomListType = AtomListType.NONE_OF;
                    atom = createAtom.from(ElementEnum.LIST);
                    atom.setAtomList(new AtomList(atomListType, getAddedElements()));
                    break;
                // Makes no atom: it contracts the residue's group in the display and returns
                // empty, so resolution moves on to the alias. isContractedReplacer tests the same
                // code.
                case 0x110:
                    document.getDisplayProperties().getGroupDisplayProperties().contract(getSubSketch().getGroupOfResidue());
                    return Optional.empty();
                case 0x113:
                    atom = createRGroupAtom(createAtom);
                    break;
                default:
                    // Codes not listed above are looked up as plain atomic numbers; an unknown one
                    // gives empty.
                    return ELEMENT_PROVIDER.resolveElementByAtomicNumber(atomicNumber).map(createAtom::from);
            }
        }
        label = null;
        return Optional.of(atom);
    }

    /**
     * Runs after applyTo, since it bonds the new attachment atoms to this.atom.
     */
    @Override
    public void completeModel(ChemicalDocument document, ComponentFactory componentFactory, GraphicalElementFactory graphicalElementFactory, DataFactory dataFactory) {
        super.completeModel(document, componentFactory, graphicalElementFactory, dataFactory);
        SKCSubSketch parentSketch = ((SKCSubSketchHolder) getParent()).getSubSketch();
        for (Integer rGroupAttachmentPointOrderNumber : rGroupAttachmentPointOrderNumbers) {
            // Ids come from refId plus the order. Refs 7 and order 2 give atom "7_a2" and bond
            // "7_b2", so a repeated order would repeat the id.
            Atom attachmentAtom = componentFactory.createAtom(this.refId + "_a" + rGroupAttachmentPointOrderNumber, ElementEnum.RGROUP_ATTACHMENTPOINT);
            attachmentAtom.setRGroupAttachmentOrder(rGroupAttachmentPointOrderNumber);
            createAttachmentPointCoordinates(rGroupAttachmentPointOrderNumber, attachmentAtom);
            parentSketch.addAtom(attachmentAtom);
            Bond attachingBond = componentFactory.createBond(
                    this.refId + "_b" + rGroupAttachmentPointOrderNumber, this.atom, attachmentAtom, BondType.SINGLE
            );
            parentSketch.addBond(attachingBond);
        }
    }

    /**
     * Order 1 goes to the right and every other order to the left. An atom at (2, 0, 0) puts order
     * 1 at (3.54, 0, 0) and order 2 at (0.46, 0, 0).
     */
    private void createAttachmentPointCoordinates(Integer rGroupAttachmentPointOrderNumber, Atom attachmentAtom) {
        Point atomLocation = atom.getLocation();
        double x = atomLocation.getX(), y = atomLocation.getY(), z = atomLocation.getZ();
        if (1 == rGroupAttachmentPointOrderNumber) {
            x += CC_LENGTH;
        } else {
            x -= CC_LENGTH;
        }
        attachmentAtom.setLocation(new PointFactory().create(x, y, z));
    }

    /**
     * Needs the parent to be an SKCSpecifiedMol; its molecule is marked as an R-group root. The
     * ref is "R" when no number was read, otherwise e.g. "R2".
     */
    private Atom createRGroupAtom(AtomCreator createAtom) {
        ((SKCSpecifiedMol)getParent()).getMolecule().setMarkushRole(MarkushRole.RGROUP_ROOT);
        Atom result = createAtom.from(ElementEnum.RGROUP_ATOM);
        result.setRGroupRef(null == this.rGroupAtomRGroupNumber ? "R" : "R" + this.rGroupAtomRGroupNumber);
        return result;
    }

    private void applyAtomProperties() {
        // A label still set here did not resolve the atom, so it is shown as the alias instead.
        alias = (label != null) ? label : alias;
        if (null != alias) atom.setAlias(alias);
        if (null != atomValue) atom.setExtraLabel(atomValue);
        if (0 != charge) atom.setCharge(charge);
        // If getAtomicWeight returns 12.011 for carbon, rounding gives 12, so a stored offset of 1
        // sets isotope 13.
        if (null != isotope) atom.setIsotope(isotope + (int) Math.round(atom.getElement().getAtomicWeight()));
        if (null != radicalType) atom.setRadical(getRadicalCenter());
        if (null != valence) atom.setValence(valence);
        if (null != location) atom.setLocation(location);
        if (0 != atomMap) atom.setAtomMap(atomMap);
        applyQueries();
    }

    /**
     * All four are passed on even when null, so unset values are written as null.
     */
    private void applyQueries() {
        AtomQueries atomQueries = this.atom.getQueries();
        atomQueries.setUnsaturated(unsaturated);
        atomQueries.setRingBondCount(ringBondCount);
        atomQueries.setReactionStereoType(reactionStereoType);
        atomQueries.setSubstitutionCount(substitutionCount);
    }

    /**
     * Parses the label when present. "not [N, O]" is trimmed, loses "not", then its first and last
     * characters, leaving "N, O". That splits into N and O.
     */
    private Set<Element> getAddedElements() {
        if (null == label) return atomListElements;
        Set<Element> elements = new HashSet<>();
        String symbolList = label.trim();
        if (symbolList.toLowerCase().startsWith("not")) {
            symbolList = symbolList.substring(3).trim();
        }
        symbolList = symbolList.substring(1, symbolList.length() - 1);
        for (String symbol : symbolList.split(",")) {
            elements.add(this.elementEnumValueProvider.getElementForSymbol(symbol.trim()));
        }
        return elements;
    }

    private RadicalCenter getRadicalCenter() {
        switch (radicalType) {
            case NO_RADICAL: return RadicalCenter.NONE;
            case SINGLET_DIRADICAL: return RadicalCenter.DIVALENT_SINGLET;
            case MONORADICAL: return RadicalCenter.MONOVALENT;
            case TRIPLET_DIRADICAL: return RadicalCenter.DIVALENT_TRIPLET;
            default: throw new CodeShouldBeUnreachableException("Unknown radical type: " + radicalType.toString());
        }
    }

    public Atom getAtom() {
        return atom;
    }

    /**
     * Keys are the parent's children at each stored index; a bond index listed twice keeps only
     * the last entry.
     */
    Map<SKCSpecifiedBond, AttachmentItem> getCrossingBonds() {
        Map<SKCSpecifiedBond, AttachmentItem> result = new HashMap<>();
        for (CrossingBond crossingBond : crossingBonds) {
            SKCSpecifiedBond key =
                (SKCSpecifiedBond)getParent().getChildren().get(crossingBond.bondIndex);
            AttachmentItem value =
                new AttachmentItem(crossingBond.attachmentPoint, crossingBond.attachmentOrder);
            result.put(key, value);
        }
        return result;
    }

    public Optional<Point> getLocation() {
        return Optional.ofNullable(location);
    }

    /**
     * True only for the code that makes identifyAtomByAtomicNumber contract the residue group
     * instead of making an atom.
     */
    boolean isContractedReplacer() {
        return null != atomicNumber
            && '\u0110' == atomicNumber;
    }
}
