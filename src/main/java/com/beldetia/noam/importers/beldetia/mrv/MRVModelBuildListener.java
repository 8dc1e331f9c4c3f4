/*
 * Builds a ChemicalDocument by walking an MRV parse tree: molecules with atoms, bonds and Sgroups,
 * reactions, Markush structures with R-group definitions, graphical shapes and attached data.
 * Enter callbacks push a builder onto a shared ModelBuilderStack. Attribute callbacks set values
 * on the builder at the top. Exit callbacks pop it, build the element and hand it to the builder
 * beneath or to the document. Cross-references that can only be resolved later (Sgroup membership,
 * set-sequence styles, crossing bonds, formatted labels, brackets) go into side maps, which are
 * applied when a molecule finishes in exitMolecule or when the root or document element exits.
 * Embedded rich text is parsed by separate short-TeX and text-box lexers and parsers.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.generative.grammars.MRVParser;
import com.beldetia.noam.generative.grammars.MRVParserBaseListener;
import com.beldetia.noam.generative.grammars.MRVShortTeXLexer;
import com.beldetia.noam.generative.grammars.MRVShortTeXParser;
import com.beldetia.noam.generative.grammars.MRVTextBoxLexer;
import com.beldetia.noam.generative.grammars.MRVTextBoxParser;
import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.beldetia.query.QueryImporterFactory;
import com.beldetia.noam.importers.exceptions.UnparsableInputException;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomList;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ChiralityInterpretation;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.MoleculeNature;
import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.model.atomquery.AtomQueries;
import com.beldetia.noam.model.atomquery.ReactionStereoType;
import com.beldetia.noam.model.bondquery.ReactingCenterType;
import com.beldetia.noam.model.bondquery.Topology;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.display.BondAlignment;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.display.GroupDisplayProperties;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.extra.ExtraProperties;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Arc;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.ArrowEndingStyle;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.Ellipse;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.LineStyle;
import com.beldetia.noam.model.graphical.Path;
import com.beldetia.noam.model.graphical.PlusSign;
import com.beldetia.noam.model.graphical.Rectangle;
import com.beldetia.noam.model.graphical.RoundedRectangle;
import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.AminoAcid;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.model.homology.HomologyDialectSupport;
import com.beldetia.noam.model.homology.HomologyName;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.text.FormattedText;
import com.beldetia.noam.model.utility.finder.ModelElementFinder;
import com.beldetia.noam.tools.model.builders.AtomBuilder;
import com.beldetia.noam.tools.model.builders.AttachedDataBuilder;
import com.beldetia.noam.tools.model.builders.AttachmentPointAttributes;
import com.beldetia.noam.tools.model.builders.BondBuilder;
import com.beldetia.noam.tools.model.builders.Builder;
import com.beldetia.noam.tools.model.builders.ComplexCoordinateBondBuilder;
import com.beldetia.noam.tools.model.builders.ExtraPropertyBuilder;
import com.beldetia.noam.tools.model.builders.GroupBuilder;
import com.beldetia.noam.tools.model.builders.HavingColor;
import com.beldetia.noam.tools.model.builders.HavingExtraProperties;
import com.beldetia.noam.tools.model.builders.HavingLocation;
import com.beldetia.noam.tools.model.builders.HavingName;
import com.beldetia.noam.tools.model.builders.HavingRefId;
import com.beldetia.noam.tools.model.builders.MarkushBuilder;
import com.beldetia.noam.tools.model.builders.MoleculeBuilder;
import com.beldetia.noam.tools.model.builders.PointBuilder;
import com.beldetia.noam.tools.model.builders.PositionVariationBondBuilder;
import com.beldetia.noam.tools.model.builders.RDefinitionBuilder;
import com.beldetia.noam.tools.model.builders.RLogicBuilder;
import com.beldetia.noam.tools.model.builders.ReactionBuilder;
import com.beldetia.noam.tools.model.builders.ReactionCustomizer;
import com.beldetia.noam.tools.model.builders.converter.MoleculeNatureConverter;
import com.beldetia.noam.tools.model.builders.graphical.ArcBuilder;
import com.beldetia.noam.tools.model.builders.graphical.ArrowBuilder;
import com.beldetia.noam.tools.model.builders.graphical.ArrowHeadBuilder;
import com.beldetia.noam.tools.model.builders.graphical.ArrowTailBuilder;
import com.beldetia.noam.tools.model.builders.graphical.BracketBuilder;
import com.beldetia.noam.tools.model.builders.graphical.EllipseBuilder;
import com.beldetia.noam.tools.model.builders.graphical.HavingArcParams;
import com.beldetia.noam.tools.model.builders.graphical.HavingFillColor;
import com.beldetia.noam.tools.model.builders.graphical.HavingPoints;
import com.beldetia.noam.tools.model.builders.graphical.HavingStroke;
import com.beldetia.noam.tools.model.builders.graphical.PathBuilder;
import com.beldetia.noam.tools.model.builders.graphical.PlusSignBuilder;
import com.beldetia.noam.tools.model.builders.graphical.RectangleBuilder;
import com.beldetia.noam.tools.model.builders.graphical.RoundedRectangleBuilder;
import com.beldetia.noam.tools.model.builders.graphical.TextBoxBuilder;
import com.beldetia.noam.tools.model.builders.stack.ModelBuilderStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

/**
 * An instance holds the state of one walk over one document. Its maps and lists fill up across
 * many callbacks, and only customChargeLocations, formattedLabels and contractedGroupIds are
 * cleared after each molecule. Callbacks rely on the walker's depth-first order: enter of a node,
 * then its children, then exit of that node, so a parent's builder is always beneath its
 * children's builders.
 */
class MRVModelBuildListener extends MRVParserBaseListener {

    /**
     * Divisor used only when converting per-set bond line thickness; a value of 0.1 becomes 28 *
     * 0.1 / 1.54 ≈ 1.818.
     */
    private static final double CC_LENGTH = 1.54;
    /**
     * Multiplier applied to arrow head and tail sizes (through getPtFrom), to graphical line
     * thickness and to per-set bond thickness.
     */
    private static final double MRV_DEFAULT_SCALE = 28.0;
    private static final Logger LOGGER = LoggerFactory.getLogger(MRVModelBuildListener.class);
    /**
     * A scalar property with this name is not stored as an extra property; exitScalar parses its
     * text as short TeX into formattedLabels instead.
     */
    private static final String FORMATTED_LABEL_PROPERTY_NAME = "graphicalMarvinProperty::FormattedLabel";
    /**
     * Bond extra property read back after a molecule is built; its value minus the "ALIGN_" prefix
     * must be the name of a BondAlignment constant.
     */
    private static final String DOUBLE_BOND_ALIGNEMNT_PROPERTY_NAME = "graphicalMarvinProperty::BondAlignment";
    /**
     * Suffix appended to a group ref id to form the ref id of its superatom builder, e.g. group
     * "sg1" gives "sg1_sup"; postprocessGroups looks up formatted labels under the same key.
     */
    private static final String SUPERATOM_ID = "_sup";
    /**
     * The stack every callback reads from and writes to; its top decides which element an
     * attribute belongs to.
     */
    private final ModelBuilderStack builderStack = new ModelBuilderStack();
    private final ChemicalDocument document;
    private final ComponentFactory componentFactory;
    private final GraphicalElementFactory graphicalElementFactory;
    private String title;
    /**
     * Head and tail builders are kept outside the stack. They exist only between
     * enterMArrow/enterReactionArrow and the matching exit, which sets them back to null, so arrow
     * attribute callbacks must fall inside that span.
     */
    private ArrowHeadBuilder arrowHeadBuilder;
    private ArrowTailBuilder arrowTailBuilder;
    /**
     * Set by the RETROSYNTHETIC/8 arrow flag and consumed and reset by exitTailFlags, so it stops
     * the tail from copying the head for the current arrow only.
     */
    private boolean noTail = false;
    /**
     * The three role lists are filled through activeRoleComponents, which enterReactants,
     * enterAgents and enterProducts point at one of them; exitReaction hands all three to the
     * reaction builder.
     */
    private List<Molecule> reagents = new ArrayList<>();
    private List<Molecule> agents = new ArrayList<>();
    private List<Molecule> products = new ArrayList<>();
    private List<Molecule> activeRoleComponents;
    /**
     * Atom ref id to Sgroup ref id, filled positionally by exitSgroupRef. createGroupFromMolecule
     * uses it to add member atoms to a group, and handleContractedGroupsInMolecule uses it to
     * place a group at its superatom.
     */
    private Map<String, String> atomToSgroupRefs = new HashMap<>();
    /**
     * Brackets met inside an Sgroup, keyed by group ref id; exitDocument attaches them once the
     * built groups are known through sgroups.
     */
    private Map<String, List<Bracket>> sgroupBrackes = new HashMap<>();
    /**
     * Built groups by ref id, filled in postprocessGroups as each molecule exits.
     */
    private Map<String, Group> sgroups = new HashMap<>();
    /**
     * Crossing bond ref id to attachment point order, read in handleContractedGroupsInMolecule to
     * pick the atom a superatom bond is moved to.
     */
    private Map<String, Integer> crossingBondAPs = new HashMap<>();
    /**
     * Crossing bond ref id to the ref id of the group whose attachment point names it.
     */
    private Map<String, String> crossingBondGroups = new HashMap<>();
    /**
     * Ref ids of groups to be shown contracted; collected during group building and consumed, then
     * cleared, when their molecule exits.
     */
    private List<String> contractedGroupIds = new ArrayList<>();
    /**
     * Built molecules by reference id; exitNoStructure uses it to update an existing molecule
     * instead of adding a second one.
     */
    private Map<String, Molecule> molecules = new HashMap<>();
    /**
     * Owner ref id (atom ref id, or group ref id plus SUPERATOM_ID) to parsed label sections,
     * filled by exitScalar.
     */
    private Map<String, List<FormattedText>> formattedLabels = new HashMap<>();
    /**
     * The four set maps are keyed by set index; entries come from comma-separated "index:value"
     * lists through enterStringSet and are applied through atomToSetMap and bondToSetMap in
     * setMMrvSetSeqStyles.
     */
    private Map<Integer, Color> atomSetColors = new HashMap<>();
    private Map<Integer, String> atomSetFonts = new HashMap<>();
    private Map<Integer, Color> bondSetColors = new HashMap<>();
    private Map<Integer, Double> bondSetThicknesses = new HashMap<>();
    /**
     * Atom or bond ref id to set index, filled by exitMrvAtomSetSeq and enterMrvBondSetSeq.
     */
    private Map<String, Integer> atomToSetMap = new HashMap<>();
    private Map<String, Integer> bondToSetMap = new HashMap<>();
    /**
     * Atom ref id to charge position derived from a charge angle; applied and cleared in
     * exitMolecule.
     */
    private Map<String, Point> customChargeLocations = new HashMap<>();
    /**
     * Multicenter group ref id to the ref id of its central atom, read by
     * handlePosVarAndComplexCoordinateBond.
     */
    private Map<String, String> multicenterCentralAtoms = new HashMap<>();
    private final MPropApplier documentPropertiyApplier;
    /**
     * Latest correspondence and bond-list texts; createGroupFromMolecule splits them into head and
     * tail crossing bonds of a repeating unit.
     */
    private String correspondence;
    private String bondList;
    /**
     * Left and right display names keyed by group ref id, applied in postprocessGroups.
     */
    private Map<String, String> leftNames = new HashMap<>();
    private Map<String, String> rightNames = new HashMap<>();
    /**
     * Every data Sgroup builder in document order; they are built only in exitS, after all atoms
     * are in the document.
     */
    private final List<AttachedDataBuilder> attachedDataBuilders = new ArrayList<>();
    private final DataFactory dataFactory;

    /**
     * Factories come from the import context. The MPropApplier receives name/value properties that
     * arrive while no builder is on the stack.
     */
    MRVModelBuildListener(ChemicalDocument document, DocumentImporterContext context) {
        this.document = document;
        this.dataFactory = context.getDataFactory();
        this.componentFactory = context.getComponentFactory();
        this.graphicalElementFactory = context.getGraphicalFactory();
        this.documentPropertiyApplier = new MPropApplier(document);
    }

    /**
     * Parses the body text with Double.parseDouble, so non-numeric text throws
     * NumberFormatException.
     */
    private double getDoubleFrom(MRVParser.ValueContext val) {
        return Double.parseDouble(val.valueBody().getText());
    }

    /**
     * Tokens come from the space-separated body; a blank body yields an empty list, and each token
     * must parse as a double.
     */
    private List<Double> getDoubleListFrom(MRVParser.ValueContext val) {
        return getStringListFrom(val).stream().map(Double::parseDouble).toList();
    }

    private Double[] getDoubleArrayFrom(MRVParser.ValueContext val) {
        return getDoubleListFrom(val).toArray(new Double[0]);
    }

    /**
     * Integer.valueOf result is auto-unboxed; non-integer text throws NumberFormatException.
     */
    private int getIntFrom(MRVParser.ValueContext val) {
        return Integer.valueOf(val.valueBody().getText());
    }

