/*
 * Turns one parsed sketch atom record into a model atom. Setters called while parsing only collect
 * raw values: a code, label, alias, charge, isotope, list members, queries and crossing-bond
 * indexes. prepare creates an auxiliary residue molecule. applyTo then chooses the element (first
 * by label, then by code), corrects special alias and amino-acid cases, copies the stored
 * properties and queries onto the atom, and adds it to the parent sub-sketch. completeModel
 * afterwards adds bonded R-group attachment-point atoms. The parent must be an SKCSubSketchHolder;
 * the R-group path also casts it to SKCSpecifiedMol.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.importers.mdl.skc.internal.SKCPointFactory;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.elements.ElementEnumRetrieverService;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.geom.PointFactory;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.query.Quantity;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.QueryType;
import com.beldetia.noam.model.query.ReactionStereoType;
import com.beldetia.noam.utils.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;

public class SKCSpecifiedAtom extends SKCSubSketchHolder {
    /**
     * Horizontal offset used to place R-group attachment-point atoms to the right or left of this
     * atom.
     */
    private static final double CC_LENGTH = 1.54;

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedAtom.class);

    static final Map<Integer, String> AMINO_ACID_SYMBOLS = new HashMap<>();

    /**
     * Aliases that turn an atom identified as carbon into a homology-group atom labelled with the
     * alias.
     */
    private static final Set<String> HOMOLOGY_GROUP_ABBREVIATIONS = new HashSet<>(Arrays.asList(
            "ACH", "CYC", "CYH",
            "ABC", "ABH", "AYL", "AYH",
            "ALK", "ALH",
            "AEL", "AEH",
            "AHC", "AHH",
            "AOX", "AOH",
            "CBC", "CBH",
            "ARY", "ARH",

            "CAL", "CAH", "CEL", "CEH",
            "CHC", "CHH", "HAR", "HAH",

            "CXX", "CXH",

            "ACY"
            ));

    static {
        AMINO_ACID_SYMBOLS.put((int) 'l', "Gly");
        AMINO_ACID_SYMBOLS.put((int) 'm', "Ala");
        AMINO_ACID_SYMBOLS.put((int) 'n', "Val");
        AMINO_ACID_SYMBOLS.put((int) 'o', "Leu");
        AMINO_ACID_SYMBOLS.put((int) 'p', "Ile");
        AMINO_ACID_SYMBOLS.put((int) 'q', "Ser");
        AMINO_ACID_SYMBOLS.put((int) 'r', "Thr");
        AMINO_ACID_SYMBOLS.put((int) 's', "Asp");
        AMINO_ACID_SYMBOLS.put((int) 't', "Asn");
        AMINO_ACID_SYMBOLS.put((int) 'u', "Glu");
        AMINO_ACID_SYMBOLS.put((int) 'v', "Gln");
        AMINO_ACID_SYMBOLS.put((int) 'w', "Lys");
        AMINO_ACID_SYMBOLS.put((int) 'x', "Hyl");
        AMINO_ACID_SYMBOLS.put((int) 'y', "His");
        AMINO_ACID_SYMBOLS.put((int) 'z', "Arg");

        AMINO_ACID_SYMBOLS.put((int) '{', "Phe");
        AMINO_ACID_SYMBOLS.put((int) '|', "Tyr");
        AMINO_ACID_SYMBOLS.put((int) '}', "Trp");
        AMINO_ACID_SYMBOLS.put((int) '~', "Thy");

        AMINO_ACID_SYMBOLS.put((int) '\u007f', "Cys");
        AMINO_ACID_SYMBOLS.put((int) '\u0080', "Cst");
        AMINO_ACID_SYMBOLS.put((int) '\u0081', "Met");
        AMINO_ACID_SYMBOLS.put((int) '\u0082', "Pro");
        AMINO_ACID_SYMBOLS.put((int) '\u0083', "Hyp");

    }

    /**
     * Used to resolve atom-list members both from character codes and from symbols parsed out of
     * the label.
     */
    private final ElementEnumRetrieverService elementEnumRetrieverService;

    /**
     * Raw element code from the record; it stays null when no code was read, and the code lookup
     * is then skipped.
     */
    private Character atomicNumber = null;
    private String atomValue = null;

    private NOAMAtom atom;
    private String alias = null;
    private byte charge = 0;
    private Byte isotope = null;
    private RadicalType radicalType = null;
    private NOAMMolecule residue;
    private List<CrossingBond> crossingBonds = new ArrayList<>();
    /**
     * Zero means no mapping, and applyAtomProperties does not copy it.
     */
    private int atomMap = 0;

    public void setAtomMap(char atomMap) {
        this.atomMap = atomMap;
    }

    public void addQuery(ReactionStereoType reactionStereoType) {
        queries.add(new Query.Builder(reactionStereoType).build());
    }

    /**
     * Holds one bond that crosses out of this atom's residue: its index among the parent's
     * children and, once set, the inner atom and attachment order it connects to.
     */
    private class CrossingBond {
        private char bondIndex;

        private NOAMAtom attachmentPoint;
        private int attachmentOrder;

        private CrossingBond(char bondIndex) {
            this.bondIndex = bondIndex;
        }
    }

    /**
     * Queries gathered from setters and by createLastQueries; all of them are added to the atom at
     * the end of applyAtomProperties.
     */
    private Set<Query> queries = new HashSet<>();
    private AtomListSubType atomListSubType = AtomListSubType.NONE;
    private List<Element> atomListElements = new LinkedList<>();

    private Integer valence = null;
    private Point location = null;
    private Integer rGroupAtomRGroupNumber;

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

    public void markAsUnsaturated() {
        queries.add(new Query.Builder(QueryType.UNSATURATED).build());
    }

    /**
     * Each code is resolved through the retriever right away. These elements are used only when no
     * label is present; otherwise getAddedElements parses the label instead.
     */
    public void addAtomListElements(char[] atomicNumbers) {
        for (char atomicNumberChar : atomicNumbers) {
            atomListElements.add(elementEnumRetrieverService.getElementForAtomicNumber(atomicNumberChar));
        }
    }

    /**
     * Stores the point for applyAtomProperties and getLocation; completeModel reads the atom's own
     * location instead.
     */
    public void setLocation(float x, float y) {
        location = new SKCPointFactory().create(x, y);
    }

    /**
     * One entry per attachment point; completeModel creates one attachment atom and one single
     * bond for each entry.
     */
    private List<Integer> rGroupAttachmentPointOrderNumbers = new ArrayList<>();

    public void addRGroupAttachmentPoint(int order) {
        rGroupAttachmentPointOrderNumbers.add(order);
    }

    public void setRGroupAtomRGroupNumber(int rGroupNumber) {
        rGroupAtomRGroupNumber = rGroupNumber;
    }

    private String label = null;

    public void setLabel(String label) {
        this.label = label;
    }

    public static enum RadicalType {
        NO_RADICAL,
        SINGLET_DIRADICAL,
        MONORADICAL,
        TRIPLET_DIRADICAL;
    }

    public void setRadical(RadicalType radicalType) {
        this.radicalType = radicalType;
    }

    /**
     * A null quantity becomes an indefinite quantity through getQuantity.
     */
    public void addRingBondQuantity(Integer quantity) {
        queries.add(new Query.Builder(QueryType.RING_BOND_COUNT).withQuantity(getQuantity(quantity)).build());
    }

    public void addSubstitutionQuantity(Integer quantity) {
        queries.add(new Query.Builder(QueryType.SUBSTITUTION_COUNT).withQuantity(getQuantity(quantity)).build());
    }

    /**
     * Depends on residue, so prepare must have run before this call.
     */
    public void markAsSubSketch() {
        initSubSketch(getParentMolecule(), residue);
    }

    private NOAMMolecule getParentMolecule() {
        return ((SKCSubSketchHolder) getParent()).getSubSketch().getMolecule();
    }

    /**
     * Indexes are kept in the given order; setCrossingBondAttachmentPoints later refers to these
     * bonds by their position in this list.
     */
    public void setCrossingBondIndexes(char[] attachedBondIndexes) {
        for (char attachedBondIndex : attachedBondIndexes) {
            crossingBonds.add(new CrossingBond(attachedBondIndex));
        }
    }

    static class CrossingBondUpdate {
        NOAMAtom attachmentPoint;
        int attachmentOrder;
        int crossingBondIndex;
    }

    /**
     * Each update names a crossing bond by its position in crossingBonds and fills in that bond's
     * attachment data. The size check is only enforced when assertions are enabled, and a position
     * outside the list throws IndexOutOfBoundsException.
     */
    void setCrossingBondAttachmentPoints(List<CrossingBondUpdate> crossingBondUpdates) {
        assert crossingBondUpdates.size() == crossingBonds.size();
        crossingBondUpdates
                .forEach(update -> {
                    CrossingBond crossingBond = crossingBonds.get(update.crossingBondIndex);
                    crossingBond.attachmentPoint = update.attachmentPoint;
                    crossingBond.attachmentOrder = update.attachmentOrder;
                });
    }

    public static enum AtomListSubType {
        NONE,
        ATOM_LIST,
        NOT_ATOM_LIST;
    }

    public void setValence(Integer valence) {
        this.valence = valence;
    }

    /**
     * Uses a new retriever; the other constructor lets the caller supply one.
     */
    SKCSpecifiedAtom(byte tagId, SKCObject parent, int refId) {
        this(tagId, parent, refId, new ElementEnumRetrieverService());
    }

    SKCSpecifiedAtom(byte tagId, SKCObject parent, int refId, ElementEnumRetrieverService elementEnumRetrieverService) {
        super(tagId, parent, refId);

        this.elementEnumRetrieverService = elementEnumRetrieverService;
    }

    @Override
    public void prepare(NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        // The residue is named after refId and tied to the parent molecule; it later becomes the
        // molecule of this atom's sub-sketch.
        residue = componentFactory.createAuxiliaryMolecule(String.valueOf(refId), NOAMComponentFactory.ReasonToCreate.RESIDUE_ATOM, getParentMolecule());
    }

    @Override
    public void applyTo(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        SKCSubSketch parentSketch = ((SKCSubSketchHolder) getParent()).getSubSketch();

        // Order matters: the special-case step needs the atom chosen here, properties are copied
        // onto that final atom, and only then is it added to the sketch.
        identifyAtom(document, componentFactory);
        handleIrregularIdentificationCases(componentFactory);
        applyAtomProperties();
        setAtomDisplayProperties(document.getDisplayProperties().getAtomDisplayProperties());

        parentSketch.addAtom(atom);
    }

    /**
     * Runs after identifyAtom and may replace the atom or move the alias into label. Example: a
     * carbon with alias "ALK" becomes a homology-group atom labelled "ALK", and its alias is
     * cleared so applyAtomProperties does not set it.
     */
    private void handleIrregularIdentificationCases(NOAMComponentFactory componentFactory) {
        if (
                ElementEnum.CARBON.equals(atom.getElement())
                        && HOMOLOGY_GROUP_ABBREVIATIONS.contains(alias)
        ) {
            atom = componentFactory.createAtom(String.valueOf(refId), ElementEnum.HOMOLOGY_GROUP);

            atom.overrideLabel(alias);
            label = alias;
            alias = null;
        }
        // Matches the alias against non-empty symbols of query-type elements. After the homology
        // branch the alias is null and the atom is no longer carbon, so this branch cannot also
        // fire.
        Optional<ElementEnum> queryAtomElement = Arrays.stream(ElementEnum.values())
                .filter(element -> AtomNature.QUERY == element.getAtomNature())
                .filter(element -> !"".equals(element.getSymbol()))
                .filter(element -> element.getSymbol().equals(alias)).findFirst();
        if (ElementEnum.CARBON.equals(atom.getElement())
                && queryAtomElement.isPresent()) {
            atom = componentFactory.createAtom(String.valueOf(refId), queryAtomElement.get());
            label = alias;
            alias = null;
        }

        // The amino-acid label comes from the record's label, which
        // tryToIdentifyAtomByAtomicNumber has already checked against AMINO_ACID_SYMBOLS.
        if (ElementEnum.AMINOACID.equals(atom.getElement())) {
            atom.overrideLabel(label);
            alias = null; // or else we will override the label once more...
        }
    }

    /**
     * Colour is always applied. The font is customised only when a fontStyle was parsed; switching
     * on the individual font first is what makes getAtomFont return a value.
     */
    private void setAtomDisplayProperties(AtomDisplayProperties dp) {
        dp.setAtomColor(atom, getColor());
        if (null != fontStyle) {
            dp.toggleIndividualAtomFont(atom, true);
            fontStyle.appendToWrapper(dp.getAtomFont(atom).orElseThrow(() -> new CodeShouldBeUnreachableException("AtomDisplayProperties implementation violates general contract")));
        }
    }


    /**
     * Both lookups always run, so side effects of the code path, such as setting the list subtype
     * or the Markush role, happen even when the label result is chosen.
     */
    private void identifyAtom(NOAMChemicalDocument document, NOAMComponentFactory componentFactory) {

        Optional<NOAMAtom> byLabel = tryToIdentifyAtomByLabel(componentFactory);
        Optional<NOAMAtom> byAtomicNumber = tryToIdentifyAtomByAtomicNumber(document, componentFactory);

        if (byLabel.isPresent()) {
            atom = byLabel.get();
        } else {
            // With no usable code the atom defaults to carbon. A label that differs from the
            // chosen atom's label is kept as its alias, replacing any alias that was already
            // parsed.
            atom = byAtomicNumber.orElse(componentFactory.createAtom(String.valueOf(refId), ElementEnum.CARBON));
            if (null != label && !label.equals(atom.getLabel())) {
                if (null != alias) {
                    LOGGER.warn("Overriding alias \"{}\" with label \"{}\" in atom (refId={}).",
                            alias, label, refId
                    );
                }
                alias = label;
            }
        }
    }

    /**
     * Wraps atom creation so every branch returns an Optional and the default branch can use
     * flatMap. The result is never empty.
     */
    private AtomCreator getAtomCreatorFor(NOAMComponentFactory componentFactory) {
        return (element) -> Optional.of(componentFactory.createAtom(String.valueOf(refId), element));
    }

    @FunctionalInterface
    private interface AtomCreator {
        Optional<NOAMAtom> from(Element element);
    }

    private Optional<NOAMAtom> tryToIdentifyAtomByAtomicNumber(NOAMChemicalDocument document, NOAMComponentFactory componentFactory) {
        if (null == atomicNumber) {
            return Optional.empty();
        }

        AtomCreator createAtom = getAtomCreatorFor(componentFactory);


        // Example: code 'l' with label "Gly" matches the table entry and yields an amino-acid
        // atom. A code in the range whose label differs falls through to the switch.
        if ('k' == atomicNumber && "X".equals(label)) {
            return createAtom.from(ElementEnum.ANY_HALOGEN);
        } else if ('l' <= atomicNumber && '\u0083' >= atomicNumber && AMINO_ACID_SYMBOLS.get((int) atomicNumber).equals(label)) {
            return createAtom.from(ElementEnum.AMINOACID);
        }

        switch (atomicNumber) {
            case '\u009F':
                return createAtom.from(ElementEnum.POLYMER_ATOM);
            case '\u009a':  // RGroup node
            case '\u0113':
                return createRGroupAtom(createAtom);
            // This code makes the atom the contracted form of the residue's group;
            // isContractedReplacer tests for the same code.
            case '\u0110':
                return Optional.of(
                        document.getDisplayProperties().getGroupDisplayProperties()
                                .contract(
                                        getSubSketch().getGroupOfResidue(), String.valueOf(refId)
                                )
                );
            case '\u0102':  // Any;
                return createAtom.from(ElementEnum.ANY_ATOM);
            case '\u0099':  // Halo;
                return createAtom.from(ElementEnum.ANY_HALOGEN);
            case '\u0101':  // Hetero;
                return createAtom.from(ElementEnum.HETERO_ATOM);
            case '\u00A0':  // Mod;
                return createAtom.from(ElementEnum.MODIFICATION_ATOM);
            case '\u0103':  // Star;
                return createAtom.from(ElementEnum.STAR_ATOM);
            // The list subtype is recorded here so createLastQueries can add the matching any-of
            // or none-of query.
            case '\u010E':  // AtomList, positive;
                this.atomListSubType = AtomListSubType.ATOM_LIST;
                return createAtom.from(ElementEnum.LIST);
            case '\u010F':  // AtomList, negative;
                this.atomListSubType = AtomListSubType.NOT_ATOM_LIST;
                return createAtom.from(ElementEnum.LIST);
            default:
                // Any other code is treated as an atomic number among natural elements; an unknown
                // number gives an empty result, and identifyAtom then falls back to carbon.
                return Arrays.stream(ElementEnum.values())
                        .filter(element -> AtomNature.NATURAL == element.getAtomNature())
                        .filter(element -> atomicNumber == element.getAtomicNumber())
                        .findFirst()
                        .flatMap(createAtom::from);
        }

    }

    private Optional<NOAMAtom> tryToIdentifyAtomByLabel(NOAMComponentFactory componentFactory) {
        if (null == label) {
            return Optional.empty();
        }

        AtomCreator createAtom = getAtomCreatorFor(componentFactory);

        // A bracket marks an atom list, and a case-insensitive "not" prefix makes it negative. For
        // example, "NOT[N,O]" gives NOT_ATOM_LIST.
        if (label.contains("[")) {
            atomListSubType = label.substring(0, 3).equalsIgnoreCase("not") ? AtomListSubType.NOT_ATOM_LIST : AtomListSubType.ATOM_LIST;
            return createAtom.from(ElementEnum.LIST);
        }
        // Otherwise the label must equal a natural element's symbol exactly; no match leaves the
        // choice to the code lookup.
        return Arrays.stream(ElementEnum.values())
                .filter(element -> AtomNature.NATURAL == element.getAtomNature())
                .filter(element -> element.getSymbol().equals(label))
                .findFirst()
                .flatMap(createAtom::from);
    }

    @Override
    public void completeModel(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        // Runs after applyTo, because it needs the final atom and its location.
        super.completeModel(document, componentFactory, graphicalElementFactory);
        SKCSubSketch parentSketch = ((SKCSubSketchHolder) getParent()).getSubSketch();

        for (Integer rGroupAttachmentPointOrderNumber : rGroupAttachmentPointOrderNumbers) {
            // Ids derive from refId and the order number; for example refId 7 with order 2 gives
            // atom "7_a2" and bond "7_b2".
            NOAMAtom attachmentAtom = componentFactory.createAtom(refId + "_a" + rGroupAttachmentPointOrderNumber, ElementEnum.RGROUP_ATTACHMENTPOINT);
            attachmentAtom.setRGroupAttachmentOrder(rGroupAttachmentPointOrderNumber);
            createAttachmentPointCoordinates(rGroupAttachmentPointOrderNumber, attachmentAtom);
            parentSketch.addAtom(attachmentAtom);

            NOAMBond attachingBond = componentFactory.createBond(refId + "_b" + rGroupAttachmentPointOrderNumber, atom, attachmentAtom, BondType.SINGLE);
            parentSketch.addBond(attachingBond);
        }
    }

    /**
     * Order 1 is placed to the right and every other order to the left. Example: an atom at (2, 3,
     * 0) gives (3.54, 3, 0) for order 1 and (0.46, 3, 0) for order 2.
     */
    private void createAttachmentPointCoordinates(Integer rGroupAttachmentPointOrderNumber, NOAMAtom attachmentAtom) {
        Point atomLocation = atom.getLocation();
        double x = atomLocation.getX();
        double y = atomLocation.getY();
        double z = atomLocation.getZ();
        if (rGroupAttachmentPointOrderNumber == 1) {
            x += CC_LENGTH;
        } else {
            x -= CC_LENGTH;
        }
        attachmentAtom.setLocation(new PointFactory().create(x, y, z));
    }

    /**
     * Also marks the parent molecule as an R-group root. The label is "R" when no group number was
     * set, or, for example, "R3" for number 3.
     */
    private Optional<NOAMAtom> createRGroupAtom(AtomCreator createAtom) {
        ((SKCSpecifiedMol) getParent()).getMolecule().setMarkushRole(MarkushRole.RGROUP_ROOT);
        Optional<NOAMAtom> result = createAtom.from(ElementEnum.RGROUP_ATOM);
        result.orElseThrow(NoSuchElementException::new).overrideLabel(
                null == rGroupAtomRGroupNumber ? "R" : ("R" + rGroupAtomRGroupNumber)
        );
        return result;
    }

    /**
     * Each property is copied only when it was parsed. A zero charge or zero map is treated as
     * absent, so a charge cannot be explicitly reset to zero here.
     */
    private void applyAtomProperties() {
        if (null != alias) {
            atom.setAlias(alias);
        }
        if (null != atomValue) {
            atom.setExtraLabel(atomValue);
        }
        if (0 != charge) {
            atom.setCharge(charge);
        }
        if (null != isotope) {
            // The stored isotope is an offset from the element's rounded atomic weight. For
            // example, if the weight is 12.011, an offset of 1 gives 13.
            atom.setIsotope(isotope + (int) Math.round(atom.getElement().getAtomicWeight()));
        }
        if (null != radicalType) {
            atom.setRadical(getRadicalCenter());
        }
        if (null != valence) {
            atom.setValence(valence);
        }
        if (null != location) {
            atom.setLocation(location);
        }
        if (0 != atomMap) {
            atom.setAtomMap(atomMap);
        }

        // List queries must be built before the loop below, or they would never reach the atom.
        createLastQueries();
        queries.forEach(atom::addQuery);
    }

    private void createLastQueries() {
        switch (atomListSubType) {
            case ATOM_LIST:
                queries.add(new Query.Builder(QueryType.ATOM_LIST_ANY_OF).withAtoms(getAddedElements()).build());
                break;
            case NOT_ATOM_LIST:
                queries.add(new Query.Builder(QueryType.ATOM_LIST_NONE_OF).withAtoms(getAddedElements()).build());
                break;
            default:
                break;
        }
    }

    /**
     * Without a label the elements collected from codes are used. With a label, the text inside
     * the brackets is split on commas. Example: " not[N, O] " becomes "[N, O]", then "N, O",
     * giving N and O. The HashSet drops repeated symbols.
     */
    private Collection<Element> getAddedElements() {
        if (null == label) {
            return atomListElements;
        } else {
            Collection<Element> elements = new HashSet<>();
            String symbolList = label.trim();
            if (symbolList.toLowerCase().startsWith("not")) {
                symbolList = symbolList.substring(3).trim();
            }
            symbolList = symbolList.substring(1, symbolList.length() - 1);
            for (String symbol : symbolList.split(",")) {
                elements.add(elementEnumRetrieverService.getElementForSymbol(symbol.trim()));
            }
            return elements;
        }
    }

    /**
     * A null count means the record gave no definite number.
     */
    private Quantity getQuantity(Integer q) {
        if (null == q) {
            return Quantity.ofIndefinit();
        } else {
            return Quantity.of(q);
        }
    }

    private RadicalCenter getRadicalCenter() {
        switch (radicalType) {
            case NO_RADICAL:
                return RadicalCenter.NONE;
            case TRIPLET_DIRADICAL:
                return RadicalCenter.DIVALENT_TRIPLET;
            case SINGLET_DIRADICAL:
                return RadicalCenter.DIVALENT_SINGLET;
            case MONORADICAL:
                return RadicalCenter.MONOVALENT;
            default:
                throw new CodeShouldBeUnreachableException("Unknown radical type: " + radicalType.toString());
        }
    }

    /**
     * Null until applyTo has run; after that, the final atom chosen by identification and its
     * corrections.
     */
    public NOAMAtom getAtom() {
        return atom;
    }

    /**
     * Resolves each stored index against the parent's children, so every index must point at an
     * SKCSpecifiedBond or the cast fails. Two entries with the same index share one key, and the
     * later one wins. Attachment data is null and 0 until setCrossingBondAttachmentPoints runs.
     */
    Map<SKCSpecifiedBond, Pair<NOAMAtom, Integer>> getCrossingBonds() {
        Map<SKCSpecifiedBond, Pair<NOAMAtom, Integer>> result = new HashMap<>();
        for (CrossingBond crossingBond : crossingBonds) {
            SKCSpecifiedBond bond = (SKCSpecifiedBond) getParent().getChildren().get(crossingBond.bondIndex);
            result.put(bond, Pair.of(crossingBond.attachmentPoint, crossingBond.attachmentOrder));
        }

        return result;
    }

    public Optional<Point> getLocation() {
        return Optional.ofNullable(location);
    }

    /**
     * True only for the code that tryToIdentifyAtomByAtomicNumber turns into a contracted group.
     */
    boolean isContractedReplacer() {
        return null != atomicNumber && '\u0110' == atomicNumber;
    }
}
