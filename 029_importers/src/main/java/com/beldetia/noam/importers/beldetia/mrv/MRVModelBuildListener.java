/*
 * Walks an MRV parse tree as an ANTLR listener and builds the chemical document model from it:
 * molecules, substructure groups, reactions, a Markush structure with R definitions and R logic,
 * and graphical elements such as shapes, brackets, arrows, text boxes, radicals and lone pairs.
 * Atom and bond attributes are first gathered into per-element property entries during the walk
 * and turned into model atoms and bonds when the enclosing array element closes. Bonds that those
 * arrays hand back as crossing bonds are deferred and created only when the root rule exits, after
 * attachment-point tags have redirected their ends. Mutable fields hold the current molecule, its
 * parent, the current reaction, R group, shape container and position builder, so each handler
 * relies on the enter/exit order of the walk. On exit of the root rule the collected R definitions
 * and R logic are added to the Markush structure before the crossing bonds are resolved.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.generative.grammars.MRVParser;
import com.beldetia.noam.generative.grammars.MRVParser.*;
import com.beldetia.noam.generative.grammars.MRVParserBaseListener;
import com.beldetia.noam.generative.grammars.MRVTextBoxLexer;
import com.beldetia.noam.generative.grammars.MRVTextBoxParser;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.GroupNature;
import com.beldetia.noam.model.LinkAtom;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.MoleculeNature;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMExtraPropertyContainer;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.NOAMReaction;
import com.beldetia.noam.model.ReactionComponent;
import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.data.AttachedData;
import com.beldetia.noam.model.data.AttachedDataContext;
import com.beldetia.noam.model.data.PositionType;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.display.GroupDisplayProperties;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.exceptions.IncompleteStructureException;
import com.beldetia.noam.model.exceptions.MissingTargetException;
import com.beldetia.noam.model.geom.Arc2D;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.geom.PointFactory;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.NOAMArrow;
import com.beldetia.noam.model.graphical.NOAMBracket;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMShape;
import com.beldetia.noam.model.graphical.NOAMTextBox;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.markush.RLogic;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.QueryType;
import com.beldetia.noam.model.text.FormattedText;
import com.beldetia.noam.model.utility.GeomUtilities;
import com.beldetia.noam.utils.Pair;
import com.beldetia.noam.utils.StringUtils;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RuleContext;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

/**
 * A listener for the generated ANTLR/MRV parser that uses the parsed contents to create the model.
 */