    private List<Integer> getIntListFrom(MRVParser.ValueContext val) {
        return getStringListFrom(val).stream().map(Integer::valueOf).toList();
    }

    private Integer[] getIntArrayFrom(MRVParser.ValueContext val) {
        return getIntListFrom(val).toArray(new Integer[0]);
    }

    /**
     * Scales by 28 and rounds to one decimal: 0.33 gives 28 * 0.33 = 9.24, times 10 is 92.4,
     * rounded to 92, divided by 10 gives 9.2.
     */
    private double getPtFrom(MRVParser.ValueContext val) {
        return Math.round(MRV_DEFAULT_SCALE * getDoubleFrom(val) * 10d) / 10d;
    }

    private String getStringFrom(MRVParser.ValueContext val) {
        return val.valueBody().getText();
    }

    /**
     * An empty body gives an empty array; otherwise split on single spaces, so two adjacent spaces
     * yield an empty token between them.
     */
    private String[] getStringArrayFrom(MRVParser.ValueContext val) {
        if (val.valueBody().getText().isEmpty()) return new String[]{};
        return val.valueBody().getText().split(" ");
    }

    private List<String> getStringListFrom(MRVParser.ValueContext val) {
        return getStringListFrom(val, " ");
    }

    /**
     * Blank bodies give an empty mutable list; otherwise the delimiter is used as a regular
     * expression by String.split and the result from Arrays.asList is fixed-size.
     */
    private List<String> getStringListFrom(MRVParser.ValueContext val, String delimiter) {
        if (val.valueBody().getText().isBlank()) return new ArrayList<>();
        return Arrays.asList(val.valueBody().getText().split(delimiter));
    }

    /**
     * ANTLR stores a recognition exception on the context when the root rule failed; turning it
     * into UnparsableInputException aborts the walk before any builder runs.
     */
    @Override
    public void enterS(MRVParser.SContext ctx) {
        if (null != ctx.exception) {
            throw new UnparsableInputException("No rule-execution-chain satisfies token-stream.", ctx.exception);
        }
    }

    /**
     * Builds whose Optional is empty are dropped silently through Optional::stream, so only
     * complete data entries reach the document.
     */
    @Override
    public void exitS(MRVParser.SContext ctx) {
        // Data Sgroups are built last, when the document holds the atoms they target.
        attachedDataBuilders.stream().map(AttachedDataBuilder::build).flatMap(Optional::stream).forEach(document::addAttachedData);
    }

    /**
     * Example entry "1:0.1" maps set 1 to 28 * 0.1 / 1.54 ≈ 1.818; entries with value N or D are
     * skipped by enterStringSet.
     */
    @Override
    public void enterBondSetLineThickness(MRVParser.BondSetLineThicknessContext ctx) {
        enterStringSet(ctx.value(), set -> bondSetThicknesses.put(Integer.valueOf(set[0]), MRV_DEFAULT_SCALE * Double.parseDouble(set[1]) / CC_LENGTH));
    }

    /**
     * Each kept entry maps a set index to a Color parsed from the text after the colon.
     */
    @Override
    public void enterBondSetRGB(MRVParser.BondSetRGBContext ctx) {
        enterStringSet(ctx.value(), set -> bondSetColors.put(Integer.valueOf(set[0]), new Color(set[1])));
    }

    @Override
    public void enterAtomSetFont(MRVParser.AtomSetFontContext ctx) {
        enterStringSet(ctx.value(), set -> atomSetFonts.put(Integer.valueOf(set[0]), set[1]));
    }

    @Override
    public void enterAtomSetRGB(MRVParser.AtomSetRGBContext ctx) {
        enterStringSet(ctx.value(), set -> atomSetColors.put(Integer.valueOf(set[0]), new Color(set[1])));
    }

    /**
     * Splits the body on commas, then each entry on ":"; "0:N,2:0.05" passes only ["2","0.05"] to
     * the consumer. An entry without a colon makes set[1] throw ArrayIndexOutOfBoundsException.
     */
    private void enterStringSet(MRVParser.ValueContext val, Consumer<String[]> processMethod) {
        getStringListFrom(val, ",").forEach(x -> {
            String[] set = x.split(":");
            if (set[1].equals("N") || set[1].equals("D")) return;
            processMethod.accept(set);
        });
    }

    /**
     * Runs after molecules have exited, so sgroups already holds the built groups that brackets
     * collected in exitMBracket are attached to.
     */
    @Override
    public void exitDocument(MRVParser.DocumentContext ctx) {
        sgroupBrackes.entrySet().forEach(x -> {
            GroupDisplayProperties groupDisplayProperties = document.getDisplayProperties().getGroupDisplayProperties();
            for (Bracket bracket : x.getValue()) {
                groupDisplayProperties.addBracketToGroup(sgroups.get(x.getKey()), bracket);
            }
        });
    }

    /**
     * Only the first name and first value attribute are read. With no builder open the pair
     * becomes a document-level property; otherwise the top builder must implement
     * HavingExtraProperties.
     */
    @Override
    public void exitMProp(MRVParser.MPropContext ctx) {

        String name = ctx.name(0).value().valueBody().getText();
        String value = ctx.valueAttribute(0).value().valueBody().getText();
        if (builderStack.isEmpty()) {
            documentPropertiyApplier.apply(name, value);
            return;
        }

        builderStack.peek(HavingExtraProperties.class).appendExtraValue(name, value);

    }

    /**
     * The converter ignores its input and returns NO_STRUCTURE, so whatever nature the builder is
     * given, the molecule is marked NO_STRUCTURE.
     */
    @Override
    public void enterNoStructure(MRVParser.NoStructureContext ctx) {
        MoleculeBuilder builder
                = new MoleculeBuilder(componentFactory, document.getDisplayProperties(), document.getExtraProperties(), new MoleculeNatureConverter() {

            @Override
            public MoleculeNature convert(String nature) {
                return MoleculeNature.NO_STRUCTURE;
            }
        });
        builder.setChiralityInterpretation(ChiralityInterpretation.UNKNOWN);
        builderStack.push(builder);
    }

    /**
     * Guarded because the same attribute may occur while another builder type is on top.
     */
    @Override
    public void exitMolId(MRVParser.MolIdContext ctx) {

        if (builderStack.peekType(MoleculeBuilder.class)) {
            builderStack.peek(MoleculeBuilder.class).setRefId(ctx.value().valueBody().getText());
        }

    }

    @Override
    public void exitMolRef(MRVParser.MolRefContext ctx) {
        if (builderStack.peekType(MoleculeBuilder.class)) {
            builderStack.peek(MoleculeBuilder.class).setRefId(getStringFrom(ctx.value()));
        }
    }

    /**
     * Molecule coordinates are taken on enter; exitX, exitY and exitZ skip molecule builders so
     * each value is applied once.
     */
    @Override
    public void enterX(MRVParser.XContext ctx) {
        if (builderStack.peekType(MoleculeBuilder.class)) {
            double x = getDoubleFrom(ctx.value());
            builderStack.peek(MoleculeBuilder.class).setX(x);
        }
    }

    @Override
    public void enterY(MRVParser.YContext ctx) {
        if (builderStack.peekType(MoleculeBuilder.class)) {
            double y = getDoubleFrom(ctx.value());
            builderStack.peek(MoleculeBuilder.class).setY(y);
        }
    }

    @Override
    public void enterZ(MRVParser.ZContext ctx) {
        if (builderStack.peekType(MoleculeBuilder.class)) {
            double z = getDoubleFrom(ctx.value());
            builderStack.peek(MoleculeBuilder.class).setZ(z);
        }
    }

    /**
     * The molecule is built first only to learn its reference id. If a molecule with that id was
     * already built, only its nature changes and the new one is discarded; otherwise it goes
     * straight into the document, bypassing addMoleculeToProperDocumentLayer.
     */
    @Override
    public void exitNoStructure(MRVParser.NoStructureContext ctx) {
        MoleculeBuilder builder = builderStack.pop(MoleculeBuilder.class);
        builder.setNature(MoleculeNature.NO_STRUCTURE.name());
        final Molecule molecule = builder.build().orElseThrow();
        Molecule storedMolecule = molecules.get(molecule.getReferenceId());
        if (storedMolecule != null) {
            storedMolecule.setNature(MoleculeNature.NO_STRUCTURE);
            return;
        }
        document.addMolecule(molecule);
    }

    /**
     * Chirality starts UNKNOWN and becomes ABSOLUTE only if exitAbsStereo sees "true".
     */
    @Override
    public void enterMoleculeOpen(MRVParser.MoleculeOpenContext ctx) {
        MoleculeBuilder builder = new MoleculeBuilder(componentFactory, document.getDisplayProperties(), document.getExtraProperties());
        builder.setChiralityInterpretation(ChiralityInterpretation.UNKNOWN);
        builderStack.push(builder);
    }

    /**
     * An Sgroup element opens as a molecule, so the builder pushed by enterMoleculeOpen is popped
     * here and replaced; only its ref id, set by an earlier molID, carries over into the group
     * builder.
     */
    @Override
    public void enterRole(MRVParser.RoleContext ctx) {
        String ref = builderStack.pop(MoleculeBuilder.class).getRefId();
        if (getStringFrom(ctx.value()).equals("DataSgroup")) {
            // A data Sgroup is no group: it is the document's attached data of its atoms.
            AttachedDataBuilder dataBuilder = new AttachedDataBuilder(document, dataFactory);
            attachedDataBuilders.add(dataBuilder);
            builderStack.push(dataBuilder);
            return;
        }
        // The converter receives the ref id and the role string becomes the group type;
        // setAddAllBondsBetweenAtoms asks the builder to include bonds whose two atoms are both
        // members.
        GroupBuilder builder = new GroupBuilder(new MrvGroupTypeConverter(ref));
        builder.setRefId(ref);
        builder.setAddAllBondsBetweenAtoms(true);
        builder.setType(getStringFrom(ctx.value()));
        builderStack.push(builder);
    }

    @Override
    public void exitAbsStereo(MRVParser.AbsStereoContext ctx) {
        if (getStringFrom(ctx.value()).equalsIgnoreCase("true") && builderStack.peekType(MoleculeBuilder.class)) {
            builderStack.peek(MoleculeBuilder.class).setChiralityInterpretation(ChiralityInterpretation.ABSOLUTE);
        }

    }

    /**
     * Comparison ignores case: "hh" gives HEAD_TO_HEAD, "eu" gives EITHER_OR_UNKNOWN and anything
     * else, including empty text, gives HEAD_TO_TAIL.
     */
    @Override
    public void enterConnect(MRVParser.ConnectContext ctx) {
        if (builderStack.peekType(GroupBuilder.class)) {
            GroupBuilder groupBuilder = builderStack.peek(GroupBuilder.class);
            groupBuilder.initRepetitionAttributes();
            RepetitionPattern pattern = RepetitionPattern.HEAD_TO_TAIL;
            if (getStringFrom(ctx.value()).equalsIgnoreCase("hh")) {
                pattern = RepetitionPattern.HEAD_TO_HEAD;
            } else if (getStringFrom(ctx.value()).equalsIgnoreCase("eu")) {
                pattern = RepetitionPattern.EITHER_OR_UNKNOWN;
            }
            groupBuilder.getRepetitionAttributes().setPattern(pattern.name());
        }
    }

    /**
     * Data Sgroups receive each ref id as a target; group builders receive the whole list. The two
     * guards are independent because only the top builder type matters.
     */
    @Override
    public void enterAtomRefs(MRVParser.AtomRefsContext ctx) {
        if (builderStack.peekType(AttachedDataBuilder.class)) {
            Arrays.stream(getStringArrayFrom(ctx.value())).forEach(builderStack.peek(AttachedDataBuilder.class)::addTargetRefId);
        }
        if (!builderStack.peekType(GroupBuilder.class)) return;
        String[] refs = getStringArrayFrom(ctx.value());
        GroupBuilder groupBuilder = builderStack.peek(GroupBuilder.class);
        groupBuilder.setAtomRefs(Arrays.asList(refs));

    }

    /**
     * Field name and data are valid only while a data Sgroup builder is on top; peek with another
     * type on top would not find it.
     */
    @Override
    public void exitFieldName(MRVParser.FieldNameContext ctx) {
        builderStack.peek(AttachedDataBuilder.class).setName(getStringFrom(ctx.value()));
    }

    @Override
    public void exitFieldData(MRVParser.FieldDataContext ctx) {
        builderStack.peek(AttachedDataBuilder.class).setValue(getStringFrom(ctx.value()));
    }

    /**
     * The title is remembered in a field and also stored as the repetition value of a group, and
     * as the name of any builder that accepts a name.
     */
    @Override
    public void enterTitle(MRVParser.TitleContext ctx) {
        title = ctx.value().valueBody().getText();
        if (builderStack.peekType(GroupBuilder.class)) {
            GroupBuilder groupBuilder = builderStack.peek(GroupBuilder.class);
            groupBuilder.initRepetitionAttributes();
            groupBuilder.getRepetitionAttributes().setValue(title);
        }

        if (builderStack.peekType(HavingName.class)) {
            builderStack.peek(HavingName.class).setName(title);
        }
    }

    /**
     * One batch builder per atom element; exitAtom pops it.
     */
    @Override
    public void enterAtom(MRVParser.AtomContext ctx) {
        builderStack.push(new BatchAtomBuilder(componentFactory, document.getExtraProperties()));
    }

    /**
     * An atom array with attribute lists pushes a single batch builder on its first attribute;
     * later attributes see it on top and reuse it, and exitAtomArray pops it.
     */
    @Override
    public void enterAtomArrayAttribute(MRVParser.AtomArrayAttributeContext ctx) {
        if (builderStack.peekType(BatchAtomBuilder.class)) {
            return;
        }

        builderStack.push(new BatchAtomBuilder(componentFactory, document.getExtraProperties()));
    }

    /**
     * Any builder that carries a ref id receives it here, whether molecular or graphical.
     */
    @Override
    public void exitId(MRVParser.IdContext ctx) {
        builderStack.peek(HavingRefId.class).setRefId(ctx.value().valueBody().getText());
    }

    @Override
    public void exitGraphicalId(MRVParser.GraphicalIdContext ctx) {
        builderStack.peek(HavingRefId.class).setRefId(ctx.value().valueBody().getText());
    }

    /**
     * Space-separated ids, one per atom in the batch; later positional attributes are matched to
     * atoms by index in this list.
     */
    @Override
    public void exitAtomId(MRVParser.AtomIdContext ctx) {
        builderStack.peek(BatchAtomBuilder.class).setRefId(getStringArrayFrom(ctx.value()));
    }

    @Override
    public void exitElementType(MRVParser.ElementTypeContext ctx) {
        String[] symbols = getStringArrayFrom(ctx.value());
        builderStack.peek(BatchAtomBuilder.class).setSymbol(symbols);
    }

    /**
     * Inside an atom batch the value is a coordinate list; otherwise the whole value text is
     * parsed as a single number for the located builder on top.
     */
    @Override
    public void exitX2(MRVParser.X2Context ctx) {
        if (builderStack.peekType(BatchAtomBuilder.class)) {
            Double[] xCoords = getDoubleArrayFrom(ctx.value());
            builderStack.peek(BatchAtomBuilder.class).setX(xCoords);
            return;
        }

        builderStack.peek(HavingLocation.class).setX(Double.parseDouble(ctx.value().getText()));
    }

    @Override
    public void exitX3(MRVParser.X3Context ctx) {
        if (builderStack.peekType(BatchAtomBuilder.class)) {
            Double[] xCoords = getDoubleArrayFrom(ctx.value());
            builderStack.peek(BatchAtomBuilder.class).setX(xCoords);
            return;
        }

        builderStack.peek(HavingLocation.class).setX(Double.parseDouble(ctx.value().getText()));
    }

    @Override
    public void exitY2(MRVParser.Y2Context ctx) {
        if (builderStack.peekType(BatchAtomBuilder.class)) {
            Double[] yCoords = getDoubleArrayFrom(ctx.value());
            builderStack.peek(BatchAtomBuilder.class).setY(yCoords);
            return;
        }

        builderStack.peek(HavingLocation.class).setY(Double.parseDouble(ctx.value().getText()));
    }

    @Override
    public void exitY3(MRVParser.Y3Context ctx) {
        if (builderStack.peekType(BatchAtomBuilder.class)) {
            Double[] yCoords = getDoubleArrayFrom(ctx.value());
            builderStack.peek(BatchAtomBuilder.class).setY(yCoords);
            return;
        }

        builderStack.peek(HavingLocation.class).setY(Double.parseDouble(ctx.value().getText()));
    }

    @Override
    public void exitZ3(MRVParser.Z3Context ctx) {
        if (builderStack.peekType(BatchAtomBuilder.class)) {
            Double[] zCoords = getDoubleArrayFrom(ctx.value());
            builderStack.peek(BatchAtomBuilder.class).setZ(zCoords);
            return;
        }

        builderStack.peek(HavingLocation.class).setZ(Double.parseDouble(ctx.value().getText()));
    }

    /**
     * Values are index-aligned with the atom ids set by exitAtomId.
     */
    @Override
    public void exitFormalCharge(MRVParser.FormalChargeContext ctx) {
        builderStack.peek(BatchAtomBuilder.class).setCharge(getIntArrayFrom(ctx.value()));
    }

    /**
     * Each space-separated token is translated separately, keeping index alignment with the atom
     * ids.
     */
    @Override
    public void exitRadical(MRVParser.RadicalContext ctx) {
        if (builderStack.peekType(BatchAtomBuilder.class)) {
            BatchAtomBuilder atomBuilder = builderStack.peek(BatchAtomBuilder.class);
            String[] radicalValues = getStringArrayFrom(ctx.value());
            atomBuilder.setRadical(Arrays.stream(radicalValues).map(this::translateRadicalValue).toList().toArray(new RadicalCenter[0]));
        }
    }

    /**
     * Unknown tokens, including "0" or empty ones, map to NONE: "monovalent 0 divalent3" gives
     * MONOVALENT, NONE, DIVALENT_TRIPLET.
     */
    private RadicalCenter translateRadicalValue(String radical) {
        RadicalCenter center;
        switch (radical) {
            case "monovalent" -> center = RadicalCenter.MONOVALENT;
            case "divalent" -> center = RadicalCenter.DIVALENT;
            case "divalent1" -> center = RadicalCenter.DIVALENT_SINGLET;
            case "divalent3" -> center = RadicalCenter.DIVALENT_TRIPLET;
            case "trivalent" -> center = RadicalCenter.TRIVALENT;
            case "trivalent2" -> center = RadicalCenter.TRIVALENT_DOUBLET;
            case "trivalent4" -> center = RadicalCenter.TRIVALENT_QUARTET;
            default -> center = RadicalCenter.NONE;
        }
        return center;
    }

    @Override
    public void exitIsotope(MRVParser.IsotopeContext ctx) {
        builderStack.peek(BatchAtomBuilder.class).setIsotope(getIntArrayFrom(ctx.value()));
    }

    /**
     * The flag switches the batch builder's isotope labelling mode; it carries no value of its
     * own.
     */
    @Override
    public void exitIsSpecIsotopeSymbol(MRVParser.IsSpecIsotopeSymbolContext ctx) {
        builderStack.peek(BatchAtomBuilder.class).switchToSpecIsotopeLabels();
    }

    @Override
    public void exitMrvAlias(MRVParser.MrvAliasContext ctx) {
        builderStack.peek(BatchAtomBuilder.class).setAlias(getStringArrayFrom(ctx.value()));
    }

    @Override
    public void exitMrvExtraLabel(MRVParser.MrvExtraLabelContext ctx) {
        builderStack.peek(BatchAtomBuilder.class).setExtraLabel(getStringArrayFrom(ctx.value()));
    }

    /**
     * Each token is parsed as its own query document through the query importer, and the first
     * atom of its first molecule supplies queries, atom list and label. The label is kept only for
     * QUERY or LIST natures and is null for others. All three arrays stay index-aligned with the
     * batch atoms.
     */
    @Override
    public void exitMrvQueryProps(MRVParser.MrvQueryPropsContext ctx) {
        QueryImporterFactory queryImporter = new QueryImporterFactory();
        String[] queries = getStringArrayFrom(ctx.value());
        AtomQueries[] queriesToSet = new AtomQueries[queries.length];
        String[] atomLabelsToSet = new String[queries.length];
        AtomList[] atomListsToSet = new AtomList[queries.length];
        for (int i = 0; i < queries.length; i++) {
            ChemicalDocument querySetup = queryImporter.getImporter().parse(queries[i]);
            Atom queryAtom = querySetup.getMolecules().get(0).getAtoms().get(0);
            AtomNature queryAtomNature = queryAtom.getElement().getAtomNature();
            atomLabelsToSet[i] = (queryAtomNature == AtomNature.QUERY || queryAtomNature == AtomNature.LIST) ? queryAtom.getSymbol() : null;
            queriesToSet[i] = queryAtom.getQueries();
            atomListsToSet[i] = queryAtom.getAtomList().orElse(null);
        }
        BatchAtomBuilder atomBuilder = builderStack.peek(BatchAtomBuilder.class);
        atomBuilder.setQueries(queriesToSet);
        atomBuilder.setSymbol(atomLabelsToSet);
        atomBuilder.setAtomList(atomListsToSet);
    }

    /**
     * Pairs the i-th atom id with the i-th Sgroup ref: atoms "a1 a2" with refs "sg1 sg2" give
     * a1→sg1, a2→sg2. The atom ids must already be set, and more refs than atoms makes get(i)
     * throw.
     */
    @Override
    public void exitSgroupRef(MRVParser.SgroupRefContext ctx) {
        List<String> atomRefs = builderStack.peek(BatchAtomBuilder.class).getRefIdList();
        List<String> sgroupRefs = Arrays.asList(getStringArrayFrom(ctx.value()));
        for (int i = 0; i < sgroupRefs.size(); i++) {
            atomToSgroupRefs.put(atomRefs.get(i), sgroupRefs.get(i));
        }
    }

    /**
     * Counts are index-aligned with the atom ids; non-integer tokens throw NumberFormatException.
     */
    @Override
    public void exitHydrogenCount(MRVParser.HydrogenCountContext ctx) {
        builderStack.peek(BatchAtomBuilder.class).setImplicitHydrogenCount(getIntArrayFrom(ctx.value()));
    }

    /**
     * The angle is turned into a point and stored under the batch builder's ref id; exitMolecule
     * later requires an atom with exactly that id, or orElseThrow fails.
     */
    @Override
    public void exitChargeAngle(MRVParser.ChargeAngleContext ctx) {
        Point location = AngleToPointConverter.toPoint(getDoubleFrom(ctx.value()));
        customChargeLocations.put(builderStack.peek(BatchAtomBuilder.class).getRefId(), location);
    }

    @Override
    public void exitMrvValence(MRVParser.MrvValenceContext ctx) {
        builderStack.peek(BatchAtomBuilder.class).setValence(getStringArrayFrom(ctx.value()));
    }

    @Override
    public void exitMrvStereoGroup(MRVParser.MrvStereoGroupContext ctx) {
        String[] value = getStringArrayFrom(ctx.value());
        builderStack.peek(BatchAtomBuilder.class).setEnhancedStereo(value);
    }

    @Override
    public void exitMrvMap(MRVParser.MrvMapContext ctx) {
        builderStack.peek(BatchAtomBuilder.class).setMapping(getIntArrayFrom(ctx.value()));
    }

    /**
     * "Ret" sets RETENTION and "Inv" sets INVERSION; any other token yields an AtomQueries with no
     * reaction stereo type, so the array still has one entry per atom.
     */
    @Override
    public void exitReactionStereo(MRVParser.ReactionStereoContext ctx) {
        String[] values = getStringArrayFrom(ctx.value());
        AtomQueries[] queriesToSet = new AtomQueries[values.length];
        for (int i = 0; i < values.length; i++) {
            AtomQueries queries = new AtomQueries();
            if (values[i].equals("Ret")) {
                queries.setReactionStereoType(ReactionStereoType.RETENTION);
            } else if (values[i].equals("Inv")) {
                queries.setReactionStereoType(ReactionStereoType.INVERSION);
            }
            queriesToSet[i] = queries;
        }
        builderStack.peek(BatchAtomBuilder.class).setQueries(queriesToSet);
    }

    /**
     * Labels recognized as homology names become HOMOLOGY_GROUP atoms that keep the label as
     * homology; other labels become the symbol. Recognition runs before "0" is replaced by null,
     * so a "0" that is not recognized leaves both symbol and homology null.
     */
    @Override
    public void exitMrvPseudo(MRVParser.MrvPseudoContext ctx) {
        HomologyDialectSupport dialectSupport = new HomologyDialectSupport();
        List<String> pseudoLabels = getStringListFrom(ctx.value());
        String[] symbols = new String[pseudoLabels.size()];
        String[] homologies = new String[pseudoLabels.size()];
        for (int i = 0; i < pseudoLabels.size(); i++) {
            String pseudoLabel = pseudoLabels.get(i);
            Optional<HomologyName> homology = dialectSupport.recognize(pseudoLabel);
            if (pseudoLabel.equals("0")) {
                pseudoLabel = null;
            }
            if (homology.isPresent()) {
                symbols[i] = ElementEnum.HOMOLOGY_GROUP.getSymbol();
                homologies[i] = pseudoLabel;
            } else {
                symbols[i] = pseudoLabel;
                homologies[i] = null;
            }
        }

        builderStack.peek(BatchAtomBuilder.class).setSymbol(symbols);
        builderStack.peek(BatchAtomBuilder.class).setHomology(homologies);
    }

    /**
     * Prefixing "R" makes atom references match the names set in exitRgroupId: "1 2" becomes "R1
     * R2".
     */
    @Override
    public void exitRgroupRef(MRVParser.RgroupRefContext ctx) {
        String[] refs = getStringArrayFrom(ctx.value());
        for (int i = 0; i < refs.length; i++) {
            refs[i] = "R" + refs[i];
        }
        builderStack.peek(BatchAtomBuilder.class).setrGroupRef(refs);
    }