class MRVModelBuildListener extends MRVParserBaseListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(MRVModelBuildListener.class);

    /**
     * Scale factor applied to shape line thickness and, divided by CC_LENGTH, to bond-set
     * thickness; for example a bond-set value of 0.1 becomes 0.1 * 28 / 1.54, about 1.82.
     */
    private static final double MRV_THICKNESS_TO_PT = 28;
    /**
     * Scale factor for arrow head and tail lengths; a head length of 0.25 becomes 7.0.
     */
    private static final double MRV_LENGTH_TO_PT = 28;
    /**
     * Scale factor for arrow head and tail widths, applied the same way as the length factor.
     */
    private static final double MRV_WIDTH_TO_PT = 28;
    /**
     * Divisor used only for bond-set thickness, on top of MRV_THICKNESS_TO_PT.
     */
    private static final double CC_LENGTH = 1.54;

    private static final double DEFAULT_SCALE = 28;

    /**
     * Reference id of the single Markush structure that addMarkush creates; a second structure
     * with this id would clash in the document.
     */
    private static final String REF_ID_FOR_MARKUSH = "Markush";

    private final NOAMChemicalDocument document;

    private final AtomDisplayProperties atomDisplayProperties;
    private final GroupDisplayProperties groupDisplayProperties;
    private final NOAMComponentFactory componentFactory;
    private final NOAMGraphicalElementFactory graphicalElementFactory;

    /**
     * Applies each parsed MProp name/value/type triple to the same document this listener fills.
     */
    private final MPropApplier mProp;

    /**
     * Molecule or substructure group that currently receives atoms, bonds, properties and
     * attachment points; null while inside a multicenter child, whose contents are then skipped by
     * exitMolecule.
     */
    private NOAMMolecule molecule;
    /**
     * Set in exitMoleculeOpen to the molecule current at that moment, so for a nested group it is
     * the enclosing molecule; exitMolecule and exitRgroup restore molecule from it.
     */
    private NOAMMolecule parentMolecule;

    /**
     * True only between enter and exit of an atom array attribute; passed to atomData so a value
     * is treated as an ordered list over entries rather than a value for the last entry.
     */
    private boolean splitValueList;
    
    /**
     * Per-atom property entries of the molecule being parsed; cleared at each molecule open.
     */
    private final MRVElementData<AtomProperties> atomData = new MRVElementData<>(AtomProperties::new);
    /**
     * Bond-set display settings keyed by set number; filled from bondSetRGB and
     * bondSetLineThickness and shared with every BondProperties entry created below.
     */
    private final Map<Integer, BondSetProperties> bondSets = new HashMap<>();
    /**
     * Per-bond property entries; each new entry is built with the shared bondSets map so it can
     * look up its set's display values.
     */
    private final MRVElementData<BondProperties> bondData = new MRVElementData<>(
            () -> new BondProperties(bondSets));
    
    /**
     * Stack of convention sets: one pushed per bond, per bond stereo and per scalar, so a
     * convention lands in the set of its innermost enclosing element.
     */
    private Deque<Set<String>> conventions = new LinkedList<>();
    /**
     * Stack of convention-value sets, pushed and popped only around bond stereo elements.
     */
    private Deque<Set<String>> conventionValues = new LinkedList<>();

    /**
     * Counter for generated molecule ids "m0", "m1", ...; shared by no-structure elements and
     * molecules without an id attribute.
     */
    private int moleculeIndex;
    private String moleculeId;
    private String moleculeName;

    /**
     * Child molecule ids of the molecule being opened mapped to their group nature; exitSgroupRef
     * uses it to tag atoms with the nature of the group they reference.
     */
    private Map<String, GroupNature> childGroups = new HashMap<>();
    /**
     * Bond entries handed back by exitBondArray; created as bonds only in processCrossingBonds
     * after the whole input is walked.
     */
    private List<BondProperties> crossingBondList;
    /**
     * Center atom ref of each MulticenterSgroup child mapped to the atom refs it spans; passed to
     * the atom and bond builders.
     */
    private Map<String, String[]> multicenterAtomRefs = new HashMap<>();
    /**
     * Ids of MulticenterSgroup children; when such a child is opened the current molecule is set
     * to null so its contents are not built as a group.
     */
    private Set<String> nonGroupCategoryIds = new HashSet<>();
    /**
     * One list of correspondence bond ref ids per open molecule; pushed in enterMoleculeOpen and
     * popped in exitMolecule so nesting keeps each molecule's list apart.
     */
    private Deque<List<String>> correspondenceBondRefIdsOfMolecules = new LinkedList<>();

    private int reactionIndex;
    private NOAMReaction reaction;

    /**
     * Non-null only inside an MElectronContainer; exitRadical checks it to tell electron radicals
     * from atom radicals.
     */
    private List<MElectron> currentElectronContainer;

    /**
     * Shape being built; a text box container is assigned here too, so shared shape handlers fill
     * both views of it.
     */
    private ShapeContainer currentShapeContainer;
    private TextBoxContainer currentTextBoxContainer;

    /**
     * R-group name such as "R1" mapped to its definition; keys come from getRGroupName.
     */
    private Map<String, RDefinition> rDefinitionMap;
    /**
     * Set by exitRgroupId and cleared by exitRgroup; addMolecule uses it to pick the definition an
     * R-group member belongs to.
     */
    private String currentRGroupName;
    /**
     * Created lazily by addMarkush once R definitions exist or an R-group root is seen; stays null
     * for documents without R groups.
     */
    private NOAMMarkushStructure markush;

    /**
     * Builder for the one R logic of the current R group; created on the first AddRLogic and built
     * and cleared in exitRgroup.
     */
    private RLogic.Builder rLogicBuilder;
    private Set<RLogic> rLogics;

    /**
     * Replaced in enterMoleculeOpen and filled by field name, data, context and placement handlers
     * before the molecule open exits.
     */
    private AttachedData attachedData;
    /**
     * Shared by molecule, no-structure and MPoint handlers; exitX, exitY and exitZ write into
     * whichever builder was last reset.
     */
    private PointBuilder positionBuilder;

    /**
     * Creates a new model builder for a document.
     *
     * @param document the document to create the model in
     * @param componentFactory a component factory
     * @param graphicalElementFactory a graphical element factory
     */
    MRVModelBuildListener(
            NOAMChemicalDocument document,
            NOAMComponentFactory componentFactory,
            NOAMGraphicalElementFactory graphicalElementFactory) {
        this.document = document;
        final DisplayProperties displayProperties = document.getDisplayProperties();
        this.atomDisplayProperties = displayProperties.getAtomDisplayProperties();
        this.groupDisplayProperties = displayProperties.getGroupDisplayProperties();
        this.componentFactory = componentFactory;
        this.graphicalElementFactory = graphicalElementFactory;
        // The applier writes into the same document this listener fills.
        this.mProp = new MPropApplier(document);
        this.splitValueList = false;
        this.moleculeIndex = 0;
        this.currentElectronContainer = null;
        this.rDefinitionMap = new HashMap<>();
        this.rLogics = new HashSet<>();

        // Font setup
        this.atomDisplayProperties.toggleLabelFont(true);
        // The label font is switched on first so that the size of 11 can be applied when
        // getLabelFont yields a font; if it yields none, no size is set.
        this.atomDisplayProperties.getLabelFont().ifPresent(labelFont -> labelFont.setSize(11));
    }

    /**
     * Resets per-input counters and the crossing-bond list at the start of the root rule, so
     * generated ids restart at "m0" and "re0".
     */
    @Override
    public void enterS(MRVParser.SContext ctx) {
        this.moleculeIndex = 0;
        this.crossingBondList = new LinkedList<>();
        this.reactionIndex = 0;
        this.reaction = null;
    }

    /**
     * Definitions are added before R logic, whose targets must already be known to the Markush
     * structure, and crossing bonds are resolved last, when every group has all its atoms; markush
     * must already exist if any R definition or R logic was collected.
     */
    @Override
    public void exitS(MRVParser.SContext ctx) {        
        addRDefinitions();
        addRLogics();

        processCrossingBonds();
    }

    /**
     * Each definition without alternatives gets an empty placeholder molecule named after it, for
     * example "R2_0", before being added; a duplicate name aborts the import with an
     * IllegalStateException.
     */
    private void addRDefinitions() {
        for (RDefinition rDefinition : rDefinitionMap.values()) {
            if (rDefinition.getAlternatives().isEmpty()) {
                //mol must be set as the rdefinition alternative to be able to look up atoms inside it
                //even if the parser didn't set a particular mol. It should be different from the other added
                // members of the mol collection and that why referenceId is set to the name of the rDef plus "_0"
                rDefinition.addAlternative(componentFactory.createEmptyMolecule(rDefinition.getName() + "_0"));
            }
            try {
                markush.addRDefinition(rDefinition);
            } catch (IdentifierNotUniqueException e) {
                throw new IllegalStateException(String.format("RGroup names are not unique in source. %s is used multiple times.", rDefinition.getName()), e);
            } catch (IncompleteStructureException e) {
                throw new CodeShouldBeUnreachableException(e);
            }
        }
    }

    /**
     * Adds every collected R logic to the Markush structure; a missing target is reported as
     * unreachable.
     */
    private void addRLogics() {
        for (RLogic rLogic : rLogics) {
            try {
                markush.addRLogic(rLogic);
            } catch (MissingTargetException e) {
                throw new CodeShouldBeUnreachableException(e);
            }
        }
    }

    /**
     * Creates each deferred bond in the current molecule: both ends are looked up by reference id
     * among its atoms, a missing atom throws NoSuchElementException, and ends that
     * exitAttachmentpointTag tagged with a group get an attachment point on that group for the new
     * bond.
     */
    private void processCrossingBonds() {
        for (BondProperties crossing : crossingBondList) {
            NOAMAtom start = molecule.getAtoms().stream()
                    .filter(x -> x.getReferenceId().equals(crossing.getStartRefId()))
                    .findAny().orElseThrow(NoSuchElementException::new);
            NOAMAtom end = molecule.getAtoms().stream()
                    .filter(x -> x.getReferenceId().equals(crossing.getEndRefId()))
                    .findAny().orElseThrow(NoSuchElementException::new);

            NOAMBond bond = componentFactory.createBond(
                    crossing.getRefId(),
                    start,
                    end,
                    crossing.getBondType()
                    );
            molecule.addBond(bond);

            if (null != crossing.getStartGroupRefId()) {
                molecule.findGroup(crossing.getStartGroupRefId()).orElseThrow(NoSuchElementException::new)
                        .addAttachmentPoint(crossing.getStartAttachmentOrder(), start, bond);
            }

            if (null != crossing.getEndGroupRefId()) {
                molecule.findGroup(crossing.getEndGroupRefId()).orElseThrow(NoSuchElementException::new)
                        .addAttachmentPoint(crossing.getEndAttachmentOrder(), end, bond);
            }
        }
    }

    /**
     * Parses "key:value" pairs such as "1:a,2:b" and stores each colour on its bond set, reusing
     * an existing set so colour and thickness for the same key end up in one entry.
     */
    @Override
    public void enterBondSetRGB(MRVParser.BondSetRGBContext ctx) {
        for (Pair<Integer, String> bondSetRGBKeyValue : parseSetDef(ctx.value().valueBody().getText(),
                "bondSetRGB")) {
            Integer key = bondSetRGBKeyValue.getKey();
            String value = bondSetRGBKeyValue.getValue();
            BondDisplayProperties bdp = document.getDisplayProperties().getBondDisplayProperties();
            BondSetProperties current = bondSets.getOrDefault(key, new BondSetProperties(bdp, key));
            current.setBondSetRGB(value);
            bondSets.put(key, current);
        }
    }

    /**
     * Each thickness is parsed and scaled (0.1 becomes about 1.82); an unparsable value is logged
     * and only that pair is skipped.
     */
    @Override
    public void enterBondSetLineThickness(MRVParser.BondSetLineThicknessContext ctx) {
        for (Pair<Integer, String> bondSetLineThicknessKeyValue : parseSetDef(ctx.value().valueBody().getText(),
                "bondSetLineThickness")) {
            Integer key = bondSetLineThicknessKeyValue.getKey();
            String value = bondSetLineThicknessKeyValue.getValue();
            try {
                double thicknessToSet = Double.parseDouble(value);
                BondDisplayProperties bdp = document.getDisplayProperties().getBondDisplayProperties();
                BondSetProperties current = bondSets.getOrDefault(key, new BondSetProperties(bdp, key));

                thicknessToSet = thicknessToSet * MRV_THICKNESS_TO_PT / CC_LENGTH;
                current.setThickness(thicknessToSet);
                bondSets.put(key, current);
            } catch (NullPointerException | NumberFormatException e) {
                LOGGER.warn("Bond thickness for set {} is skipped. Unaccepted value = {}.", key, value);
            }
        }
    }

    /**
     * Splits on commas; each part must contain a colon, the integer before the first colon is the
     * key and the rest after it is the value. For "1:0.2,x:3,4" only (1, "0.2") is returned and
     * the other two parts are logged; keys with spaces fail Integer.parseInt and are dropped too.
     */
    private List<Pair<Integer, String>> parseSetDef(String setDefString, String callLocationForLogging) {
        List<Pair<Integer, String>> result = new LinkedList<>();
        for (String setDefStringPart : setDefString.split(",")) {
            boolean partSuccesfullyAddedToResult = true;
            try {
                int colonPos = setDefStringPart.indexOf(':');
                partSuccesfullyAddedToResult = -1 < colonPos;
                if (partSuccesfullyAddedToResult) {
                    int key = Integer.parseInt(setDefStringPart.substring(0, colonPos));
                    String value = setDefStringPart.substring(colonPos + 1);
                    result.add(Pair.of(key, value));
                }
            } catch (NumberFormatException e) {
                    partSuccesfullyAddedToResult = false;
            }
            if (!partSuccesfullyAddedToResult){
                LOGGER.warn("Illegal set definition part: '{}' this part is not taken into account for {}",
                        setDefStringPart, callLocationForLogging);
            }
        }
        return result;
    }

    /**
     * Uses the first name and value attributes; the data type is optional and passed as null when
     * absent.
     */
    @Override
    public void exitMProp(MRVParser.MPropContext ctx) {
        String name = ctx.name(0).value().valueBody().getText();
        String value = ctx.valueAttribute(0).value().valueBody().getText();
        String type = null;
        if (!ctx.dataType().isEmpty()) {
            type = ctx.dataType(0).value().valueBody().getText();
        }
        mProp.apply(name, value, type);
    }

    /**
     * Runs on entry, before the R-group children are walked, so every declared R group has a
     * definition in rDefinitionMap by the time its molecules are opened and the Markush check in
     * exitMoleculeOpen sees a non-empty map. A non-integer id throws NumberFormatException, and a
     * repeated id replaces the earlier definition with a new one.
     */
    @Override
    public void enterMChemicalStructChildren(MRVParser.MChemicalStructChildrenContext ctx) {
        ctx.rgroup().stream()
                .map(MRVParser.RgroupContext::rgroupOpen)
                .flatMap(rgroupOpenContext -> rgroupOpenContext.rgroupAttribute().stream())
                .filter(Objects::nonNull)
                .map(MRVParser.RgroupAttributeContext::rgroupId)
                .filter(Objects::nonNull)
                .map(MRVParser.RgroupIdContext::value)
                .map(MRVParser.ValueContext::valueBody)
                .map(RuleContext::getText)
                .map(Integer::parseInt)
                .map(this::getRGroupName)
                .filter(StringUtils::isNotEmpty)
                .forEach(rGroupName -> {
                    RDefinition definition = rDefinitionMap.put(rGroupName, new RDefinition(rGroupName));
                });
    }

    @Override
    public void exitRgroupId(MRVParser.RgroupIdContext ctx) {
        // The numeric id becomes the name used as key, for example 3 gives "R3".
        int id = Integer.parseInt(ctx.value().valueBody().getText());
        this.currentRGroupName = getRGroupName(id);
    }

    @Override
    public void enterAddRLogic(MRVParser.AddRLogicContext ctx) {
        // Only one builder is kept per R group; a second AddRLogic inside the same group keeps
        // adding to the first.
        if(null == rLogicBuilder) {
            rLogicBuilder = new RLogic.Builder(rDefinitionMap.get(currentRGroupName));
        }
    }

    /**
     * Builds the shared key format for R groups: 4 gives "R4".
     */
    private String getRGroupName(int id) {
        return "R" + id;
    }

    /**
     * A referenced R group that was never declared gets a definition on the spot, which
     * addRDefinitions later adds to the Markush structure; requires an AddRLogic to have created
     * rLogicBuilder first.
     */
    @Override
    public void exitThenR(MRVParser.ThenRContext ctx) {
        String thenGroupName = getRGroupName(Integer.parseInt(ctx.value().valueBody().getText()));
        rLogicBuilder.withThenRDefinition(
                rDefinitionMap.computeIfAbsent(thenGroupName, RDefinition::new));
    }

    @Override
    public void exitRestH(MRVParser.RestHContext ctx) {
        // Only the exact text "on" enables rest-H; any other value disables it.
        rLogicBuilder.withRestH("on".equals(ctx.value().valueBody().getText()));
    }

    @Override
    public void exitRlogicRange(MRVParser.RlogicRangeContext ctx) {
        // The occurrence range text is passed to the builder unchanged.
        rLogicBuilder.withOccurrenceCount(ctx.value().valueBody().getText());
    }

    /**
     * Finishes the group's R logic, if any, and restores the molecule that was current before the
     * group's molecules were opened.
     */
    @Override
    public void exitRgroup(MRVParser.RgroupContext ctx) {
        if (null != rLogicBuilder) {
            this.rLogics.add(rLogicBuilder.build());
            this.rLogicBuilder = null;
        }
        this.currentRGroupName = null;
        this.molecule = this.parentMolecule;
    }

    /**
     * Resets the position builder and id/name so values from an earlier element do not leak into
     * this one.
     */
    @Override
    public void enterNoStructureOpen(MRVParser.NoStructureOpenContext ctx) {
        this.positionBuilder = new PointBuilder();
        this.moleculeId = null;
        this.moleculeName = null;
    }

    @Override
    public void exitMolRef(MRVParser.MolRefContext ctx) {
        this.moleculeId = ctx.value().valueBody().getText();
    }
    
    /**
     * Without a molRef a generated id is used, consuming the shared counter; a molecule already
     * created with that id is reused, otherwise an empty one is created and routed by addMolecule
     * according to its reaction component and Markush role. Either way it is marked NO_STRUCTURE.
     */
    @Override
    public void exitNoStructureOpen(MRVParser.NoStructureOpenContext ctx) {
        if (null == this.moleculeId) {
            this.moleculeId = "m" + moleculeIndex++;
        }

        this.molecule = findAlreadyCreatedMolecule(this.document, this.moleculeId);
        
        if (null == this.molecule) {
            this.molecule = this.componentFactory.createEmptyMolecule(moleculeId);
            this.molecule.setName(this.moleculeName);
            addMolecule();
        }

        this.molecule.setNature(MoleculeNature.NO_STRUCTURE);
    }

    /**
     * Searches free molecules, reaction components, Markush scaffolds that are molecules,
     * components of Markush scaffolds that are reactions, and R-definition alternatives, in that
     * order, and returns the first whose reference id equals id, or null when none does.
     */
    private static NOAMMolecule findAlreadyCreatedMolecule(NOAMChemicalDocument d, final String id) {
        Stream<NOAMMolecule> allMolecules = d.getMolecules().stream();
        allMolecules =
                Stream.concat(allMolecules, d.getReactions().stream().flatMap(r -> r.getReactants().stream()));
        allMolecules =
                Stream.concat(allMolecules, d.getReactions().stream().flatMap(r -> r.getAgents().stream()));
        allMolecules =
                Stream.concat(allMolecules, d.getReactions().stream().flatMap(r -> r.getProducts().stream()));
        allMolecules = Stream.concat(allMolecules,
                d.getMarkushStructures().stream()
                        .map(NOAMMarkushStructure::getScaffold)
                        .filter(NOAMMolecule.class::isInstance)
                        .map(NOAMMolecule.class::cast));
        allMolecules = Stream.concat(allMolecules,
                d.getMarkushStructures().stream()
                        .map(NOAMMarkushStructure::getScaffold)
                        .filter(NOAMReaction.class::isInstance)
                        .map(NOAMReaction.class::cast)
                        .flatMap(r -> r.getReactants().stream()));
        allMolecules = Stream.concat(allMolecules,
                d.getMarkushStructures().stream()
                        .map(NOAMMarkushStructure::getScaffold)
                        .filter(NOAMReaction.class::isInstance)
                        .map(NOAMReaction.class::cast)
                        .flatMap(r -> r.getAgents().stream()));
        allMolecules = Stream.concat(allMolecules,
                d.getMarkushStructures().stream()
                        .map(NOAMMarkushStructure::getScaffold)
                        .filter(NOAMReaction.class::isInstance)
                        .map(NOAMReaction.class::cast)
                        .flatMap(r -> r.getProducts().stream()));
        allMolecules = Stream.concat(allMolecules, d.getMarkushStructures().stream()
                .flatMap(m -> m.getRDefinitionNames().stream().map(m::getRDefinition)
                        .flatMap(rdef -> rdef.getAlternatives().stream())));

        return allMolecules.filter(molecule -> molecule.getReferenceId().equals(id))
                .findFirst().orElse(null);
    }

    /**
     * Starts fresh attached data and position for this molecule; the pushed correspondence list is
     * popped in exitMolecule, keeping the stack balanced.
     */
    @Override
    public void enterMoleculeOpen(MRVParser.MoleculeOpenContext ctx) {
        this.attachedData = new AttachedData();
        this.positionBuilder = new PointBuilder();
        this.moleculeName = null;
        this.correspondenceBondRefIdsOfMolecules.push(new ArrayList<>());
    }

    /**
     * Adds each part of the correspondence value to the list of the innermost open molecule.
     */
    @Override
    public void enterCorrespondence(MRVParser.CorrespondenceContext ctx) {
        List<String> actualBondRefIds = correspondenceBondRefIdsOfMolecules.peek();
        for (ValueBodyPartContext valueBodyPartContext : ctx.value().valueBody().valueBodyPart()) {
            String bondRefId = valueBodyPartContext.getText();
            actualBondRefIds.add(bondRefId);
        }
    }

    @Override
    public void enterTitle(MRVParser.TitleContext ctx) {
        this.moleculeName = ctx.value().valueBody().getText();
    }

    /**
     * Runs after the molecule's attributes were exited, so id, title, field data and position are
     * already collected here.
     */
    @Override
    public void exitMoleculeOpen(MRVParser.MoleculeOpenContext ctx) {
        // Atom and bond entries are per molecule; clearing here means later handlers see only this
        // molecule's entries.
        this.atomData.clear();
        this.bondData.clear();

        this.parentMolecule = this.molecule;
        
        // Generates "m<n>" only when neither id nor molID is present.
        this.moleculeId = calculateMoleculeId(ctx, true);
        
        // Checked before preprocessEmbeddedMolecules clears the set, so the ids recorded while
        // opening the parent still apply to this child.
        if (this.nonGroupCategoryIds.contains(this.moleculeId)) {
            this.molecule = null;
            return;
        }

        preprocessEmbeddedMolecules(ctx);
        
        // Pending R definitions mean this molecule may be part of a Markush structure, so the
        // structure is created before any role is assigned.
        if (!this.rDefinitionMap.isEmpty() && null == this.markush) {
            addMarkush();
        }

        final GroupNature substructureGroupNature = calculateNature(getRoleStr(ctx));
        
        // A mapped role makes this a substructure group of the parent, reused if the parent
        // already has a group with this id; parentMolecule must be non-null here.
        if (null != substructureGroupNature) {
            SubstructureGroup group = this.parentMolecule.findGroup(this.moleculeId)
                    .orElseGet(() -> this.parentMolecule.createGroup(this.moleculeId, substructureGroupNature));
            
            fillGroupAttributes(group, ctx);
            this.molecule = group;
        } else {
            this.molecule = this.componentFactory.createEmptyMolecule(this.moleculeId);
            resolveParentContexts(ctx);

            // A molecule that is neither a reaction component nor an R-definition member becomes
            // the R-group root once a Markush structure exists.
            if (ReactionComponent.NONE == this.molecule.getReactionComponent()
                    && MarkushRole.NONE == this.molecule.getMarkushRole()
                    && null != this.markush) {
                this.molecule.setMarkushRole(MarkushRole.RGROUP_ROOT);
            }

            this.molecule.setName(this.moleculeName);
        }
        
        // Only the first absStereo attribute is used.
        ctx.moleculeAttribute().stream()
                .filter(att -> null != att.absStereo())
                .map(MRVParser.MoleculeAttributeContext::absStereo)
                .findFirst()
                .ifPresent(this::addAbsoluteQueryToMolecule);
    }

    /**
     * Looks ahead at the direct child molecules: multicenter children record their center and atom
     * refs and are marked to be skipped, other children with an id and a mapped role are recorded
     * with their group nature. Child ids are computed without generation, so the shared counter is
     * not consumed here; the parent context must be a MoleculeContext.
     */
    private void preprocessEmbeddedMolecules(MRVParser.MoleculeOpenContext ctx) {
        this.childGroups.clear();
        this.multicenterAtomRefs.clear();
        this.nonGroupCategoryIds.clear();
        
        final MoleculeChildrenContext childrenCtx =
                ((MoleculeContext) ctx.getParent()).moleculeChildren();
        
        if (null != childrenCtx) {
            childrenCtx.molecule().forEach(mctx -> {
                final MoleculeOpenContext childCtx = mctx.moleculeOpen();
                final String roleStr = getRoleStr(childCtx);
                final String molId = calculateMoleculeId(childCtx, false);
                if ("MulticenterSgroup".equals(roleStr)) {
                    this.multicenterAtomRefs.put(getCenterStr(childCtx), getAtomRefs(childCtx));
                    this.nonGroupCategoryIds.add(molId);
                } else {
                    GroupNature nature = calculateNature(roleStr);
                    
                    if (null != molId && null != nature) {
                        this.childGroups.put(molId, nature);
                    }
                }    
            });
        }
    }

    /**
     * The atomRefs value is split on single spaces, so "a1 a2 a3" gives three refs; a missing
     * attribute throws IllegalStateException.
     */
    private String[] getAtomRefs(MoleculeOpenContext ctx) {
        return ctx.moleculeAttribute().stream()
                .filter(x -> null != x.atomRefs())
                .findFirst()
                .map(MoleculeAttributeContext::atomRefs)
                .map(AtomRefsContext::value)
                .map(ValueContext::valueBody)
                .map(RuleContext::getText)
                .orElseThrow(() -> new IllegalStateException("atomrefs attribute is missing"))
                .split(" ");
    }

    /**
     * Returns the center attribute text; a missing attribute throws IllegalStateException.
     */
    private String getCenterStr(MoleculeOpenContext ctx) {
        return ctx.moleculeAttribute().stream()
                .filter(x -> null != x.center())
                .findFirst()
                .map(MoleculeAttributeContext::center)
                .map(CenterContext::value)
                .map(ValueContext::valueBody)
                .map(RuleContext::getText)
                .orElseThrow(() -> new IllegalStateException("center attribute is missing"));
    }

    /**
     * Callers check that markush is null first, so the fixed id is added only once and a clash is
     * treated as unreachable.
     */
    private void addMarkush() {
        this.markush = this.componentFactory.createEmptyMarkushStructure(REF_ID_FOR_MARKUSH);
        try {
            this.document.addMarkushStructure(this.markush);
        } catch (IdentifierNotUniqueException e) {
            throw new CodeShouldBeUnreachableException(e);
        }
    }

    /**
     * An id attribute wins over molID; with neither, a new id is generated only when asked, for
     * example index 2 gives "m2" and advances the index to 3, otherwise null is returned.
     */
    private String calculateMoleculeId(
            final MoleculeOpenContext ctx,
            final boolean generateNewFromMoleculeIndex) {
        
        Optional<MoleculeAttributeContext> idData = ctx.moleculeAttribute().stream()
                .filter(x -> null != x.id()).findFirst();
        Optional<MoleculeAttributeContext> idData2 = ctx.moleculeAttribute().stream()
                .filter(x -> null != x.molId()).findFirst();
        if (idData.isPresent()) {
            return idData.get().id().value().valueBody().getText();
        } else if (idData2.isPresent()) {
            return idData2.get().molId().value().valueBody().getText();
        }

        if (generateNewFromMoleculeIndex) {
            return "m" + this.moleculeIndex++;
        }
        
        return null;
    }

    /**
     * "true" in any letter case gives an absolute query; any other value gives a non-absolute one.
     */
    private void addAbsoluteQueryToMolecule(AbsStereoContext absStereoContext) {
        this.molecule.addQuery(
                new Query.Builder(QueryType.ABSOLUTE)
                        .withAbsolute("true".equalsIgnoreCase(absStereoContext.value().valueBody().getText()))
                        .build()
        );
    }

    /**
     * Copies title, repetition pattern, attached data and display names from the molecule
     * attributes onto the group.
     */
    private void fillGroupAttributes(SubstructureGroup group, MoleculeOpenContext ctx) {
        Optional<String> name = ctx.moleculeAttribute().stream()
                .filter(x -> null != x.title()).findFirst()
                .map(molAttCtx -> molAttCtx.title().value().valueBody().getText());
        if (name.isPresent()) {
            group.setName(name.get());

            // The title also serves as repetition label for natures that allow one.
            if (group.getGroupNature().canHaveRepetitionLabel()) {
                group.setRepetitionLabel(name.get());
            }
            // A title such as "c12" sets component order 12; "c" or "c1a" do not match and leave
            // the order unchanged.
            if (name.get().matches("c\\d+")) {
                group.setComponentOrder(Integer.parseInt(name.get().substring(1)));
            }
        }

        ctx.moleculeAttribute().stream()
                .filter(x -> null != x.connect())
                .findFirst()
                .map(MoleculeAttributeContext::connect)
                .map(ConnectContext::value)
                .map(ValueContext::valueBody)
                .map(RuleContext::getText)
                .map(this::getRepetitionPattern)
                .ifPresent(group::setRepetitionPattern);
        
        // Attached data is kept only when a field name was parsed; its position is built from the
        // x, y, z values collected since enterMoleculeOpen reset the builder.
        if (null != this.attachedData.getName() && !this.attachedData.getName().isEmpty()) {
            this.attachedData.setPosition(this.positionBuilder.build());
            group.setAttachedData(this.attachedData);
        }
        
        ctx.moleculeAttribute().stream()
            .map(MoleculeAttributeContext::leftName).filter(Objects::nonNull)
            .map(LeftNameContext::value)
            .map(ValueContext::valueBody).map(RuleContext::getText)
            .findFirst()
            .ifPresent(leftName -> 
                this.groupDisplayProperties.setLeftNameOfGroup(leftName, group)
            );
        
        ctx.moleculeAttribute().stream()
            .map(MoleculeAttributeContext::rightName).filter(Objects::nonNull)
            .map(RightNameContext::value)
            .map(ValueContext::valueBody).map(RuleContext::getText)
            .findFirst()
            .ifPresent(rightName ->
                this.groupDisplayProperties.setRightNameOfGroup(rightName, group)
            );
    }

    /**
     * Maps the connect attribute to a repetition pattern; any other text throws
     * IllegalArgumentException and aborts the import.
     */
    private RepetitionPattern getRepetitionPattern(String mrvConnectString) {
        switch (mrvConnectString) {
            case "ht":
                return RepetitionPattern.HEAD_TO_TAIL;
            case "hh":
                return RepetitionPattern.HEAD_TO_HEAD;
            case "eu":
                return RepetitionPattern.EITHER_OR_UNKNOWN;
            default:
                throw new IllegalArgumentException("No repetition pattern for string " + mrvConnectString);
        }
    }

    /**
     * Returns the first role attribute text, or null when the molecule has none.
     */
    private String getRoleStr(MoleculeOpenContext ctx) {
        return ctx.moleculeAttribute().stream()
                .filter(x -> null != x.role())
                .findFirst()
                .map(MoleculeAttributeContext::role)
                .map(RoleContext::value)
                .map(ValueContext::valueBody)
                .map(RuleContext::getText)
                .orElse(null);
    }
    
    /**
     * Roles without a mapping, including "MulticenterSgroup", return null, which callers treat as
     * a plain molecule rather than a group.
     */
    private GroupNature calculateNature(final String roleStr) {
        if (null == roleStr) {
            return null;
        }
        
        switch (roleStr) {
            case "SuperatomSgroup":
                return GroupNature.ABBREVIATION;
            case "SruSgroup":
                return GroupNature.SRU_SGROUP;
            case "MonomerSgroup":
                return GroupNature.MONOMER_SGROUP;
            case "MerSgroup":
                return GroupNature.MER_SGROUP;
            case "AlternatingCopolymerSgroup":
                return GroupNature.COPOLYMER_ALTERNATING_SGROUP;
            case "CrosslinkSgroup":
                return GroupNature.CROSSLINK_SGROUP;
            case "GenericSgroup":
                return GroupNature.GENERIC_SGROUP;
            case "GraftSgroup":
                return GroupNature.GRAFT_SGROUP;
            case "ModificationSgroup":
                return GroupNature.MODIFICATION_SGROUP;
            case "ComponentSgroup":
                return GroupNature.COMPONENT_SGROUP;
            case "DataSgroup":
                return GroupNature.DATA_SGROUP;
            default:
                return null;
        }
    }

    /**
     * Walks up the ancestors starting from the parent of ctx and applies the first reactants,
     * products, agents or R-group element met, so the nearest one decides; the loop ends when the
     * root's null parent is reached.
     */
    private void resolveParentContexts(MoleculeOpenContext ctx) {
        ParserRuleContext o = ctx;

        while(null != o) {
            o = o.getParent();
            if (o instanceof MRVParser.ReactantsContext) {
                this.molecule.setReactionComponent(ReactionComponent.REACTANT);
                return;
            } else if (o instanceof MRVParser.ProductsContext) {
                this.molecule.setReactionComponent(ReactionComponent.PRODUCT);
                return;
            } else if (o instanceof MRVParser.AgentsContext) {
                this.molecule.setReactionComponent(ReactionComponent.AGENT);
                return;
            } else if (o instanceof MRVParser.RgroupContext) {
                this.molecule.setMarkushRole(MarkushRole.RDEFINITION_COMPONENT);
                return;
            }
        }
    }

    /**
     * A reaction component takes precedence over a Markush role; an R-definition member needs
     * currentRGroupName to name a definition in the map, and the scaffold may be set only once
     * (checked when assertions are on).
     */
    private void addMolecule() {
        if (ReactionComponent.NONE != this.molecule.getReactionComponent()) {
            addMoleculeToReaction();
        } else if (MarkushRole.RGROUP_ROOT == this.molecule.getMarkushRole()) {
            assert null == this.markush.getScaffold();
            this.markush.setScaffold(this.molecule);
        } else if (MarkushRole.RDEFINITION_COMPONENT == this.molecule.getMarkushRole()) {
            rDefinitionMap.get(this.currentRGroupName).addAlternative(this.molecule);
        } else {
            this.document.addMolecule(this.molecule);
        }
    }

    /**
     * Requires this.reaction to be set, which holds only between enterReaction and exitReaction.
     */
    private void addMoleculeToReaction() {
        switch (this.molecule.getReactionComponent()) {
            case REACTANT:
                this.reaction.addReactant(this.molecule);
                break;
            case PRODUCT:
                this.reaction.addProduct(this.molecule);
                break;
            case AGENT:
                this.reaction.addAgent(this.molecule);
                break;
            default:
                throw new CodeShouldBeUnreachableException("");
        }
    }

    @Override
    public void exitFieldName(MRVParser.FieldNameContext ctx) {
        this.attachedData.setName(ctx.value().valueBody().getText());
    }

    @Override
    public void exitFieldData(MRVParser.FieldDataContext ctx) {
        this.attachedData.setData(ctx.value().valueBody().getText());
    }

    @Override
    public void exitContext(MRVParser.ContextContext ctx) {
        this.attachedData.setContext(attchedDataContextValueOf(ctx.value().valueBody().getText()));
    }

    /**
     * Matching ignores case, so "Group (selection)" and "group" both give FRAGMENT; other text
     * throws IllegalArgumentException.
     */
    private AttachedDataContext attchedDataContextValueOf(String mrvString) {
        switch (mrvString.toLowerCase()) {
            case "group (selection)":
            case "group":
                return AttachedDataContext.FRAGMENT;
            case "atom":
                return AttachedDataContext.ATOM;
            case "single bond":
                return AttachedDataContext.BOND;
            default:
                throw new IllegalArgumentException("No attached data context for string " + mrvString);
        }
    }

    @Override
    public void exitPlacement(MRVParser.PlacementContext ctx) {
        this.attachedData.setPositionType(positionTypeValueOf(ctx.value().valueBody().getText()));
    }

    /**
     * Matching ignores case; anything but relative or absolute throws IllegalArgumentException.
     */
    private PositionType positionTypeValueOf(String mrvString) {
        switch (mrvString.toLowerCase()) {
            case "relative":
                return PositionType.RELATIVE;
            case "absolute":
                return PositionType.ABSOLUTE;
            default:
                throw new IllegalArgumentException("No position type for string " + mrvString);
        }
    }

    @Override
    public void enterAtom(AtomContext ctx) {
        // Each atom element adds one entry, which the attribute and child handlers then fill as
        // the last entry.
        this.atomData.addEntry();
    }

    @Override
    public void enterAtomArrayAttribute(AtomArrayAttributeContext ctx) {
        // While true, each atom array attribute value is spread over entries in order instead of
        // going to one entry.
        this.splitValueList = true;
    }

    @Override
    public void exitAtomArrayAttribute(AtomArrayAttributeContext ctx) {
        this.splitValueList = false;
    }

    // AtomAttributes -> single map
    @Override
    public void exitAtomId(AtomIdContext ctx) {
        // Only the atom array form reaches here (the assertion checks it); single atom elements
        // take their id in exitAtom.
        assert this.splitValueList;
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                AtomProperties::setRefId, this.splitValueList);
    }

    // AtomChildren -> single map
    @Override
    public void exitElementType(ElementTypeContext ctx) {
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                AtomProperties::setElementSymbol, this.splitValueList);
    }

    @Override
    public void exitX2(X2Context ctx) {
        // x2 and x3 write the same field, so whichever is exited later wins.
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                (x, y) -> x.setX(Double.parseDouble(y)), this.splitValueList);
    }

    @Override
    public void exitX3(X3Context ctx) {
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                (x, y) -> x.setX(Double.parseDouble(y)), this.splitValueList);
    }

    @Override
    public void exitY2(Y2Context ctx) {
        // y2 and y3 write the same field, so whichever is exited later wins.
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                (x, y) -> x.setY(Double.parseDouble(y)), this.splitValueList);
    }

    @Override
    public void exitY3(Y3Context ctx) {
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                (x, y) -> x.setY(Double.parseDouble(y)), this.splitValueList);
    }

    @Override
    public void exitZ3(Z3Context ctx) {
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                (x, y) -> x.setZ(Double.parseDouble(y)), this.splitValueList);
    }

    @Override
    public void exitFormalCharge(FormalChargeContext ctx) {
        // Charges must be integers; other text throws NumberFormatException.
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                (x, y) -> x.setCharge(Integer.parseInt(y)), this.splitValueList);
    }

    @Override
    public void exitRadical(RadicalContext ctx) {
        //if it is an electron container element then it is processed in an other method
        if (null == this.currentElectronContainer) {
            this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                    AtomProperties::setRadicalCode, this.splitValueList);
        }
    }

    @Override
    public void exitIsotope(IsotopeContext ctx) {
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                (x, y) -> x.setIsotope(Integer.parseInt(y)), this.splitValueList);
    }

    @Override
    public void exitIsSpecIsotopeSymbol(IsSpecIsotopeSymbolContext ctx) {
        // Only "1" marks the isotope symbol as specified; any other value clears it.
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                (x, y) -> x.setSpecIsotopeSymbol(y.equals("1")), this.splitValueList);
    }

    @Override
    public void exitMrvAlias(MrvAliasContext ctx) {
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                AtomProperties::setAlias, this.splitValueList);
    }

    @Override
    public void exitMrvExtraLabel(MrvExtraLabelContext ctx) {
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                AtomProperties::setExtraLabel, this.splitValueList);
    }

    @Override
    public void exitMrvQueryProps(MrvQueryPropsContext ctx) {
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                AtomProperties::setQueryProperties, this.splitValueList);
    }

    @Override
    public void exitMrvLinkNodeOut(MrvLinkNodeOutContext ctx) {
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                AtomProperties::setLinkNodeOut, this.splitValueList);
    }

    @Override
    public void exitMrvLinkNodeRep(MrvLinkNodeRepContext ctx) {
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                (x, y) -> x.setLinkNodeRepetition(Integer.parseInt(y)), this.splitValueList);
    }

    @Override
    public void exitSgroupRef(SgroupRefContext ctx) {
        // Stores the raw reference, then maps the same value through childGroups so the atom also
        // carries the nature of the referenced group, or null when the ref names no recorded child
        // group.
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                AtomProperties::setSgroupRef, this.splitValueList);
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(), AtomProperties::setsGroupNature,
                this.childGroups::get, this.splitValueList);
    }

    @Override
    public void exitAttachmentPoint(AttachmentPointContext ctx) {
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                AtomProperties::setAttachmentPoint, this.splitValueList);
    }

    @Override
    public void exitRAttachmentOrder(RAttachmentOrderContext ctx) {
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                AtomProperties::setAttachmentOrder, this.splitValueList);
    }

    @Override
    public void exitSgroupAttachmentPoint(SgroupAttachmentPointContext ctx) {
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                AtomProperties::setSgroupAttachmentPoint, this.splitValueList);
    }

    @Override
    public void exitHydrogenCount(HydrogenCountContext ctx) {
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                (x, y) -> x.setHydrogenCount(Integer.parseInt(y)), this.splitValueList);
    }

    @Override
    public void exitChargeAngle(ChargeAngleContext ctx) {
        // Charge angle is expected only on single atom elements, never inside an atom array
        // attribute.
        assert !this.splitValueList;
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                (atomProperties, s) -> atomProperties.setChargeAngle(Double.parseDouble(s)),
                this.splitValueList);
    }

    @Override
    public void exitMrvValence(MrvValenceContext ctx) {
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                (x, y) -> x.setValence(Integer.parseInt(y)), this.splitValueList);
    }

    @Override
    public void exitMrvStereoGroup(MrvStereoGroupContext ctx) {
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                AtomProperties::setStereoStr, this.splitValueList);
    }

    @Override
    public void exitMrvMap(MrvMapContext ctx) {
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                (x, y) -> x.setAtomMap(Integer.parseInt(y)), this.splitValueList);
    }

    @Override
    public void exitReactionStereo(ReactionStereoContext ctx) {
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                AtomProperties::setReactionStereoStr, this.splitValueList);
    }

    @Override
    public void exitMrvPseudo(MrvPseudoContext ctx) {
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                AtomProperties::setPseudoStr, this.splitValueList);
    }

    @Override
    public void exitRgroupRef(RgroupRefContext ctx) {
        // A numeric R-group reference becomes the shared key format, for example "2" gives "R2".
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                (atomProperties, rGroupId) -> atomProperties.setRGroupRef(getRGroupName(Integer.parseInt(rGroupId))), this.splitValueList);
    }

    @Override
    public void exitLigandOrder(LigandOrderContext ctx) {
        // Ligand order is stored as text here and resolved to atoms in fillLigandOrder when the
        // molecule exits.
        assert !this.splitValueList;
        this.atomData.setDataForLastEntryOrSetOrderedData(ctx.value(),
                AtomProperties::setLigandOrder, this.splitValueList);
    }

    /**
     * An atom element must carry an id attribute, otherwise NoSuchElementException is thrown;
     * every scalar child is stored on the atom entry, with an empty title when it has none.
     */
    @Override
    public void exitAtom(AtomContext ctx) {
        String id = ctx.atomAttribute().stream()
                .filter(x -> null != x.id())
                .findFirst().orElseThrow(NoSuchElementException::new)
                .id().value().valueBody().getText();

        this.atomData.setDataForLastEntry(id, AtomProperties::setRefId);

        foreachScalar(
                ctx.atomChildren().stream()
                        .filter(x -> null != x.scalar())
                        .map(MRVParser.AtomChildrenContext::scalar),
                (title, value) -> true,
                this.atomData::addScalarForLastEntry
        );
    }

    /**
     * For each scalar the last title attribute wins and the empty string stands for no title; the
     * pair is passed on only when the condition accepts it.
     */
    private void foreachScalar(
            Stream<MRVParser.ScalarContext> scalars,
            BiPredicate<String, String> conditionToConsumeTitleAndValue,
            BiConsumer<String, String> consumerOfTitleAndValue) {
        scalars.forEach(scalarCtx -> {
            String title = "";
            for (ScalarAttributesContext scalarAttr : scalarCtx.scalarAttributes()) {
                if (scalarAttr.title() != null) {
                    title = scalarAttr.title().value().valueBody().getText();
                }
            }
            String value = scalarCtx.TEXT().getText();

            if (conditionToConsumeTitleAndValue.test(title, value)) {
                consumerOfTitleAndValue.accept(title, value);
            }
        });
    }

    /**
     * Builds the collected atoms into the current molecule, then sets up link atoms on the group
     * with the current molecule id if it exists, else on the molecule itself.
     */
    @Override
    public void exitAtomArray(AtomArrayContext ctx) {
        this.atomData.addElementsToMoleculeByData(this.document, this.molecule, this.componentFactory,
                this.multicenterAtomRefs);

        Optional<? extends SubstructureGroup> correspondingGroup = this.molecule.findGroup(this.moleculeId);
        NOAMMolecule toWorkWith = this.molecule;
        if (correspondingGroup.isPresent()) {
            toWorkWith = correspondingGroup.get();
        }
        // Atom i is paired with entry i, so the atom list of toWorkWith must follow the entry
        // order.
        for (int i = 0; i < toWorkWith.getAtoms().size(); i++) {
            if (this.atomData.getEntryAt(i).getLinkNodeRepetition() > 1) {
                // The link-node out value holds two atom refs separated by a comma; for repetition
                // 3 and "a2,a5" the link atom gets repetition 3 and the list indexes of a2 and a5,
                // and a ref not found throws NoSuchElementException.
                String[] out = this.atomData.getEntryAt(i).getLinkNodeOut().split(",");
                String startRef = out[0];
                String endRef = out[1];

                NOAMAtom start = toWorkWith.getAtoms().stream()
                        .filter(a -> a.getReferenceId().equals(startRef))
                        .findAny().orElseThrow(NoSuchElementException::new);
                NOAMAtom end = toWorkWith.getAtoms().stream()
                        .filter(a -> a.getReferenceId().equals(endRef))
                        .findAny().orElseThrow(NoSuchElementException::new);

                LinkAtom linkAtom = new LinkAtom();
                linkAtom.setRepetition(this.atomData.getEntryAt(i).getLinkNodeRepetition());
                linkAtom.setSubstituentAIndex(toWorkWith.getAtoms().indexOf(start));
                linkAtom.setSubstituentBIndex(toWorkWith.getAtoms().indexOf(end));
                toWorkWith.getAtoms().get(i).setLinkAtom(linkAtom);
            }
        }
    }

    // Bond
    @Override
    public void enterBond(MRVParser.BondContext ctx) {
        this.bondData.addEntry();
        this.conventions.push(new HashSet<>());
    }

    /**
     * The value needs two space-separated refs: "a1 a2" makes a1 the start and a2 the end.
     */
    @Override
    public void exitBondAtomRefs2(BondAtomRefs2Context ctx) {
        String[] refs = ctx.value().valueBody().getText().split(" ");

        this.bondData.setDataForLastEntry(refs[0], BondProperties::setStartRefId);
        this.bondData.setDataForLastEntry(refs[1], BondProperties::setEndRefId);
    }

    @Override
    public void exitBondBold(BondBoldContext ctx) {
        // Boolean.valueOf yields true only for "true" in any case.
        this.bondData.setDataForLastEntry(ctx.value().valueBody().getText(),
                (x, y) -> x.setBold(Boolean.valueOf(y)));
    }

    @Override
    public void exitBondHashed(BondHashedContext ctx) {
        this.bondData.setDataForLastEntry(ctx.value().valueBody().getText(),
                (x, y) -> x.setHashed(Boolean.valueOf(y)));
    }

    /**
     * The set number ties the bond to its entry in bondSets.
     */
    @Override
    public void enterMrvBondSetSeq(MrvBondSetSeqContext ctx) {
        this.bondData.setDataForLastEntry(ctx.value().valueBody().getText(),
                (x, y) -> x.setBondSetSeq(Integer.valueOf(y)));
    }

    @Override
    public void exitBondOrder(BondOrderContext ctx) {
        bondData.setDataForLastEntry(ctx.value().valueBody().getText(), BondProperties::setOrderFromMRVString);
    }

    @Override
    public void exitTopology(TopologyContext ctx) {
        bondData.setDataForLastEntry(ctx.value().valueBody().getText(), BondProperties::setTopology);
    }

    @Override
    public void exitReactingCenter(ReactingCenterContext ctx) {
        bondData.setDataForLastEntry(ctx.value().valueBody().getText(), BondProperties::setReactingCenter);
    }

    @Override
    public void exitQueryType(QueryTypeContext ctx) {
        bondData.setDataForLastEntry(ctx.value().valueBody().getText(), BondProperties::setQueryType);
    }

    // BondStereo,  Scalar
    @Override
    public void enterBondStereo(BondStereoContext ctx) {
        this.conventions.push(new HashSet<>());
        this.conventionValues.push(new HashSet<>());
    }

    /**
     * Conventions inside a scalar go to their own set, discarded in exitScalar.
     */
    @Override
    public void enterScalar(MRVParser.ScalarContext ctx) {
        this.conventions.push(new HashSet<>());
    }

    @Override
    public void exitScalar(MRVParser.ScalarContext ctx) {
        this.conventions.pop();
    }

    /**
     * Stores the convention as written and in lower case, for example "Cxn:Coord" stores both
     * forms, so checks for lower-case names match regardless of case.
     */
    @Override
    public void enterConvention(ConventionContext ctx) {
        String asIs = ctx.value().valueBody().getText();
        this.conventions.peek().add(asIs);
        this.conventions.peek().add(asIs.toLowerCase());
    }

    @Override
    public void enterConventionValue(ConventionValueContext ctx) {
        String asIs = ctx.value().valueBody().getText();
        this.conventionValues.peek().add(asIs);
        this.conventionValues.peek().add(asIs.toLowerCase());
    }

    /**
     * Stereo text goes to the bond entry; a "care" convention value adds a STEREO_CARE query; the
     * "MDL" check uses the as-written form, so only exactly "MDL" with value "4" sets up-or-down
     * type and style.
     */
    @Override
    public void exitBondStereo(BondStereoContext ctx) {
        Set<String> bondStereoConventions = this.conventions.pop();
        Set<String> bondStereoConventionValues = this.conventionValues.pop();

        if (null != ctx.TEXT()) {
            this.bondData.setDataForLastEntry(ctx.TEXT().getText(),
                    BondProperties::setBondStereo);
        }
        if (bondStereoConventionValues.contains("care")) {
            final Query q = new Query.Builder(QueryType.STEREO_CARE).build();
            this.bondData.setDataForLastEntry(q, BondProperties::addQuery);
        }

        if (bondStereoConventions.contains("MDL") &&
                bondStereoConventionValues.contains("4")) {
            this.bondData.setDataForLastEntry(BondType.UP_OR_DOWN, BondProperties::setBondType);
            this.bondData.setDataForLastEntry(BondStyle.UP_OR_DOWN, BondProperties::setBondStyle);
        }
    }
    
    /**
     * Runs after exitBondStereo for the same bond, so a coordinate convention replaces any type
     * set there; the bond needs an id attribute, otherwise NoSuchElementException is thrown.
     */
    @Override
    public void exitBond(MRVParser.BondContext ctx) {
        Set<String> bondConventions = this.conventions.pop();

        String id = ctx.bondAttribute().stream()
                .filter(x -> null != x.id())
                .findFirst().orElseThrow(NoSuchElementException::new)
                .id().value().valueBody().getText();

        this.bondData.setDataForLastEntry(id, BondProperties::setRefId);

        if (bondConventions.contains("cxn:coord")) {
            this.bondData.setDataForLastEntry(BondType.COORDINATE, BondProperties::setBondType);
        }

        foreachScalar(
                ctx.bondChildren().stream()
                        .filter(x -> null != x.scalar())
                        .map(MRVParser.BondChildrenContext::scalar),
                (title, value) -> true,
                this.bondData::addScalarForLastEntry
        );
    }

    /**
     * The bond array form may come without bond elements, so one entry is created on demand to
     * receive the refs.
     */
    @Override
    public void exitBondArrayAtomRefs2(BondArrayAtomRefs2Context ctx) {
        if (this.bondData.size() == 0) {
            this.bondData.addEntry();
        }
        
        String[] refs = ctx.value().valueBody().getText().split(" ");

        this.bondData.setDataForLastEntry(refs[0], BondProperties::setStartRefId);
        this.bondData.setDataForLastEntry(refs[1], BondProperties::setEndRefId);
    }

    /**
     * Creates an entry on demand for the same reason as the atom refs handler.
     */
    @Override
    public void exitBondArrayOrder(final BondArrayOrderContext ctx) {
        if (this.bondData.size() == 0) {
            this.bondData.addEntry();
        }
        this.bondData.setDataForLastEntry(ctx.value().valueBody().getText(),
                BondProperties::setOrderFromMRVString);
    }

    /**
     * Builds the bond entries into the current molecule; the entries it returns are kept as
     * crossing bonds and created in processCrossingBonds.
     */
    @Override
    public void exitBondArray(BondArrayContext ctx) {
        this.crossingBondList.addAll(this.bondData.addElementsToMoleculeByData(
                this.document,
                this.molecule,
                this.componentFactory,
                this.multicenterAtomRefs
        ));
    }

    // Property
    @Override
    public void exitProperty(MRVParser.PropertyContext ctx) {
        // Only the first title is used; a property without one is logged and skipped.
        final Optional<String> title = ctx.propertyAttributes().stream()
                .filter(propAttCtx -> null != propAttCtx.title())
                .findFirst()
                .map(propAttCtx -> propAttCtx.title().value().valueBody().getText());

        if (!title.isPresent()) {
            LOGGER.warn("Missing title for property. Property is not appended to molecule (refId={})",
                    this.molecule.getReferenceId());
            return;
        }

        final String value = ctx.scalar().TEXT().getText();

        // The value is appended under the title, so repeated titles add rather than replace.
        this.molecule.appendExtraValue(title.get(), value);
    }

    /**
     * Only scalars with both a non-empty title and a non-empty value are stored on the current
     * molecule.
     */
    @Override
    public void exitSgroupAtomChildren(final MRVParser.SgroupAtomChildrenContext ctx) {
        foreachScalar(
                ctx.children.stream()
                        .filter(MRVParser.ScalarContext.class::isInstance)
                        .map(MRVParser.ScalarContext.class::cast),
                (title, value) -> !title.isEmpty() && !value.isEmpty(),
                ((NOAMExtraPropertyContainer) this.molecule)::appendExtraValue
        );
    }

    /**
     * Reads atom, bond and order; the atom must exist in the current group, and the bond is looked
     * up in the parent molecule.
     */
    @Override
    public void exitAttachmentpointTag(AttachmentpointTagContext ctx) {
        NOAMAtom atom = null;
        String bondRefId = null;
        Integer order = null;

        for (AttachmentpointAttributeContext attribute : ctx.attachmentpointAttribute()) {
            if (null != attribute.attachmentAtom()) {
                String attachmentAtomRefId = attribute.attachmentAtom().value().valueBody().getText();
                atom = this.molecule.getAtoms().stream()
                        .filter(x -> x.getReferenceId().equals(attachmentAtomRefId))
                        .findFirst().orElseThrow(NoSuchElementException::new);
            }

            if (null != attribute.attachmentBond()) {
                bondRefId = attribute.attachmentBond().value().valueBody().getText();
            }

            if (null != attribute.attachmentOrder()) {
                order = Integer.valueOf(attribute.attachmentOrder().value().valueBody().getText());
            }
        }

        assert null != order;
        assert null != atom;
        assert this.molecule instanceof SubstructureGroup;

        SubstructureGroup group = (SubstructureGroup) this.molecule;

        // assuming it is a crossing bond which is not parsed at this point
        NOAMBond bond = this.parentMolecule.findBond(bondRefId).orElse(null);
        // A bond ref that is not yet a bond in the parent must be a deferred crossing bond; the
        // end that points at the group's contracted replacer atom is redirected to the real atom
        // and tagged with the group id and order so processCrossingBonds can add the attachment
        // point.
        if (null == bond && null != bondRefId) {
            final String brf = bondRefId;
            BondProperties crossing = this.crossingBondList.stream()
                    .filter(x -> x.getRefId().equals(brf))
                    .findFirst()
                    .orElseThrow(NoSuchElementException::new);
            String replacerAtomRefId =
                    this.groupDisplayProperties.getContractedReplacerAtom(group).getReferenceId();
            if (replacerAtomRefId.equals(crossing.getStartRefId())) {
                crossing.setStartRefId(atom.getReferenceId());
                crossing.setStartGroupRefId(group.getReferenceId());
                crossing.setStartAttachmentOrder(order);
            } else if (replacerAtomRefId.equals(crossing.getEndRefId())) {
                crossing.setEndRefId(atom.getReferenceId());
                crossing.setEndGroupRefId(group.getReferenceId());
                crossing.setEndAttachmentOrder(order);
            } else {
                throw new IllegalStateException("Crossing bond, but neither end matches a replacer atom id.");
            }
        } else {
            // The bond exists, or no bond ref was given, so the attachment point is added now.
            group.addAttachmentPoint(order, atom, bond);
        }
    }

    /**
     * Always pops this molecule's correspondence list to keep the stack in step with
     * enterMoleculeOpen.
     */
    @Override
    public void exitMolecule(MRVParser.MoleculeContext ctx) {
        final List<String> correspondenceBondRefIds = this.correspondenceBondRefIdsOfMolecules.pop();

        if (null != this.molecule) {
            if (null == this.markush && MarkushRole.RGROUP_ROOT == this.molecule.getMarkushRole()) {
                addMarkush();
            }
            
            // Plain molecules are routed by addMolecule; a group with exactly three correspondence
            // bonds gets its flipped state computed from the bonds the parent already has.
            if (!(this.molecule instanceof SubstructureGroup)) {
                addMolecule();
            } else if (3 == correspondenceBondRefIds.size()) {
                final List<NOAMBond> correspondence =
                        correspondenceBondRefIds.stream()
                                .map(this.parentMolecule::findBond)
                                .filter(Optional::isPresent)
                                .map(Optional::get)
                                .collect(Collectors.toList());
                setFlippedOfMolecule(correspondence);
            }
            // Works on atomData, cleared at the last molecule open, so it covers the atoms parsed
            // since then.
            fillLigandOrder();
        }
        if (this.parentMolecule != null) {
            this.molecule = this.parentMolecule;
        }
    }

    /**
     * Crossing bonds are the parent's bonds not in the group; only the ladder case (exactly four
     * crossing bonds including all correspondence bonds) sets flipped, otherwise it stays as it
     * was.
     */
    private void setFlippedOfMolecule(final List<NOAMBond> correspondence) {
        final Set<NOAMBond> crossingBonds = new HashSet<>(this.parentMolecule.getBonds());
        crossingBonds.removeAll(this.molecule.getBonds());

        if (4 == crossingBonds.size() && crossingBonds.containsAll(correspondence)) {
            setFlippedOfMoleculeAsLadderPolymer(correspondence, crossingBonds);
            return;
        }
    }

    /**
     * Takes the center of the four inner atoms, the outer atoms of the correspondence bonds in
     * list order and the outer atom of the one crossing bond left after removing those three, and
     * stores the orientation test result as flipped.
     */
    private void setFlippedOfMoleculeAsLadderPolymer(final List<NOAMBond> correspondence, final Set<NOAMBond> crossingBonds) {
        final List<Point> innerPoints = crossingBonds.stream()
                .map(bond -> getInnerEnd(this.molecule, bond))
                .map(NOAMAtom::getLocation)
                .collect(Collectors.toList());
        final Point groupCenter = GeomUtilities.center(
                innerPoints.get(0), innerPoints.get(1), innerPoints.get(2), innerPoints.get(3));

        final List<Point> correspondingAtomCoords = correspondence.stream()
                .map(bond -> getOtherEnd(this.molecule, bond))
                .map(NOAMAtom::getLocation)
                .collect(Collectors.toList());

        crossingBonds.removeAll(correspondence);
        Point remaining = getOtherEnd(this.molecule, crossingBonds.iterator().next()).getLocation();

        ((SubstructureGroup) this.molecule).setFlipped(
                GeomUtilities.areEndsInCorrectOrder(
                        groupCenter,
                        correspondingAtomCoords.get(0),
                        correspondingAtomCoords.get(1),
                        correspondingAtomCoords.get(2),
                        remaining));
    }

    /**
     * Returns the bond end inside the group; if the start is not in the group the end is assumed
     * to be.
     */
    private static NOAMAtom getInnerEnd(final NOAMMolecule group, final NOAMBond crossing) {
        if (group.getAtoms().contains(crossing.getStart())) {
            return crossing.getStart();
        } else {
            return crossing.getEnd();
        }
    }

    /**
     * Returns the bond end outside the group, the counterpart of getInnerEnd.
     */
    private static NOAMAtom getOtherEnd(final NOAMMolecule group, final NOAMBond crossing) {
        if (group.getAtoms().contains(crossing.getStart())) {
            return crossing.getEnd();
        } else {
            return crossing.getStart();
        }
    }

    /**
     * Each non-empty ligand order holds space-separated atom refs, for example "a2 a3 a5" gives
     * three atoms in that order; the atom itself and each listed atom must exist in the current
     * molecule.
     */
    private void fillLigandOrder() {
        for (int i = 0; i < this.atomData.size(); i++) {
            AtomProperties prop = this.atomData.getEntryAt(i);

            final String ligandString = prop.getLigandOrder();

            if (null != ligandString && !ligandString.isEmpty()) {
                NOAMAtom actual = this.molecule.findAtom(prop.getRefId())
                        .orElseThrow(NoSuchElementException::new);
                List<NOAMAtom> ligandOrder = new ArrayList<>();
                for (String refId : ligandString.split(" ")) {
                    ligandOrder.add(this.molecule.findAtom(refId).orElseThrow(NoSuchElementException::new));
                }
                this.molecule.setLigandOrder(actual, ligandOrder);
            }
        }
    }

    // Reaction
    @Override
    public void enterReaction(MRVParser.ReactionContext ctx) {
        this.reaction = this.componentFactory.createEmptyReaction("re" + this.reactionIndex++);

        if (!this.rDefinitionMap.isEmpty() && null == this.markush) {
            addMarkush();
        }
    }

    /**
     * With a Markush structure the reaction becomes its scaffold instead of a free document
     * reaction.
     */
    @Override
    public void exitReaction(MRVParser.ReactionContext ctx) {
        if (anyReactionComponentIsRgroupRoot() && null == this.markush) {
            addMarkush();
        }

        if (null != this.markush) {
            this.markush.setScaffold(this.reaction);
        } else {
            this.document.addReaction(this.reaction);
        }

        this.reaction = null;
    }

    /**
     * True when any reactant, agent or product has the R-group root role.
     */
    private boolean anyReactionComponentIsRgroupRoot() {
        return Stream.concat(
                    Stream.concat(this.reaction.getReactants().stream(), this.reaction.getAgents().stream()),
                    this.reaction.getProducts().stream())
                .anyMatch(m -> m.getMarkushRole() == MarkushRole.RGROUP_ROOT);
    }

    // MElectron
    @Override
    public void enterMElectronContainer(MRVParser.MElectronContainerContext ctx) {
        // Collects the electrons of this container; non-null also tells exitRadical to skip atom
        // radicals.
        this.currentElectronContainer = new ArrayList<>();
    }

    /**
     * One electron gives a radical, two give a lone pair on the same atom; any other count throws
     * IllegalStateException.
     */
    @Override
    public void exitMElectronContainer(MRVParser.MElectronContainerContext ctx) {
        if (1 == this.currentElectronContainer.size()) {
            final MElectron mElectron = this.currentElectronContainer.get(0);
            this.document.addGraphicalElement(
                    this.graphicalElementFactory.createRadical(mElectron.atom, mElectron.position)
            );
        } else if (2 == this.currentElectronContainer.size()) {
            final MElectron mElectron1 = this.currentElectronContainer.get(0);
            final MElectron mElectron2 = this.currentElectronContainer.get(1);

            assert mElectron1.atom == mElectron2.atom;
            this.document.addGraphicalElement(
                    this.graphicalElementFactory.createLonePair(
                            mElectron1.atom, mElectron1.position, mElectron2.position
                    ));
        } else {
            throw new IllegalStateException("There should be 1 or 2 MElectron tags inside an MElectronContainer. " +
                    "There are " + this.currentElectronContainer.size());
        }

        // Cleared so radicals after the container go to atoms again.
        this.currentElectronContainer = null;
    }

    /**
     * atomRefs holds "moleculeId.atomId" split on the dot, and difLoc holds three space-separated
     * numbers for the position; both attributes are required and the molecule and atom must exist.
     */
    @Override
    public void exitMElectron(MRVParser.MElectronContext ctx) {
        String[] atomRef =
                ctx.mElectronAttribute().stream()
                        .filter(att -> null != att.atomRefs())
                        .findFirst().orElseThrow(NoSuchElementException::new)
                        .atomRefs().value().valueBody().getText().split("\\.");
        String[] diffLocStr =
                ctx.mElectronAttribute().stream()
                        .filter(att -> null != att.difLoc())
                        .findFirst().orElseThrow(NoSuchElementException::new)
                        .difLoc().value().valueBody().getText().split(" ");

        assert 2 == atomRef.length;
        assert 3 == diffLocStr.length;

        MElectron mElectron = new MElectron();

        mElectron.atom = ((NOAMMolecule) this.document.findMolecule(atomRef[0])
                .orElseThrow(NoSuchElementException::new)).findAtom(atomRef[1])
                .orElseThrow(NoSuchElementException::new);

        mElectron.position = new PointBuilder(
                Double.parseDouble(diffLocStr[0]),
                Double.parseDouble(diffLocStr[1]),
                Double.parseDouble(diffLocStr[2])
        ).build();

        this.currentElectronContainer.add(mElectron);
    }

    @Override
    public void enterShapeContainer(MRVParser.ShapeContainerContext ctx) {
        // A fresh container per shape; the shape handlers below fill it and exitShapeContainer
        // applies its colours and thickness.
        this.currentShapeContainer = new ShapeContainer();
    }

    @Override
    public void enterMTextBox(MRVParser.MTextBoxContext ctx) {
        // The same object serves as shape and text box container, so point and colour handlers
        // fill both views.
        this.currentTextBoxContainer = new TextBoxContainer();
        this.currentShapeContainer = this.currentTextBoxContainer;
    }

    @Override
    public void exitMPolyLine(MRVParser.MPolyLineContext ctx) {
        // Points are used in the order they were read.
        this.currentShapeContainer.createdElement =
                this.graphicalElementFactory.createPolyLine(this.currentShapeContainer.points);
        this.document.addGraphicalElement(this.currentShapeContainer.createdElement);
    }

    @Override
    public void exitMRectangle(MRVParser.MRectangleContext ctx) {
        // Rectangle corners are passed as points 3, 2, 0, 1, the order used by every
        // rectangle-based shape here; at least four points are needed.
        this.currentShapeContainer.createdElement =
                this.graphicalElementFactory.createRectangle(
                        this.currentShapeContainer.points.get(3),
                        this.currentShapeContainer.points.get(2),
                        this.currentShapeContainer.points.get(0),
                        this.currentShapeContainer.points.get(1)
                );
        this.document.addGraphicalElement(this.currentShapeContainer.createdElement);
    }

    @Override
    public void exitMRoundedRectangle(MRVParser.MRoundedRectangleContext ctx) {
        // Both arc sizes must be present, otherwise NoSuchElementException is thrown.
        final double arcWidth =
                ctx.mRoundedRectangleAttribute().stream()
                        .filter(mctx -> null != mctx.arcWidth())
                        .map(mctx -> Double.parseDouble(mctx.arcWidth().value().valueBody().getText()))
                        .findFirst().orElseThrow(NoSuchElementException::new);
        final double arcHeight =
                ctx.mRoundedRectangleAttribute().stream()
                        .filter(mctx -> null != mctx.arcHeight())
                        .map(mctx -> Double.parseDouble(mctx.arcHeight().value().valueBody().getText()))
                        .findFirst().orElseThrow(NoSuchElementException::new);
        this.currentShapeContainer.createdElement =
                this.graphicalElementFactory.createRoundedRectangle(
                        this.graphicalElementFactory.createRectangle(
                                this.currentShapeContainer.points.get(3),
                                this.currentShapeContainer.points.get(2),
                                this.currentShapeContainer.points.get(0),
                                this.currentShapeContainer.points.get(1)
                        ), arcWidth, arcHeight
                );
        this.document.addGraphicalElement(this.currentShapeContainer.createdElement);
    }

    @Override
    public void exitMEllipse(MRVParser.MEllipseContext ctx) {
        // The ellipse is built from its bounding rectangle.
        this.currentShapeContainer.createdElement =
                this.graphicalElementFactory.createEllipse(
                        this.graphicalElementFactory.createRectangle(
                                this.currentShapeContainer.points.get(3),
                                this.currentShapeContainer.points.get(2),
                                this.currentShapeContainer.points.get(0),
                                this.currentShapeContainer.points.get(1)
                        )
                );
        this.document.addGraphicalElement(this.currentShapeContainer.createdElement);
    }

    @Override
    public void exitMBracket(MRVParser.MBracketContext ctx) {
        this.currentShapeContainer.createdElement =
                this.graphicalElementFactory.createBracket(
                        this.graphicalElementFactory.createRectangle(
                                this.currentShapeContainer.points.get(3),
                                this.currentShapeContainer.points.get(2),
                                this.currentShapeContainer.points.get(0),
                                this.currentShapeContainer.points.get(1)
                        ),
                        this.currentShapeContainer.bracketType,
                        this.currentShapeContainer.bracketOrientation
                );

        // A bracket met while a group is current is also registered with that group's display
        // properties.
        if (this.molecule instanceof SubstructureGroup) {
            this.groupDisplayProperties.addBracketToGroup(
                    (SubstructureGroup)this.molecule,
                    (NOAMBracket) this.currentShapeContainer.createdElement
            );
        }

        this.document.addGraphicalElement(this.currentShapeContainer.createdElement);
    }

    /**
     * Head and tail may be swapped first so the head fields hold the given values; the second
     * point is passed first, then the first.
     */
    @Override
    public void exitMArrow(MRVParser.MArrowContext ctx) {
        reverseArrowIfNeeded();
        final List<Point> points = this.currentShapeContainer.points;
        NOAMArrow arrow = this.graphicalElementFactory.createArrow(
                points.get(1),
                points.get(0),
                calculateArrowType(),
                this.currentShapeContainer.headLength,
                this.currentShapeContainer.headWidth
        );
        if (null != this.currentShapeContainer.tailLength) {
            arrow.setTailLength(this.currentShapeContainer.tailLength);
        }
        if (null != this.currentShapeContainer.tailWidth) {
            arrow.setTailWidth(this.currentShapeContainer.tailWidth);
        }

        // A non-zero arc angle adds an arc between the first and second points; if the arc cannot
        // be made, a warning is logged and the arrow keeps its CURVED type without an arc.
        if (0 != this.currentShapeContainer.arcAngle) {
            try {
                final Arc2D arc =
                        Arc2D.createInstance(points.get(0), points.get(1), this.currentShapeContainer.arcAngle);
                arrow.setArc(arc);
            } catch (IllegalArgumentException e) {
                LOGGER.warn("Failed to create arc: '{}'. No arc is set.", e.getMessage());
            }
        }

        this.currentShapeContainer.createdElement = arrow;

        this.document.addGraphicalElement(arrow);
    }

    /**
     * Any arc gives CURVED regardless of flags; otherwise missing head flags give SINGLE, 8, 16
     * and 32 map to DOUBLE, EQUILLIBRIUM and DASHED, and any other value gives SINGLE.
     */
    private NOAMArrow.ArrowType calculateArrowType() {
        if (0 != this.currentShapeContainer.arcAngle) {
            return NOAMArrow.ArrowType.CURVED;
        } else if (null == this.currentShapeContainer.headFlags) {
            return NOAMArrow.ArrowType.SINGLE;
        }

        switch (this.currentShapeContainer.headFlags) {
            case 8: return NOAMArrow.ArrowType.DOUBLE;
            case 16: return NOAMArrow.ArrowType.EQUILLIBRIUM;
            case 32: return NOAMArrow.ArrowType.DASHED;
            default: return NOAMArrow.ArrowType.SINGLE;
        }
    }

    /**
     * When head width or length is missing, head and tail width, length and flags are swapped; a
     * tail length of 0.5 (14 after scaling) with no head values becomes head length 14 and no tail
     * length.
     */
    private void reverseArrowIfNeeded() {
        if (null == this.currentShapeContainer.headWidth || null == this.currentShapeContainer.headLength) {
            final Double tempWidth = this.currentShapeContainer.tailWidth;
            this.currentShapeContainer.tailWidth = this.currentShapeContainer.headWidth;
            this.currentShapeContainer.headWidth = tempWidth;

            final Double tempLength = this.currentShapeContainer.tailLength;
            this.currentShapeContainer.tailLength = this.currentShapeContainer.headLength;
            this.currentShapeContainer.headLength = tempLength;

            final Integer tempFlags = this.currentShapeContainer.tailFlags;
            this.currentShapeContainer.tailFlags = this.currentShapeContainer.headFlags;
            this.currentShapeContainer.headFlags = tempFlags;
        }
    }

    /**
     * The trimmed field content is parsed with the separate text-box grammar before the box is
     * built.
     */
    @Override
    public void exitMTextBox(MRVParser.MTextBoxContext ctx) {
        MRVTextBoxBuildListener parsed = parseTextBox(currentTextBoxContainer.unparsedContent.trim());
        currentTextBoxContainer.contents = parsed.getContents();
        NOAMTextBox textBox = createTextBox();
        currentShapeContainer.createdElement = textBox;
        document.addGraphicalElement(textBox);
    }

    /**
     * The font colour defaults to black when none was given.
     */
    private NOAMTextBox createTextBox() {
        final List<Point> points = this.currentTextBoxContainer.points;
        NOAMTextBox textBox = this.graphicalElementFactory.createTextBox(this.graphicalElementFactory
                        .createRectangle(points.get(3), points.get(2), points.get(0), points.get(1)),
                this.currentTextBoxContainer.contents);
        textBox.setHorizontalAlignment(this.currentTextBoxContainer.horizontalAlignment);
        textBox.setVerticalAlignment(this.currentTextBoxContainer.verticalAlignment);

        Color c = this.currentTextBoxContainer.defaultFontColor != null ? currentTextBoxContainer.defaultFontColor : Color.BLACK;
        textBox.setDefaultFontColorForSections(c);
        if (currentTextBoxContainer.autoResize) {
            textBox.setAutoResize();
        }
        return textBox;
    }

    /**
     * Runs a second lexer and parser over the content and returns the listener holding the parsed
     * sections.
     */
    private MRVTextBoxBuildListener parseTextBox(String unparsedContent) {
        MRVTextBoxBuildListener listener = new MRVTextBoxBuildListener();
        MRVTextBoxLexer lexer = new MRVTextBoxLexer(CharStreams.fromString(unparsedContent));
        new ParseTreeWalker().walk(listener, new MRVTextBoxParser(new CommonTokenStream(lexer)).s());
        return listener;
    }
    
    @Override
    public void enterMPoint(MRVParser.MPointContext ctx) {
        // Coordinates not given default to 0.
        this.positionBuilder = new PointBuilder();
    }

    @Override
    public void exitMPoint(MRVParser.MPointContext ctx) {
        this.currentShapeContainer.points.add(this.positionBuilder.build());
    }

    /**
     * Writes into whichever builder was last reset, which may belong to a point, a molecule or a
     * no-structure element.
     */
    @Override
    public void exitX(MRVParser.XContext ctx) {
        this.positionBuilder.x = Double.parseDouble(ctx.value().valueBody().getText());
    }

    @Override
    public void exitZ(MRVParser.ZContext ctx) {
        this.positionBuilder.z = Double.parseDouble(ctx.value().valueBody().getText());
    }

    @Override
    public void exitY(MRVParser.YContext ctx) {
        this.positionBuilder.y = Double.parseDouble(ctx.value().valueBody().getText());
    }

    /**
     * Nothing happens on exit; enterLineColor records the colour.
     */
    @Override
    public void exitLineColor(MRVParser.LineColorContext ctx) {}

    /**
     * Scaled by 28, so 0.05 becomes 1.4.
     */
    @Override
    public void exitThickness(MRVParser.ThicknessContext ctx) {
        this.currentShapeContainer.lineThickness = Double.parseDouble(
                ctx.value().valueBody().getText()) * MRV_THICKNESS_TO_PT;
    }

    @Override
    public void exitBackground(MRVParser.BackgroundContext ctx) {
        this.currentShapeContainer.fillColor = new Color(ctx.value().valueBody().getText());
    }

    @Override
    public void exitMBracketType(MRVParser.MBracketTypeContext ctx) {
        // Matching ignores case; unknown types throw IllegalArgumentException.
        final String bracketTypeString = ctx.type().value().valueBody().getText().toLowerCase();
        this.currentShapeContainer.bracketType = lowerCaseStringToBracketType(bracketTypeString);
    }

    private NOAMBracket.BracketType lowerCaseStringToBracketType(final String bracketTypeString) {
        switch (bracketTypeString) {
            case "square": return NOAMBracket.BracketType.SQUARE;
            case "round": return NOAMBracket.BracketType.ROUND;
            case "braces": return NOAMBracket.BracketType.BRACES;
            case "chevrons": return NOAMBracket.BracketType.CHEVRONS;
            default:
                throw new IllegalArgumentException("No such bracket type as " + bracketTypeString);
        }
    }

    @Override
    public void exitMBracketOrientation(MRVParser.MBracketOrientationContext ctx) {
        // Matching ignores case; unknown orientations throw IllegalArgumentException.
        final String bracketOrientationString = ctx.value().valueBody().getText().toLowerCase();
        this.currentShapeContainer.bracketOrientation = lowerCaseStringToBracketOrientation(bracketOrientationString);
    }

    private NOAMBracket.BracketOrientation lowerCaseStringToBracketOrientation(String bracketOrientationString) {
        switch (bracketOrientationString) {
            case "single": return NOAMBracket.BracketOrientation.SINGLE;
            case "double": return NOAMBracket.BracketOrientation.DOUBLE;
            default:
                throw new IllegalArgumentException("No such bracket orientation as " + bracketOrientationString);
        }
    }

    @Override
    public void exitHeadLength(final MRVParser.HeadLengthContext ctx) {
        this.currentShapeContainer.headLength =
                Double.parseDouble(ctx.value().valueBody().getText()) * MRV_LENGTH_TO_PT;
    }

    @Override
    public void exitHeadWidth(MRVParser.HeadWidthContext ctx) {
        this.currentShapeContainer.headWidth =
                Double.parseDouble(ctx.value().valueBody().getText()) * MRV_WIDTH_TO_PT;
    }

    @Override
    public void exitHeadFlags(MRVParser.HeadFlagsContext ctx) {
        // Stored unscaled; calculateArrowType maps the integer to an arrow type.
        this.currentShapeContainer.headFlags = Integer.valueOf(ctx.value().valueBody().getText());
    }

    @Override
    public void exitTailLength(MRVParser.TailLengthContext ctx) {
        this.currentShapeContainer.tailLength =
                Double.parseDouble(ctx.value().valueBody().getText()) * MRV_LENGTH_TO_PT;
    }

    @Override
    public void exitTailWidth(MRVParser.TailWidthContext ctx) {
        this.currentShapeContainer.tailWidth =
                Double.parseDouble(ctx.value().valueBody().getText()) * MRV_WIDTH_TO_PT;
    }

    @Override
    public void exitTailFlags(MRVParser.TailFlagsContext ctx) {
        this.currentShapeContainer.tailFlags = Integer.valueOf(ctx.value().valueBody().getText());
    }

    @Override
    public void exitArcAngle(MRVParser.ArcAngleContext ctx) {
        // Stored as given; zero means a straight arrow.
        this.currentShapeContainer.arcAngle = Double.parseDouble(ctx.value().valueBody().getText());
    }

    @Override
    public void exitFieldContent(MRVParser.FieldContentContext ctx) {
        // Keeps the whole field content text for parsing in exitMTextBox.
        this.currentTextBoxContainer.unparsedContent = ctx.getText();
    }

    /**
     * Requires a text box container, as only text boxes carry a font colour.
     */
    @Override
    public void exitColor(MRVParser.ColorContext ctx) {
        this.currentTextBoxContainer.defaultFontColor = new Color(ctx.value().valueBody().getText());
    }

    @Override
    public void enterHalign(MRVParser.HalignContext ctx) {
        // The text must equal an enum constant name exactly, otherwise valueOf throws
        // IllegalArgumentException.
        this.currentTextBoxContainer.horizontalAlignment = NOAMTextBox.HorizontalAlignment
                .valueOf(ctx.value().valueBody().getText());
    }

    @Override
    public void enterLineColor(MRVParser.LineColorContext ctx) {
        this.currentShapeContainer.lineColor = new Color(ctx.value().valueBody().getText());
    }

    @Override
    public void enterValign(MRVParser.ValignContext ctx) {
        String text = ctx.value().valueBody().getText();
        // "center" in any case maps to MIDDLE; other text must equal an enum constant name
        // exactly.
        this.currentTextBoxContainer.verticalAlignment = "center".equalsIgnoreCase(text) ?
                NOAMTextBox.VerticalAlignment.MIDDLE : NOAMTextBox.VerticalAlignment.valueOf(text);
    }

    /**
     * Requires a shape exit to have set createdElement; thickness may stay null, and a missing
     * fill becomes white with zero alpha, so the shape is unfilled.
     */
    @Override
    public void exitShapeContainer(MRVParser.ShapeContainerContext ctx) {
        this.currentShapeContainer.createdElement.setLineColor(this.currentShapeContainer.lineColor);
        this.currentShapeContainer.createdElement.setLineThickness(this.currentShapeContainer.lineThickness);
        this.currentShapeContainer.createdElement.setFillColor(
                null != this.currentShapeContainer.fillColor ? this.currentShapeContainer.fillColor
                        : new Color(255, 255, 255, 0));
    }

    @Override
    public void enterAutoSize(AutoSizeContext ctx) {
        // Only "true" in any case enables auto-resize.
        this.currentTextBoxContainer.autoResize = Boolean.parseBoolean(ctx.value().valueBody().getText());
    }

    /**
     * Values collected for one shape; null fields mean the attribute was absent, and points are
     * kept in reading order.
     */
    private class ShapeContainer {
        List<Point> points = new ArrayList<>();

        private Color lineColor = null;
        private Double lineThickness = null;
        private Color fillColor = null;

        private NOAMBracket.BracketType bracketType;
        private NOAMBracket.BracketOrientation bracketOrientation;

        private Double headLength = null;
        private Double headWidth = null;
        private Double tailLength = null;
        private Double tailWidth = null;
        private Integer headFlags = null;
        private Integer tailFlags = null;

        private double arcAngle = 0.0;

        NOAMShape createdElement;
    }

    /**
     * Adds the text-specific values; contents are filled only after the raw content is parsed.
     */
    private class TextBoxContainer extends ShapeContainer {
        private String unparsedContent;
        List<FormattedText> contents;
        NOAMTextBox.HorizontalAlignment horizontalAlignment;
        NOAMTextBox.VerticalAlignment verticalAlignment;
        Color defaultFontColor;
        boolean autoResize;
    }

    /**
     * One electron of a container: the atom it belongs to and its offset position.
     */
    private class MElectron {
        private NOAMAtom atom;
        private Point position;
    }

    /**
     * Mutable coordinates, 0.0 until set, turned into a model point on build.
     */
    private static class PointBuilder {
        double x;
        double y;
        double z;

        PointBuilder() { }

        PointBuilder(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        Point build() {
            return new PointFactory().create(this.x, this.y, this.z);
        }
    }
}