    @Override
    public void exitLigandOrder(MRVParser.LigandOrderContext ctx) {
        builderStack.peek(BatchAtomBuilder.class).setNeighborsInLigandOrder(getStringListFrom(ctx.value()));
    }

    /**
     * When the atoms belong to a group, the group builder sits on top of the molecule builder. It
     * is popped to reach the molecule, the atoms go to the molecule and their ids to the group,
     * and the group is pushed back so later siblings still find it.
     */
    @Override
    public void exitAtom(MRVParser.AtomContext ctx) {
        BatchAtomBuilder atomBuilder = builderStack.pop(BatchAtomBuilder.class);
        Collection<AtomBuilder> atomBuilders = atomBuilder.build().orElseThrow();
        if (builderStack.peekType(MoleculeBuilder.class)) {
            MoleculeBuilder moleculeBuilder = builderStack.peek(MoleculeBuilder.class);
            atomBuilders.stream().forEach(moleculeBuilder::addAtomBuilder);
        }

        if (builderStack.peekType(GroupBuilder.class)) {
            GroupBuilder groupBuilder = builderStack.pop(GroupBuilder.class);
            MoleculeBuilder moleculeBuilder = builderStack.peek(MoleculeBuilder.class);
            atomBuilders.stream().forEach(moleculeBuilder::addAtomBuilder);
            atomBuilders.stream().forEach(x -> groupBuilder.addAtomRef(x.getRefId()));
            builderStack.push(groupBuilder);
        }

    }

    /**
     * The batch builder is on top only if enterAtomArrayAttribute pushed one; arrays without
     * attributes leave nothing to pop. build() is called afresh for each use of the atom builders.
     */
    @Override
    public void exitAtomArray(MRVParser.AtomArrayContext ctx) {
        if (builderStack.peekType(BatchAtomBuilder.class)) {
            BatchAtomBuilder atomBuilder = builderStack.pop(BatchAtomBuilder.class);

            if (builderStack.peekType(MoleculeBuilder.class)) {
                MoleculeBuilder moleculeBuilder = builderStack.peek(MoleculeBuilder.class);
                atomBuilder.build().get().stream().forEach(moleculeBuilder::addAtomBuilder);
            }

            if (builderStack.peekType(GroupBuilder.class)) {
                GroupBuilder groupBuilder = builderStack.pop(GroupBuilder.class);
                MoleculeBuilder moleculeBuilder = builderStack.peek(MoleculeBuilder.class);
                atomBuilder.build().get().stream().map(x -> x.getRefId()).forEach(groupBuilder::addAtomRef);
                atomBuilder.build().get().stream().forEach(moleculeBuilder::addAtomBuilder);
                builderStack.push(groupBuilder);
            }

        }
    }

    /**
     * Bond attributes set below target this builder until exitBond pops it.
     */
    @Override
    public void enterBond(MRVParser.BondContext ctx) {
        builderStack.push(new BondBuilder(componentFactory, document.getExtraProperties()));
    }

    /**
     * Only the first two tokens are used as start and end atom ids; fewer than two tokens makes
     * the array access throw.
     */
    @Override
    public void exitBondAtomRefs2(MRVParser.BondAtomRefs2Context ctx) {
        String[] refs = getStringArrayFrom(ctx.value());
        BondBuilder bondBuilder = builderStack.peek(BondBuilder.class);
        bondBuilder.setStartAtomRefId(refs[0]);
        bondBuilder.setEndAtomRefId(refs[1]);
    }

    /**
     * "CTUnspec" and "3" give CIS_OR_TRANS, "4" gives UP_OR_DOWN, "CARE" turns on stereo care
     * without changing the type, and other values change nothing.
     */
    @Override
    public void exitConventionValue(MRVParser.ConventionValueContext ctx) {
        String value = getStringFrom(ctx.value());
        BondBuilder bondBuilder = builderStack.peek(BondBuilder.class);
        switch (value) {
            case "CTUnspec" -> bondBuilder.setType(BondType.CIS_OR_TRANS);
            case "CARE" -> bondBuilder.enableStereoCare();
            case "4" -> bondBuilder.setType(BondType.UP_OR_DOWN);
            case "3" -> bondBuilder.setType(BondType.CIS_OR_TRANS);
            default -> {
            }
        }
    }

    /**
     * Only "cxn:coord" has an effect, turning the bond into a coordinate bond; other conventions,
     * or a non-bond builder on top, are ignored.
     */
    @Override
    public void exitConvention(MRVParser.ConventionContext ctx) {
        String value = getStringFrom(ctx.value());
        if (builderStack.peekType(BondBuilder.class)) {
            BondBuilder bondBuilder = builderStack.peek(BondBuilder.class);
            switch (value) {
                case "cxn:coord" -> bondBuilder.setType(BondType.COORDINATE);
                default -> {
                }
            }
        }
    }

    /**
     * "chain" adds IN_CHAIN and "ring" adds IN_RING as topology names; other values add nothing.
     */
    @Override
    public void exitTopology(MRVParser.TopologyContext ctx) {
        String value = getStringFrom(ctx.value());
        BondBuilder bondBuilder = builderStack.peek(BondBuilder.class);
        switch (value) {
            case "chain" -> bondBuilder.addTopology(Topology.IN_CHAIN.name());
            case "ring" -> bondBuilder.addTopology(Topology.IN_RING.name());
            default -> {
            }
        }
    }

    /**
     * Bond stereo without text content is skipped. "W" gives UP, "H" gives DOWN and other text
     * leaves the type unchanged.
     */
    @Override
    public void exitBondStereo(MRVParser.BondStereoContext ctx) {
        if (ctx.TEXT() == null) return;

        BondBuilder bondBuilder = builderStack.peek(BondBuilder.class);
        switch (ctx.TEXT().getText()) {
            case "W" -> bondBuilder.setType(BondType.UP);
            case "H" -> bondBuilder.setType(BondType.DOWN);
            default -> {
            }
        }
    }

    @Override
    public void exitBondBold(MRVParser.BondBoldContext ctx) {
        BondBuilder bondBuilder = builderStack.peek(BondBuilder.class);
        bondBuilder.setBondStyle(BondStyle.BOLD);
    }

    @Override
    public void exitBondHashed(MRVParser.BondHashedContext ctx) {
        BondBuilder bondBuilder = builderStack.peek(BondBuilder.class);
        bondBuilder.setBondStyle(BondStyle.HASHED);
    }

    /**
     * The bond's ref id is read on enter, so it must already have been set by an earlier id
     * attribute.
     */
    @Override
    public void enterMrvBondSetSeq(MRVParser.MrvBondSetSeqContext ctx) {
        BondBuilder bondBuilder = builderStack.peek(BondBuilder.class);
        bondToSetMap.put(bondBuilder.getRefId(), getIntFrom(ctx.value()));
    }

    /**
     * The batch builder's ref id text is split on spaces and paired by index with the set indices:
     * "a1 a2" with "1 2" maps a1→1 and a2→2.
     */
    @Override
    public void exitMrvAtomSetSeq(MRVParser.MrvAtomSetSeqContext ctx) {
        BatchAtomBuilder atomBuilder = builderStack.peek(BatchAtomBuilder.class);
        String[] atomRefs = atomBuilder.getRefId().split(" ");
        String[] setSeqs = getStringArrayFrom(ctx.value());
        for (int i = 0; i < setSeqs.length; i++) {
            atomToSetMap.put(atomRefs[i], Integer.valueOf(setSeqs[i]));
        }
    }

    /**
     * Replaces any type set earlier, such as by bond stereo or convention callbacks that ran
     * before this one.
     */
    @Override
    public void exitBondOrder(MRVParser.BondOrderContext ctx) {
        builderStack.peek(BondBuilder.class).setType(getBondTypeFromMRVString(ctx.value().valueBody().getText()));
    }

    /**
     * Numeric and letter codes map to the same type ("2" and "D" both give DOUBLE); unknown codes
     * give ANY.
     */
    private BondType getBondTypeFromMRVString(String order) {
        BondType type;
        switch (order) {
            case "1", "S" -> type = BondType.SINGLE;
            case "2", "D" -> type = BondType.DOUBLE;
            case "3", "T" -> type = BondType.TRIPLE;
            case "4", "A" -> type = BondType.AROMATIC;
            case "9", "COORD" -> type = BondType.COORDINATE;
            default -> type = BondType.ANY;
        }
        return type;
    }

    /**
     * "1", "12", "4" and "8" map to reacting-center kinds, "-1" and any unknown value to
     * NOT_CENTER; the enum name is added to the bond builder.
     */
    @Override
    public void exitReactingCenter(MRVParser.ReactingCenterContext ctx) {
        ReactingCenterType value = ReactingCenterType.NOT_CENTER;
        switch (getStringFrom(ctx.value())) {
            case "1" -> {
                value = ReactingCenterType.REACTING_CENTER;
            }
            case "12" -> {
                value = ReactingCenterType.MAKE_AND_CHANGE;
            }
            case "4" -> {
                value = ReactingCenterType.MAKE_OR_BREAK;
            }
            case "-1" -> {
                value = ReactingCenterType.NOT_CENTER;
            }
            case "8" -> {
                value = ReactingCenterType.CHANGE;
            }
            default -> {
            }
        }
        builderStack.peek(BondBuilder.class).addReactingCenter(value.name());
    }

    @Override
    public void exitQueryType(MRVParser.QueryTypeContext ctx) {
        builderStack.peek(BondBuilder.class).setType(getBondTypeFromQueryType(ctx.value().valueBody().getText()));
    }

    /**
     * "SD", "SA" and "DA" give the combined query types; any other code gives ANY.
     */
    private BondType getBondTypeFromQueryType(String order) {
        BondType type;
        switch (order) {
            case "SD" ->
                type = BondType.SINGLE_OR_DOUBLE;
            case "SA" ->
                type = BondType.SINGLE_OR_AROMATIC;
            case "DA" ->
                type = BondType.DOUBLE_OR_AROMATIC;
            default ->
                type = BondType.ANY;
        }
        return type;
    }

    /**
     * enterProperty may already have pushed an ExtraPropertyBuilder for this scalar, so a second
     * is not pushed; the builder wraps the owner beneath it. With an empty stack, document-level
     * values come through exitMProp instead.
     */
    @Override
    public void enterScalar(MRVParser.ScalarContext ctx) {
        if (!builderStack.peekType(ExtraPropertyBuilder.class) && !builderStack.isEmpty()) {
            builderStack.push(new ExtraPropertyBuilder(builderStack.peek(HavingExtraProperties.class)));
        }
    }

    /**
     * Missing text becomes an empty value. A formatted label is parsed with the short-TeX grammar
     * and stored under the owning builder's ref id rather than built, so it never becomes an extra
     * property.
     */
    @Override
    public void exitScalar(MRVParser.ScalarContext ctx) {
        if (builderStack.isEmpty()) return;
        ExtraPropertyBuilder builder = builderStack.pop(ExtraPropertyBuilder.class);
        if (ctx.TEXT() != null) builder.setValue(ctx.TEXT().getText());
        else builder.setValue("");

        if (builder.getName().equals(FORMATTED_LABEL_PROPERTY_NAME)) {
            MRVShortTeXBuildListener listener = new MRVShortTeXBuildListener();
            MRVShortTeXLexer lexer = new MRVShortTeXLexer(CharStreams.fromString(ctx.TEXT().getText()));
            new ParseTreeWalker().walk(listener, new MRVShortTeXParser(new CommonTokenStream(lexer)).s());
            formattedLabels.put(builder.getParent().getRefId(), listener.getContents());
        } else {
            builder.build();
        }
    }

    /**
     * Left and right names are keyed by the enclosing group's ref id and applied once the group
     * exists, in postprocessGroups.
     */
    @Override
    public void exitLeftName(MRVParser.LeftNameContext ctx) {
        GroupBuilder groupBuilder = builderStack.peek(GroupBuilder.class);
        leftNames.put(groupBuilder.getRefId(), getStringFrom(ctx.value()));
    }

    @Override
    public void exitRightName(MRVParser.RightNameContext ctx) {
        GroupBuilder groupBuilder = builderStack.peek(GroupBuilder.class);
        rightNames.put(groupBuilder.getRefId(), getStringFrom(ctx.value()));
    }

    /**
     * The superatom builder exists only so that nested properties, such as a formatted label, are
     * keyed by group ref id plus SUPERATOM_ID.
     */
    @Override
    public void enterSgroupAtom(MRVParser.SgroupAtomContext ctx) {
        AtomBuilder builder = new AtomBuilder(componentFactory, document.getExtraProperties());
        GroupBuilder groupBuilder = builderStack.peek(GroupBuilder.class);
        builder.setRefId(groupBuilder.getRefId() + SUPERATOM_ID);
        builderStack.push(builder);
    }

    /**
     * The superatom builder is popped without being built or added to a molecule.
     */
    @Override
    public void exitSgroupAtom(MRVParser.SgroupAtomContext ctx) {
        builderStack.pop(AtomBuilder.class);
    }

    /**
     * Same placement as exitAtom: a bond inside a group goes to the molecule beneath the group,
     * and its ref id is also recorded on the group.
     */
    @Override
    public void exitBond(MRVParser.BondContext ctx) {
        BondBuilder bondBuilder = builderStack.pop(BondBuilder.class);
        if (builderStack.peekType(MoleculeBuilder.class)) {
            MoleculeBuilder moleculeBuilder = builderStack.peek(MoleculeBuilder.class);
            moleculeBuilder.addBondBuilder(bondBuilder);
        }

        if (builderStack.peekType(GroupBuilder.class)) {

            GroupBuilder groupBuilder = builderStack.pop(GroupBuilder.class);
            MoleculeBuilder moleculeBuilder = builderStack.peek(MoleculeBuilder.class);
            moleculeBuilder.addBondBuilder(bondBuilder);
            groupBuilder.addBondRef(bondBuilder.getRefId());
            builderStack.push(groupBuilder);
        }
    }

    /**
     * Pushes the property builder whenever any owner is open; exitScalar pops it after reading the
     * value.
     */
    @Override
    public void enterProperty(MRVParser.PropertyContext ctx) {
        if (!builderStack.isEmpty()) {
            builderStack.push(new ExtraPropertyBuilder(builderStack.peek(HavingExtraProperties.class)));
        }
    }

    @Override
    public void enterAttachmentpointTag(MRVParser.AttachmentpointTagContext ctx) {
        builderStack.push(new AttachmentPointAttributes());
    }

    /**
     * Records which group a crossing bond belongs to, then adds the finished attachment point to
     * the group beneath.
     */
    @Override
    public void exitAttachmentpointTag(MRVParser.AttachmentpointTagContext ctx) {
        AttachmentPointAttributes apBuilder = builderStack.pop(AttachmentPointAttributes.class);
        GroupBuilder groupBuilder = builderStack.peek(GroupBuilder.class);
        crossingBondGroups.put(apBuilder.getBondRef(), groupBuilder.getRefId());
        groupBuilder.addAttachmentPoint(apBuilder);
    }

    @Override
    public void exitAttachmentAtom(MRVParser.AttachmentAtomContext ctx) {
        builderStack.peek(AttachmentPointAttributes.class).setAtomRef(getStringFrom(ctx.value()));
    }

    @Override
    public void exitAttachmentOrder(MRVParser.AttachmentOrderContext ctx) {
        builderStack.peek(AttachmentPointAttributes.class).setOrder(getIntFrom(ctx.value()));
    }

    /**
     * The attachment point is popped only to set its bond ref and record its order, then pushed
     * back for its remaining attributes. The order is read at this moment, so an order attribute
     * that comes after the bond attribute is not reflected in crossingBondAPs.
     */
    @Override
    public void exitAttachmentBond(MRVParser.AttachmentBondContext ctx) {
        String bondId = getStringFrom(ctx.value());
        AttachmentPointAttributes apBuilder = builderStack.pop(AttachmentPointAttributes.class);
        apBuilder.setBondRef(bondId);
        builderStack.peek(GroupBuilder.class);
        crossingBondAPs.put(bondId, apBuilder.getOrder());
        builderStack.push(apBuilder);
    }

    @Override
    public void exitCorrespondence(MRVParser.CorrespondenceContext ctx) {
        correspondence = getStringFrom(ctx.value());
    }

    @Override
    public void exitBondList(MRVParser.BondListContext ctx) {
        bondList = getStringFrom(ctx.value());
    }

    /**
     * Stores the central atom ref id of the multicenter group on top, for use when that group's
     * molecule element exits.
     */
    @Override
    public void exitCenter(MRVParser.CenterContext ctx) {
        GroupBuilder groupBuilder = builderStack.peek(GroupBuilder.class);
        multicenterCentralAtoms.put(groupBuilder.getRefId(), getStringFrom(ctx.value()));
    }

    /**
     * A molecule element may stand for a group or a data Sgroup, so the top builder type selects
     * the path. For a data Sgroup the builder is discarded from the stack; it stays in
     * attachedDataBuilders and is built in exitS.
     */
    @Override
    public void exitMolecule(MRVParser.MoleculeContext ctx) {
        if (builderStack.peekType(GroupBuilder.class)) {
            createGroupFromMolecule();
            return;
        }
        if (builderStack.peekType(AttachedDataBuilder.class)) {
            builderStack.discard();
            return;
        }
        // The post-processing steps run in a fixed order. Groups are registered first, then atom-
        // and bond-level display settings are applied. Superatoms are removed last, so earlier
        // steps can still look their atoms up by ref id.
        MoleculeBuilder moleculeBuilder = builderStack.pop(MoleculeBuilder.class);
        Molecule molecule = moleculeBuilder.build().orElseThrow();
        molecules.put(molecule.getReferenceId(), molecule);
        postprocessGroups(molecule);
        customChargeLocations.entrySet().forEach(x -> {
            document.getDisplayProperties().getAtomDisplayProperties().setChargeLocation(
                    molecule.findAtom(x.getKey()).orElseThrow(), x.getValue());
        });
        customChargeLocations.clear();
        ExtraProperties extraProps = document.getExtraProperties();
        for (Bond bond : molecule.getBonds()) {
            Optional<String> alignment = extraProps.get(bond, DOUBLE_BOND_ALIGNEMNT_PROPERTY_NAME);
            if (alignment.isPresent()) {
                // "ALIGN_X" becomes "X", which must be a BondAlignment constant name or valueOf
                // throws IllegalArgumentException.
                BondAlignment alignmentValue = BondAlignment.valueOf(alignment.get().replace("ALIGN_", ""));
                document.getDisplayProperties().getBondDisplayProperties().setBondAlignment(bond, alignmentValue);
            }
        }
        setMMrvSetSeqStyles(molecule);
        applyFormattedLabels(molecule);
        handleContractedGroupsInMolecule(molecule);
        addMoleculeToProperDocumentLayer(molecule);

    }

    /**
     * Registers each group by ref id for exitDocument and applies display data gathered earlier:
     * the superatom's formatted label, left and right names, and the flip state of repeating
     * units.
     */
    private void postprocessGroups(Molecule molecule) {
        molecule.getGroups().entrySet().forEach(x -> {
            sgroups.put(x.getKey(), x.getValue());
            if (formattedLabels.containsKey(x.getKey() + SUPERATOM_ID)) {
                List<FormattedText> formattedName = formattedLabels.get(x.getKey() + SUPERATOM_ID);
                document.getDisplayProperties().getGroupDisplayProperties().setFormattedLabel(x.getValue(), formattedName);
            }

            if (leftNames.containsKey(x.getKey())) {
                document.getDisplayProperties().getGroupDisplayProperties().setLeftNameOfGroup(leftNames.get(x.getKey()), x.getValue());
            }

            if (rightNames.containsKey(x.getKey())) {
                document.getDisplayProperties().getGroupDisplayProperties().setRightNameOfGroup(rightNames.get(x.getKey()), x.getValue());
            }

            if(x.getValue() instanceof RepeatingUnit) {
                fixFlipForRepeatingUnits(x);
            }

        });
    }

    private void fixFlipForRepeatingUnits(Map.Entry<String, Group> x) {
        // The unit is marked flipped depending on the vertical order of the
        // atoms at the ends of its head and tail crossing bonds.

        final RepeatingUnit ru = (RepeatingUnit) x.getValue();
        final List<Bond> head = ru.getHead();
        final List<Bond> tail = ru.getTail();

        // only units with four crossing bonds in total are checked
        if(head.size() + tail.size() == 4) {
            // For each of the four crossing bonds the atom outside the unit is taken: the start,
            // unless the start is a member, in which case the end.
            Atom relevantAtom1 = head.get(0).getStart();
            if(ru.getAtoms().contains(relevantAtom1)) {
                relevantAtom1 = head.get(0).getEnd();
            }

            Atom relevantAtom2 = head.get(1).getStart();
            if(ru.getAtoms().contains(relevantAtom2)) {
                relevantAtom2 = head.get(1).getEnd();
            }

            Atom relevantAtom3 = tail.get(0).getStart();
            if(ru.getAtoms().contains(relevantAtom3)) {
                relevantAtom3 = tail.get(0).getEnd();
            }

            Atom relevantAtom4 = tail.get(1).getStart();
            // relevantAtom4 is chosen with the same membership test as the other three.
            // Relocate its comparison together with the ones above, or a change to one will
            // silently change the flip result.
            if(ru.getAtoms().contains(relevantAtom4)) {
                relevantAtom4 = tail.get(1).getEnd();
            }

            // Both tests can set flipped, and neither clears it. Example: outside atoms with y1=0,
            // y2=1, y3=1, y4=0 pass the first test, so the unit is flipped. With y1=0, y2=1, y3=1,
            // y4=2 both tests fail. Equal y values pass both.
            if(relevantAtom1.getLocation().getY() <= relevantAtom2.getLocation().getY() 
            && relevantAtom4.getLocation().getY() <= relevantAtom3.getLocation().getY()) {
                ru.setFlipped(true);
            }

            if(relevantAtom1.getLocation().getY() >= relevantAtom2.getLocation().getY() 
            && relevantAtom4.getLocation().getY() >= relevantAtom3.getLocation().getY()) {
                ru.setFlipped(true);
            }


        }

    }

    /**
     * Each atom or bond ref id is mapped to its set index, and then to that set's color, font or
     * thickness. A font is made individual for the atom before being decoded into the atom's font
     * object. findAtom and findBond must succeed for every mapped ref id.
     */
    private void setMMrvSetSeqStyles(Molecule molecule) {
        for (String atomRef : atomToSetMap.keySet()) {
            if (atomSetColors.containsKey(atomToSetMap.get(atomRef))) {
                Color color = atomSetColors.get(atomToSetMap.get(atomRef));
                document.getDisplayProperties().getAtomDisplayProperties().setAtomColor(molecule.findAtom(atomRef).orElseThrow(), color);
            }
            if (atomSetFonts.containsKey(atomToSetMap.get(atomRef))) {
                String font = atomSetFonts.get(atomToSetMap.get(atomRef));
                Atom atom = molecule.findAtom(atomRef).orElseThrow();
                document.getDisplayProperties().getAtomDisplayProperties().toggleIndividualAtomFont(atom, true);
                document.getDisplayProperties().getAtomDisplayProperties().getAtomFont(atom).orElseThrow().decodeFont(font);
            }
        }

        for (String bondRef : bondToSetMap.keySet()) {
            if (bondSetColors.containsKey(bondToSetMap.get(bondRef))) {
                Color color = bondSetColors.get(bondToSetMap.get(bondRef));
                document.getDisplayProperties().getBondDisplayProperties().setBondColor(molecule.findBond(bondRef).orElseThrow(), color);
            }
            if (bondSetThicknesses.containsKey(bondToSetMap.get(bondRef))) {
                double thickness = bondSetThicknesses.get(bondToSetMap.get(bondRef));
                document.getDisplayProperties().getBondDisplayProperties().setBondThickness(molecule.findBond(bondRef).orElseThrow(), thickness);
            }
        }
    }

    /**
     * Only labels whose key is an atom of this molecule are applied; the map is then cleared,
     * dropping the rest. Superatom labels were already read in postprocessGroups.
     */
    private void applyFormattedLabels(Molecule molecule) {
        formattedLabels.entrySet().forEach(x -> {
            Optional<Atom> atom = molecule.findAtom(x.getKey());
            if (atom.isPresent()) {
                document.getDisplayProperties().getAtomDisplayProperties().setFormattedLabel(atom.get(), x.getValue());
            }
        });
        formattedLabels.clear();
    }

    /**
     * Multicenter groups are not added as groups: they become bond builders in place of their
     * central atom.
     */
    private void createGroupFromMolecule() {
        GroupBuilder groupBuilder = builderStack.pop(GroupBuilder.class);
        if(groupBuilder.getType() == MulticenterSgroup.class){
            handlePosVarAndComplexCoordinateBond(groupBuilder);
            return;
        }
        if (isGroupBuilderBuildsContractedGroup(groupBuilder)) {
            contractedGroupIds.add(groupBuilder.getRefId());
        }
        
        // For a repeating unit the first two bond-list entries are head bonds. The last two are
        // tail bonds, in order if the bond list starts with the correspondence text and swapped
        // otherwise. Example: list "b1 b2 b3 b4" with correspondence "b1 b2 b3" gives tail [b3,
        // b4], while correspondence "b1 b2 b4" gives [b4, b3]. A list with fewer than four entries
        // makes the array access throw.
        if (correspondence != null && bondList != null) {
            if (!correspondence.isBlank() && !bondList.isBlank()){
                String[] crossingBonds = bondList.split(" ");
                List<String> headBonds = new ArrayList<>();
                headBonds.add(crossingBonds[0]);
                headBonds.add(crossingBonds[1]);
                List<String> tailBonds = new ArrayList<>();
                if (bondList.startsWith(correspondence)){
                    tailBonds.add(crossingBonds[2]);
                    tailBonds.add(crossingBonds[3]);
                }
                else{
                    tailBonds.add(crossingBonds[3]);
                    tailBonds.add(crossingBonds[2]);
                }
                groupBuilder.getRepetitionAttributes().setHeadBondIds(headBonds);
                groupBuilder.getRepetitionAttributes().setTailBondIds(tailBonds);
            }
        }
        
        // Atoms that named this group through their sgroupRef attribute are added before the group
        // builder is handed to the molecule builder beneath.
        MoleculeBuilder moleculeBuilder = builderStack.peek(MoleculeBuilder.class);
        atomToSgroupRefs.entrySet().stream()
                .filter(x -> x.getValue().equals(groupBuilder.getRefId()))
                .forEach(x -> groupBuilder.addAtomRef(x.getKey()));
        moleculeBuilder.addGroupBuilder(groupBuilder);
    }

    /**
     * Removes the central atom from the molecule builder and rebuilds its bond from the returned
     * builders. A plain coordinate bond becomes a complex coordinate bond, and any other plain
     * bond a position-variation bond. If no plain bond was removed but a position-variation bond
     * was, that bond is rebuilt with this group's atoms. If none was found, the central atom is
     * simply dropped.
     */
    private void handlePosVarAndComplexCoordinateBond(GroupBuilder groupBuilder) {
        MoleculeBuilder moleculeBuilder = builderStack.peek(MoleculeBuilder.class);
        String centralAtomRefId = multicenterCentralAtoms.get(groupBuilder.getRefId());
        List<Builder<?>> removed = moleculeBuilder.removeAtomBuilder(centralAtomRefId);
        Optional<Builder<?>> foundBondBuilder = removed.stream().filter(BondBuilder.class::isInstance).findFirst();
        Optional<AtomBuilder> foundAtomBuilder = removed.stream().filter(AtomBuilder.class::isInstance).map(AtomBuilder.class::cast).findFirst();
        if(foundBondBuilder.isPresent()){
            BondBuilder removedBondBuilder = (BondBuilder) foundBondBuilder.get();
            if(removedBondBuilder.getBondType() == BondType.COORDINATE){
                addComplexCoordinateBondBuilder(groupBuilder, removedBondBuilder, foundAtomBuilder, moleculeBuilder);
            }
            else{
                addPositionVariationBondBuilder(groupBuilder, removedBondBuilder, centralAtomRefId, foundAtomBuilder, moleculeBuilder);
            }
        }
        else{
            Optional<PositionVariationBondBuilder> foundPosVarBondBuilder = removed.stream().filter(PositionVariationBondBuilder.class::isInstance).map(PositionVariationBondBuilder.class::cast).findFirst();
            if(foundPosVarBondBuilder.isPresent()){
                replacePositionVariationBondBuilder(groupBuilder, foundPosVarBondBuilder.get(), centralAtomRefId, foundAtomBuilder, moleculeBuilder);
            }
        }
    }

    /**
     * The group's atoms become the start atoms and the removed bond's end atom stays the end; the
     * removed central atom's location, when present, becomes the start location.
     */
    private void addComplexCoordinateBondBuilder(GroupBuilder groupBuilder, BondBuilder removedBondBuilder,
            Optional<AtomBuilder> optionalAtomBuilder, MoleculeBuilder moleculeBuilder) {
        ComplexCoordinateBondBuilder coordBuilder = new ComplexCoordinateBondBuilder(componentFactory, document.getExtraProperties());
        coordBuilder.setRefId(removedBondBuilder.getRefId());
        coordBuilder.setEndAtomRefId(removedBondBuilder.getEndAtomRefId());
        coordBuilder.setStartAtomsRefIds(groupBuilder.getAtomRefs());
        optionalAtomBuilder.ifPresent(builder -> coordBuilder.setStartLocation(builder.getLocation()));
        moleculeBuilder.addComplexCoordinateBondBuilder(coordBuilder);
    }

    /**
     * The side holding the central atom is replaced by the group's atoms and gets the central
     * atom's location; the other side keeps the single atom from the removed bond. The bond type
     * is copied unchanged.
     */
    private void addPositionVariationBondBuilder(GroupBuilder groupBuilder, BondBuilder removedBondBuilder,
            String centralAtomRefId, Optional<AtomBuilder> optionalAtomBuilder, 
            MoleculeBuilder moleculeBuilder) {
            PositionVariationBondBuilder posVarBuilder = new PositionVariationBondBuilder(componentFactory, document.getExtraProperties());
            posVarBuilder.setRefId(removedBondBuilder.getRefId());
            if(removedBondBuilder.getStartAtomRefId().equals(centralAtomRefId)){
                posVarBuilder.setStartAtomsRefIds(groupBuilder.getAtomRefs());
                posVarBuilder.setEndAtomsRefIds(Collections.singletonList(removedBondBuilder.getEndAtomRefId()));
                optionalAtomBuilder.ifPresent(builder -> posVarBuilder.setStartLocation(builder.getLocation()));
            }
            else{
                posVarBuilder.setStartAtomsRefIds(Collections.singletonList(removedBondBuilder.getStartAtomRefId()));
                posVarBuilder.setEndAtomsRefIds(groupBuilder.getAtomRefs());
                optionalAtomBuilder.ifPresent(builder -> posVarBuilder.setEndLocation(builder.getLocation()));
            }
            posVarBuilder.setType(removedBondBuilder.getBondType());
            moleculeBuilder.addPositionVariationBondBuilder(posVarBuilder);
    }

    /**
     * Used when the central atom belonged to a position-variation bond that was already built. The
     * side containing it takes the group's atoms and the central atom's location, while the other
     * side keeps its atoms and location.
     */
    private void replacePositionVariationBondBuilder(GroupBuilder groupBuilder,
            PositionVariationBondBuilder removedBondBuilder, String centralAtomRefId,
             Optional<AtomBuilder> optionalAtomBuilder,
             MoleculeBuilder moleculeBuilder) {
        PositionVariationBondBuilder posVarBuilder = new PositionVariationBondBuilder(componentFactory, document.getExtraProperties());
        posVarBuilder.setRefId(removedBondBuilder.getRefId());
        if(removedBondBuilder.getStartAtomsRefIds().contains(centralAtomRefId)){
            posVarBuilder.setStartAtomsRefIds(groupBuilder.getAtomRefs());
            posVarBuilder.setEndAtomsRefIds(removedBondBuilder.getEndAtomsRefIds());
            optionalAtomBuilder.ifPresent(builder -> posVarBuilder.setStartLocation(builder.getLocation()));
            posVarBuilder.setEndLocation(removedBondBuilder.getEndLocation());
        }
        else{
            posVarBuilder.setStartAtomsRefIds(removedBondBuilder.getStartAtomsRefIds());
            posVarBuilder.setEndAtomsRefIds(groupBuilder.getAtomRefs());
            posVarBuilder.setStartLocation(removedBondBuilder.getStartLocation());
            optionalAtomBuilder.ifPresent(builder -> posVarBuilder.setEndLocation(builder.getLocation()));
        }
        posVarBuilder.setType(removedBondBuilder.getBondType());
        moleculeBuilder.addPositionVariationBondBuilder(posVarBuilder);
    }

    /**
     * Only abbreviations and amino acids with at least one member atom are contracted.
     */
    private boolean isGroupBuilderBuildsContractedGroup(GroupBuilder groupBuilder) {
        return (groupBuilder.getType().equals(Abbreviation.class) || groupBuilder.getType().equals(AminoAcid.class))
                && !groupBuilder.getAtomRefs().isEmpty();
    }

    /**
     * Bonds to a superatom are rebuilt with the same ref id and type, but ending at the atom of
     * the abbreviation's attachment point with the recorded order, and that attachment point is
     * updated. Afterwards every superatom is removed, and its location is given to the group it
     * belongs to.
     */
    private void handleContractedGroupsInMolecule(Molecule molecule) {
        for (String crossingBondIds : this.crossingBondAPs.keySet()) {
            Optional<Bond> moleculeBond = molecule.findBond(crossingBondIds);
            if (moleculeBond.isPresent()) {
                Bond bond = moleculeBond.get();
                Optional<Group> group = molecule.findGroup(crossingBondGroups.get(bond.getReferenceId()));
                if (group.isPresent() && group.get() instanceof Abbreviation) {
                    Abbreviation abbrev = (Abbreviation) group.get();
                    Integer apOrder = crossingBondAPs.get(bond.getReferenceId());
                    // The end check runs on the bond as it stands after the start check, so a bond
                    // that had its start replaced is tested again with the rebuilt bond.
                    if (bond.getStart().getAlias().orElse("").equals("NOAM::Superatom")) {
                        molecule.removeBond(bond);
                        Atom newStart = abbrev.getAttachmentPoints().get(apOrder).getAtom();
                        bond = componentFactory.createBond(bond.getReferenceId(), newStart, bond.getEnd(), bond.getType());
                        molecule.addBond(bond);
                        abbrev.updateAttachmentPoint(apOrder, newStart, bond);
                    }
                    if (bond.getEnd().getAlias().orElse("").equals("NOAM::Superatom")) {
                        molecule.removeBond(bond);
                        Atom newEnd = abbrev.getAttachmentPoints().get(apOrder).getAtom();
                        bond = componentFactory.createBond(bond.getReferenceId(), bond.getStart(), newEnd, bond.getType());
                        molecule.addBond(bond);
                        abbrev.updateAttachmentPoint(apOrder, newEnd, bond);
                    }
                }
            }
        }
        List<Atom> superatoms = molecule.getAtoms().stream().filter(x -> x.getAlias().orElse("").equals("NOAM::Superatom")).toList();
        for (Atom superatom : superatoms) {
            if (this.atomToSgroupRefs.containsKey(superatom.getReferenceId())) {
                Group group = molecule.findGroup(this.atomToSgroupRefs.get(superatom.getReferenceId())).orElseThrow();
                group.setLocation(superatom.getLocation());
            }
            molecule.removeAtom(superatom);
        }
        // Contraction is applied after superatom removal, and findGroup must succeed for every
        // collected id.
        contractedGroupIds.forEach(x -> document.getDisplayProperties().getGroupDisplayProperties().contract(molecule.findGroup(x).orElseThrow()));
        contractedGroupIds.clear();
    }

    /**
     * Inside an R-group definition the molecule becomes one of its members, inside a reaction it
     * joins the active role list, and otherwise it goes to the document.
     */
    private void addMoleculeToProperDocumentLayer(Molecule molecule) {
        if (builderStack.peekType(RDefinitionBuilder.class)) {
            builderStack.peek(RDefinitionBuilder.class).add(molecule);
        } else if (builderStack.peekType(ReactionBuilder.class)) {
            activeRoleComponents.add(molecule);
        } else {
            document.addMolecule(molecule);
        }
    }

    /**
     * A Markush structure built from R-group definitions is added first; for a reaction scaffold,
     * every component that holds an R atom is marked as R-group root. Independently, a first
     * document molecule that contains an R atom is wrapped in a new Markush structure with id
     * "rg1". An id clash surfaces as IllegalStateException.
     */
    @Override
    public void exitMChemicalStruct(MRVParser.MChemicalStructContext ctx) {
        if (builderStack.peekType(MarkushBuilder.class)) {
            try {
                MarkushStructure markush = builderStack.pop(MarkushBuilder.class).build().orElseThrow();
                document.addMarkushStructure(markush);

                if (markush.getScaffold() instanceof Reaction) {
                    Reaction reactionScaffold = (Reaction) markush.getScaffold();
                    reactionScaffold.getReactants().stream().forEach(this::setupMarkushRole);
                    reactionScaffold.getAgents().stream().forEach(this::setupMarkushRole);
                    reactionScaffold.getProducts().stream().forEach(this::setupMarkushRole);
                }

            } catch (IdentifierNotUniqueException e) {
                throw new IllegalStateException(e);
            }
        }

        if (!document.getMolecules().isEmpty() && document.getMolecules().get(0).getAtoms().stream().anyMatch(x -> x.getNature() == AtomNature.R_ATOM)) {
            Molecule scaffold = document.getMolecules().get(0);
            document.removeMolecule(scaffold);
            MarkushStructure markush = componentFactory.createEmptyMarkushStructure("rg1");
            markush.setScaffold(scaffold);
            try {
                document.addMarkushStructure(markush);
            } catch (IdentifierNotUniqueException ex) {
                throw new IllegalStateException(ex);

            }
        }

    }

    private void setupMarkushRole(Molecule compoent) {
        if (compoent.getAtoms().stream().anyMatch(x -> x.getNature() == AtomNature.R_ATOM)) {
            compoent.setMarkushRole(MarkushRole.RGROUP_ROOT);
        }
    }

    /**
     * The first rgroup element opens the Markush builder and moves the scaffold into it: the first
     * reaction if one exists, otherwise the first molecule, which must exist. Later rgroup
     * elements find the Markush builder on top and reuse it. Each rgroup then gets its own
     * definition builder.
     */
    @Override
    public void enterRgroup(MRVParser.RgroupContext ctx) {
        if (!builderStack.peekType(MarkushBuilder.class)) {
            MarkushBuilder builder = new MarkushBuilder(componentFactory);
            //rg1 part
            if (!document.getReactions().isEmpty()) {
                Reaction scaffold = document.getReactions().get(0);
                document.removeReaction(scaffold);
                builder.add(scaffold);
            } else {
                Molecule scaffold = document.getMolecules().get(0);
                document.removeMolecule(scaffold);
                builder.add(scaffold);
            }

            builder.setRefId("rg1");

            builderStack.push(builder);
        }

        builderStack.push(new RDefinitionBuilder());
    }

    @Override
    public void exitRgroupId(MRVParser.RgroupIdContext ctx) {
        //rgroup id firts char is a number 
        builderStack.peek(RDefinitionBuilder.class).setName("R" + getStringFrom(ctx.value()));
    }

    /**
     * Symbols must already be set on the batch builder; the attachment orders are index-aligned
     * with its atoms.
     */
    @Override
    public void exitRAttachmentOrder(MRVParser.RAttachmentOrderContext ctx) {
        // "*" atoms become R-group attachment points
        BatchAtomBuilder atomBuilder = builderStack.peek(BatchAtomBuilder.class);
        String[] symbols = atomBuilder.getSymbol().toArray(new String[0]);
        for (int i = 0; i < symbols.length; i++) {
            if (symbols[i].equals("*")) {
                symbols[i] = ElementEnum.RGROUP_ATTACHMENTPOINT.getSymbol();
            }
        }
        atomBuilder.setSymbol(symbols);
        atomBuilder.setRGroupAttachmentOrder(getIntArrayFrom(ctx.value()));
    }

    /**
     * The three R-logic attributes share one logic builder, pushed lazily by whichever attribute
     * comes first and kept above the definition builder.
     */
    @Override
    public void exitThenR(MRVParser.ThenRContext ctx) {
        if (!builderStack.peekType(RLogicBuilder.class)) {
            builderStack.push(new RLogicBuilder());
        }
        String then = "R" + getStringFrom(ctx.value());
        builderStack.peek(RLogicBuilder.class).setThenRefId(then);
    }

    /**
     * Only the exact value "on" enables rest-H; other values leave the builder's default.
     */
    @Override
    public void exitRestH(MRVParser.RestHContext ctx) {
        if (!builderStack.peekType(RLogicBuilder.class)) {
            builderStack.push(new RLogicBuilder());
        }
        String restH = getStringFrom(ctx.value());
        if (restH.equals("on")) {
            builderStack.peek(RLogicBuilder.class).setRestH(true);
        }

    }

    @Override
    public void exitRlogicRange(MRVParser.RlogicRangeContext ctx) {
        if (!builderStack.peekType(RLogicBuilder.class)) {
            builderStack.push(new RLogicBuilder());
        }
        String range = getStringFrom(ctx.value());
        builderStack.peek(RLogicBuilder.class).setOccurenceCount(range);
    }

    /**
     * When R-logic was given, the logic builder is popped so the definition beneath can name its
     * target. The logic goes to the Markush builder, and the definition is pushed back for its
     * member molecules. The definition's name must already be set by exitRgroupId.
     */
    @Override
    public void exitRgroupOpen(MRVParser.RgroupOpenContext ctx) {
        if (builderStack.peekType(RLogicBuilder.class)) {
            RLogicBuilder rLogicBuilder = builderStack.pop(RLogicBuilder.class);
            RDefinitionBuilder rdBuilder = builderStack.pop(RDefinitionBuilder.class);
            rLogicBuilder.setTargetRDefinition(rdBuilder.getName());
            builderStack.peek(MarkushBuilder.class).add(rLogicBuilder);
            builderStack.push(rdBuilder);
        }
    }

    /**
     * The definition must build, or orElseThrow fails; the Markush builder must be directly
     * beneath.
     */
    @Override
    public void exitRgroup(MRVParser.RgroupContext ctx) {
        RDefinitionBuilder rdBuilder = builderStack.pop(RDefinitionBuilder.class);
        Optional<RDefinition> rd = rdBuilder.build();
        builderStack.peek(MarkushBuilder.class).add(rd.orElseThrow());
    }

    /**
     * Every reaction gets the ref id "r1", which exitReactionArrow also uses to name the arrow.
     */
    @Override
    public void enterReaction(MRVParser.ReactionContext ctx) {
        ReactionBuilder reactionBuilder = new ReactionBuilder(componentFactory);
        reactionBuilder.setRefId("r1");
        builderStack.push(reactionBuilder);
    }

    @Override
    public void enterReactants(MRVParser.ReactantsContext ctx) {
        activeRoleComponents = reagents;
    }

    @Override
    public void enterAgents(MRVParser.AgentsContext ctx) {
        activeRoleComponents = agents;
    }

    @Override
    public void enterProducts(MRVParser.ProductsContext ctx) {
        activeRoleComponents = products;
    }

    /**
     * The role lists collected while the reaction was open are handed over. If the reaction is
     * built, a ReactionCustomizer left beneath it by exitReactionArrow is popped and built to
     * apply the arrow.
     */
    @Override
    public void exitReaction(MRVParser.ReactionContext ctx) {
        ReactionBuilder reactionBuilder = builderStack.pop(ReactionBuilder.class);
        reactionBuilder.addReactants(reagents);
        reactionBuilder.addAgents(agents);
        reactionBuilder.addProducts(products);
        Optional<Reaction> reaction = reactionBuilder.build();
        if (reaction.isPresent()) {
            document.addReaction(reaction.get());
            if (builderStack.peekType(ReactionCustomizer.class)) {
                builderStack.pop(ReactionCustomizer.class).build();
            }
        }

    }

    @Override
    public void exitMElectronContainerId(MRVParser.MElectronContainerIdContext ctx) {
        //no implementation required
    }

    @Override
    public void enterMElectronContainer(MRVParser.MElectronContainerContext ctx) {
        //no implementation required
    }

    @Override
    public void exitMElectronContainer(MRVParser.MElectronContainerContext ctx) {
        //no implementation required
    }

    @Override
    public void exitMElectron(MRVParser.MElectronContext ctx) {
        //no implementation required
    }

    /**
     * The builder type must be known before any attribute callback runs, so the attributes are
     * scanned on enter: any arc angle makes the polyline an arc.
     */
    @Override
    public void enterMPolyLine(MRVParser.MPolyLineContext ctx) {
        if (ctx.mPolyLineAttribute().stream().anyMatch(x -> x.arcAngle() != null)) {
            builderStack.push(new ArcBuilder(graphicalElementFactory));
        } else {
            builderStack.push(new PathBuilder(graphicalElementFactory));
        }
    }

    @Override
    public void enterMArrow(MRVParser.MArrowContext ctx) {
        builderStack.push(new ArrowBuilder(graphicalElementFactory));
        arrowHeadBuilder = new ArrowHeadBuilder();
        arrowTailBuilder = new ArrowTailBuilder();
    }

    /**
     * Head and tail builders must build, or orElseThrow fails; both are cleared afterwards for the
     * next arrow.
     */
    @Override
    public void exitMArrow(MRVParser.MArrowContext ctx) {
        ArrowBuilder arrowBuilder = builderStack.pop(ArrowBuilder.class);
        arrowBuilder.setHead(arrowHeadBuilder.build().orElseThrow());
        arrowBuilder.setTail(arrowTailBuilder.build().orElseThrow());
        Optional<Arrow> arrow = arrowBuilder.build();
        if (arrow.isPresent()) {
            document.addGraphicalElement(arrow.get());
        }
        arrowHeadBuilder = null;
        arrowTailBuilder = null;
    }

    @Override
    public void exitMPolyLine(MRVParser.MPolyLineContext ctx) {
        if (builderStack.peekType(ArcBuilder.class)) {
            Optional<Arc> arc = builderStack.pop(ArcBuilder.class).build();
            if (arc.isPresent()) {
                document.addGraphicalElement(arc.get());
            }
        } else {
            Optional<Path> line = builderStack.pop(PathBuilder.class).build();
            if (line.isPresent()) {
                document.addGraphicalElement(line.get());
            }
        }

    }

    @Override
    public void enterMRectangle(MRVParser.MRectangleContext ctx) {
        builderStack.push(new RectangleBuilder(graphicalElementFactory));
    }

    @Override
    public void exitMRectangle(MRVParser.MRectangleContext ctx) {
        Optional<Rectangle> rectangle = builderStack.pop(RectangleBuilder.class).build();
        if (rectangle.isPresent()) {
            document.addGraphicalElement(rectangle.get());
        }
    }

    /**
     * The fill color is set before any attribute callback runs, so it applies only when no later
     * callback sets another.
     */
    @Override
    public void enterMRoundedRectangle(MRVParser.MRoundedRectangleContext ctx) {
        RoundedRectangleBuilder builder = new RoundedRectangleBuilder(graphicalElementFactory);
        builder.setFillColor(new Color("#ffffff00"));
        builderStack.push(builder);
    }

    /**
     * Arc sizes are parsed as raw doubles without the scale applied to thickness.
     */
    @Override
    public void exitArcWidth(MRVParser.ArcWidthContext ctx) {
        builderStack.peek(RoundedRectangleBuilder.class).setArcWidth(Double.parseDouble(ctx.value().valueBody().getText()));
    }

    @Override
    public void exitArcHeight(MRVParser.ArcHeightContext ctx) {
        builderStack.peek(RoundedRectangleBuilder.class).setArcHeight(Double.parseDouble(ctx.value().valueBody().getText()));
    }

    @Override
    public void exitMRoundedRectangle(MRVParser.MRoundedRectangleContext ctx) {
        Optional<RoundedRectangle> rectangle = builderStack.pop(RoundedRectangleBuilder.class).build();
        if (rectangle.isPresent()) {
            document.addGraphicalElement(rectangle.get());
        }
    }

    @Override
    public void enterMEllipse(MRVParser.MEllipseContext ctx) {
        builderStack.push(new EllipseBuilder(graphicalElementFactory));
    }

    @Override
    public void exitMEllipse(MRVParser.MEllipseContext ctx) {
        Optional<Ellipse> element = builderStack.pop(EllipseBuilder.class).build();
        if (element.isPresent()) {
            document.addGraphicalElement(element.get());
        }
    }

    @Override
    public void enterMBracket(MRVParser.MBracketContext ctx) {
        builderStack.push(new BracketBuilder(graphicalElementFactory));
    }

    /**
     * Only "SINGLE" changes the orientation; other values keep the builder's default.
     */
    @Override
    public void exitMBracketOrientation(MRVParser.MBracketOrientationContext ctx) {
        if (getStringFrom(ctx.value()).equals("SINGLE")) {
            builderStack.peek(BracketBuilder.class).setBracketOrientation(Bracket.BracketOrientation.SINGLE);
        }
    }

    /**
     * Inside a group a bracket without its own ref id takes the group's ref id. It is stored in
     * sgroupBrackes for exitDocument instead of being added to the document as a free shape.
     */
    @Override
    public void exitMBracket(MRVParser.MBracketContext ctx) {
        BracketBuilder bracketBuilder = builderStack.pop(BracketBuilder.class);
        boolean isInGroup = builderStack.peekType(GroupBuilder.class);
        if (bracketBuilder.getReferenceId() == null && isInGroup) {
            bracketBuilder.setRefId(builderStack.peek(GroupBuilder.class).getRefId());
        }
        Optional<Bracket> element = bracketBuilder.build();
        if (element.isPresent()) {
            if (isInGroup) {
                String groupRefId = builderStack.peek(GroupBuilder.class).getRefId();
                if (!sgroupBrackes.containsKey(groupRefId)) {
                    sgroupBrackes.put(groupRefId, new ArrayList<>());
                }
                sgroupBrackes.get(groupRefId).add(element.get());
            } else {
                document.addGraphicalElement(element.get());
            }
        }
    }

    @Override
    public void enterReactionArrow(MRVParser.ReactionArrowContext ctx) {
        builderStack.push(new ArrowBuilder(graphicalElementFactory));
        arrowHeadBuilder = new ArrowHeadBuilder();
        arrowTailBuilder = new ArrowTailBuilder();
    }

    /**
     * The raw attribute text is stripped of "type=" and quotes: type="EQUILIBRIUM" gives
     * EQUILIBRIUM, which setUpArrowBuilder then maps.
     */
    @Override
    public void enterReactionArrowType(MRVParser.ReactionArrowTypeContext ctx) {
        setUpArrowBuilder(ctx.getText().replace("type=", "").replace("\"", ""));
    }

    /**
     * x1 and y1 set the tail position; x2 and y2 set the head.
     */
    @Override
    public void enterReactionArrowX1(MRVParser.ReactionArrowX1Context ctx) {
        arrowTailBuilder.setX(Double.parseDouble(ctx.value().valueBody().getText()));
    }

    @Override
    public void enterReactionArrowY1(MRVParser.ReactionArrowY1Context ctx) {
        arrowTailBuilder.setY(Double.parseDouble(ctx.value().valueBody().getText()));
    }

    @Override
    public void enterReactionArrowX2(MRVParser.ReactionArrowX2Context ctx) {
        arrowHeadBuilder.setX(Double.parseDouble(ctx.value().valueBody().getText()));
    }

    @Override
    public void enterReactionArrowY2(MRVParser.ReactionArrowY2Context ctx) {
        arrowHeadBuilder.setY(Double.parseDouble(ctx.value().valueBody().getText()));
    }

    /**
     * The reaction builder sits beneath the arrow builder. Both are popped, the arrow is named
     * after the reaction ("r1_arrow"), and the customizer is pushed below the reaction builder so
     * exitReaction finds it right after popping the reaction.
     */
    @Override
    public void exitReactionArrow(MRVParser.ReactionArrowContext ctx) {
        ArrowBuilder arrowBuilder = builderStack.pop(ArrowBuilder.class);
        ReactionBuilder reactionBuilder = builderStack.pop(ReactionBuilder.class);
        arrowBuilder.setHead(arrowHeadBuilder.build().orElseThrow());
        arrowBuilder.setTail(arrowTailBuilder.build().orElseThrow());
        arrowBuilder.setRefId(reactionBuilder.getRefId() + "_arrow");
        Optional<Arrow> arrow = arrowBuilder.build();
        if (arrow.isPresent()) {
            ReactionCustomizer builder = new ReactionCustomizer(document, new ModelElementFinder());
            builder.setRefId(reactionBuilder.getRefId());
            builder.setReactionArrow(arrow.get());
            builderStack.push(builder);
        }
        builderStack.push(reactionBuilder);
        arrowHeadBuilder = null;
        arrowTailBuilder = null;
    }

    @Override
    public void enterMTextBox(MRVParser.MTextBoxContext ctx) {
        builderStack.push(new TextBoxBuilder(graphicalElementFactory));
    }

    @Override
    public void exitMTextBox(MRVParser.MTextBoxContext ctx) {
        Optional<TextBox> textBox = builderStack.pop(TextBoxBuilder.class).build();
        if (textBox.isPresent()) {
            document.addGraphicalElement(textBox.get());
        }
    }

    @Override
    public void enterMReactionSign(MRVParser.MReactionSignContext ctx) {
        builderStack.push(new PlusSignBuilder(graphicalElementFactory));
    }

    @Override
    public void exitMReactionSign(MRVParser.MReactionSignContext ctx) {
        Optional<PlusSign> sign = builderStack.pop(PlusSignBuilder.class).build();
        if (sign.isPresent()) {
            document.addGraphicalElement(sign.get());
        }
    }

    @Override
    public void enterMPoint(MRVParser.MPointContext ctx) {
        builderStack.push(new PointBuilder());
    }

    /**
     * Inside an arrow the first point sets the tail and the next one the head, decided by whether
     * the tail already has a location; elsewhere the point joins the point list of the builder on
     * top.
     */
    @Override
    public void exitMPoint(MRVParser.MPointContext ctx) {
        PointBuilder builder = builderStack.pop(PointBuilder.class);
        Optional<Point> location = builder.build();
        if (location.isPresent()) {
            if (builderStack.peekType(ArrowBuilder.class)) {
                if (!arrowTailBuilder.isLocationSet()) {
                    arrowTailBuilder.setLocation(location.get());
                } else {
                    arrowHeadBuilder.setLocation(location.get());
                }
            } else {
                builderStack.peek(HavingPoints.class).addPoint(location.get());
            }

        }

    }

    @Override
    public void exitX(MRVParser.XContext ctx) {
        // This is the counterpart of enterX and handles every located builder except molecules;
        // the placement of a data Sgroup is not kept.
        if (!builderStack.peekType(MoleculeBuilder.class) && !builderStack.peekType(AttachedDataBuilder.class)) {
            builderStack.peek(HavingLocation.class).setX(Double.parseDouble(ctx.value().valueBody().getText()));
        }
    }

    /**
     * Mirrors exitX: molecules took their value on enter, and data Sgroups drop theirs.
     */
    @Override
    public void exitY(MRVParser.YContext ctx) {
        if (!builderStack.peekType(MoleculeBuilder.class) && !builderStack.peekType(AttachedDataBuilder.class)) {
            builderStack.peek(HavingLocation.class).setY(Double.parseDouble(ctx.value().valueBody().getText()));
        }
    }

    /**
     * Unlike exitX and exitY, a data Sgroup builder on top is not excluded here.
     */
    @Override
    public void exitZ(MRVParser.ZContext ctx) {
        if (!builderStack.peekType(MoleculeBuilder.class)) {
            builderStack.peek(HavingLocation.class).setZ(Double.parseDouble(ctx.value().valueBody().getText()));
        }
    }

    @Override
    public void exitLineColor(MRVParser.LineColorContext ctx) {
        Color color = new Color(ctx.value().valueBody().getText());
        builderStack.peek(HavingStroke.class).setLineColor(color);
    }

    /**
     * Thickness is scaled by 28 only, so 0.1 becomes 2.8, unlike per-set bond thickness, which is
     * also divided by CC_LENGTH.
     */
    @Override
    public void exitThickness(MRVParser.ThicknessContext ctx) {
        builderStack.peek(HavingStroke.class).setLineThickness(MRV_DEFAULT_SCALE * Double.parseDouble(ctx.value().valueBody().getText()));
    }

    @Override
    public void exitBackground(MRVParser.BackgroundContext ctx) {
        Color color = new Color(ctx.value().valueBody().getText());
        builderStack.peek(HavingFillColor.class).setFillColor(color);
    }

    /**
     * BRACES, CHEVRONS and ROUND are recognized; any other type value yields SQUARE.
     */
    @Override
    public void exitMBracketType(MRVParser.MBracketTypeContext ctx) {
        Bracket.BracketType type = Bracket.BracketType.SQUARE;
        switch (ctx.type().value().valueBody().getText()) {
            case "BRACES" -> type = Bracket.BracketType.BRACES;
            case "CHEVRONS" -> type = Bracket.BracketType.CHEVRONS;
            case "ROUND" -> type = Bracket.BracketType.ROUND;
            default -> {
            }
        }
        builderStack.peek(BracketBuilder.class).setBracketType(type);
    }

    /**
     * Head and tail sizes go through getPtFrom, so 0.8 becomes 22.4.
     */
    @Override
    public void exitHeadLength(MRVParser.HeadLengthContext ctx) {
        arrowHeadBuilder.setLength(getPtFrom(ctx.value()));
    }

    @Override
    public void exitHeadWidth(MRVParser.HeadWidthContext ctx) {
        arrowHeadBuilder.setWidth(getPtFrom(ctx.value()));
    }

    @Override
    public void exitHeadFlags(MRVParser.HeadFlagsContext ctx) {
        String flag = getStringFrom(ctx.value());
        setUpArrowBuilder(flag);
    }

    /**
     * Shared by head flags and reaction arrow types, so numeric flags and names can map to the
     * same setup ("16" and "EQUILIBRIUM"). The arrow type is reset to SINGLE for unmatched values;
     * a line style is set only when a case picks one. The head and tail builders must exist for
     * the cases that touch them.
     */
    private void setUpArrowBuilder(String flagOrType) {
        Arrow.ArrowType arrowType = Arrow.ArrowType.SINGLE;
        LineStyle lineStyle = null;
        switch (flagOrType) {
            case "16", "EQUILIBRIUM" -> {
                arrowType = Arrow.ArrowType.DOUBLE;
                arrowHeadBuilder.setAlignment(ArrowEndingStyle.Alignment.LEFT.name());
                arrowHeadBuilder.setStyleType(ArrowEndingStyle.Type.OPEN.name());
                arrowTailBuilder.setAlignment(ArrowEndingStyle.Alignment.LEFT.name());
                arrowTailBuilder.setStyleType(ArrowEndingStyle.Type.OPEN.name());
            }
            case "64" -> {
                lineStyle = LineStyle.CROSSED;
                arrowHeadBuilder.setStyleType(ArrowEndingStyle.Type.BLOCK.name());
            }
            case "RESONANCE" -> {
                arrowHeadBuilder.setStyleType(ArrowEndingStyle.Type.BLOCK.name());
                arrowTailBuilder.setStyleType(ArrowEndingStyle.Type.BLOCK.name());
            }
            case "32" -> {
                lineStyle = LineStyle.DASHED;
                arrowHeadBuilder.setStyleType(ArrowEndingStyle.Type.BLOCK.name());
            }
            case "8", "RETROSYNTHETIC" -> {
                noTail = true;
                arrowType = Arrow.ArrowType.DOUBLE;
                arrowHeadBuilder.setAlignment(ArrowEndingStyle.Alignment.BOTH.name());
                arrowHeadBuilder.setStyleType(ArrowEndingStyle.Type.OPEN.name());
            }
            default -> {
            }
        }

        ArrowBuilder arrowBuilder = builderStack.peek(ArrowBuilder.class);
        arrowBuilder.setArrowType(arrowType.name());
        if (lineStyle != null) {
            arrowBuilder.setLineStyle(lineStyle.name());
        }
    }

    @Override
    public void exitTailLength(MRVParser.TailLengthContext ctx) {
        arrowTailBuilder.setLength(getPtFrom(ctx.value()));
    }

    @Override
    public void exitTailWidth(MRVParser.TailWidthContext ctx) {
        arrowTailBuilder.setWidth(getPtFrom(ctx.value()));
    }

    /**
     * Tail flag "1" copies the head's size, style and alignment to the tail unless a
     * retrosynthetic flag came first, with BLOCK used when the head has no style. noTail is reset
     * in every case.
     */
    @Override
    public void exitTailFlags(MRVParser.TailFlagsContext ctx) {
        String tailFlag = getStringFrom(ctx.value());
        if (tailFlag.equals("1") && !noTail) {
            arrowTailBuilder.setLength(arrowHeadBuilder.getLength());
            arrowTailBuilder.setWidth(arrowHeadBuilder.getWidth());
            String headStyle = arrowHeadBuilder.getStyleType();
            arrowTailBuilder.setStyleType(headStyle == null ? "BLOCK" : arrowHeadBuilder.getStyleType());
            arrowTailBuilder.setAlignment(arrowHeadBuilder.getAlignment());
        }
        noTail = false;
    }

    @Override
    public void exitArcAngle(MRVParser.ArcAngleContext ctx) {
        builderStack.peek(HavingArcParams.class).setCircularArcAngle(Double.parseDouble(ctx.value().valueBody().getText()));
    }

    /**
     * Field content is parsed by the text-box grammar, and each field becomes one paragraph of the
     * text box on top; other builders ignore it.
     */
    @Override
    public void exitFieldContent(MRVParser.FieldContentContext ctx) {
        if (!builderStack.peekType(TextBoxBuilder.class)) return;

        MRVTextBoxBuildListener listener = new MRVTextBoxBuildListener();
        MRVTextBoxLexer lexer = new MRVTextBoxLexer(CharStreams.fromString(ctx.getText()));
        new ParseTreeWalker().walk(listener, new MRVTextBoxParser(new CommonTokenStream(lexer)).s());

        builderStack.peek(TextBoxBuilder.class).startNewParagraph();

        for (FormattedText section : listener.getContents()) {
            builderStack.peek(TextBoxBuilder.class).addSection(section);
        }

        builderStack.peek(TextBoxBuilder.class).endCurrentParagraph();

    }

    @Override
    public void exitColor(MRVParser.ColorContext ctx) {
        if (builderStack.peekType(HavingColor.class)) {
            builderStack.peek(HavingColor.class).setColor(new Color(getStringFrom(ctx.value())));
        }
    }

    /**
     * The text must be an exact HorizontalAlignment constant name, or valueOf throws
     * IllegalArgumentException.
     */
    @Override
    public void enterHalign(MRVParser.HalignContext ctx) {
        if (builderStack.peekType(TextBoxBuilder.class)) {
            builderStack.peek(TextBoxBuilder.class).setHorizontalAlignment(
                    TextBox.HorizontalAlignment.valueOf(ctx.value().valueBody().getText()));
        }
    }

    /**
     * "CENTER" maps to MIDDLE, and unknown values fall back to TOP.
     */
    @Override
    public void enterValign(MRVParser.ValignContext ctx) {
        if (!builderStack.peekType(TextBoxBuilder.class)) return;

        TextBox.VerticalAlignment valign = TextBox.VerticalAlignment.TOP;
        switch (ctx.value().valueBody().getText()) {
            case "TOP" ->
                valign = TextBox.VerticalAlignment.TOP;
            case "BOTTOM" ->
                valign = TextBox.VerticalAlignment.BOTTOM;
            case "CENTER" ->
                valign = TextBox.VerticalAlignment.MIDDLE;
            default -> {
            }
        }

        builderStack.peek(TextBoxBuilder.class).setVerticalAlignment(valign);

    }

    /**
     * Only the exact text "true" enables auto-resize; the text box builder must be on top.
     */
    @Override
    public void enterAutoSize(MRVParser.AutoSizeContext ctx) {
        if (ctx.value().valueBody().getText().equals("true")) {
            builderStack.peek(TextBoxBuilder.class).setAutoResizeEnabled();
        }
    }

    /**
     * Unknown blocks and attributes are logged and skipped, so the import continues without them.
     */
    @Override
    public void enterUnknownBlock(MRVParser.UnknownBlockContext ctx) {
        LOGGER.warn("Unknown block was found and ignored: \n {}", ctx.getText());
    }

    @Override
    public void enterUnknownAttribute(MRVParser.UnknownAttributeContext ctx) {
        LOGGER.warn("Unknown attribute was found and ignored: \n {}", ctx.getText());
    }

}
