/*
 * Fills a ChemicalDocument from a parsed CXON tree by reacting to the enter and exit events of an
 * ANTLR tree walk. Entering a compound rule pushes a fresh builder onto one shared stack. Leaf
 * rules parse their token and set it on whichever builder is on top. Exiting the compound rule
 * pops that builder and hands its result either to the new top of the stack or straight to the
 * document. Every cast therefore depends on the grammar nesting rules in the matching order, and a
 * wrong nesting surfaces as a ClassCastException. Attached data, electrons and electron flows
 * point at other elements by reference id, so they are only collected during the walk and are
 * built once the whole document has been seen.
 */
package com.beldetia.noam.importers.beldetia.cxon;

import com.beldetia.noam.generative.grammars.CXONParser;
import com.beldetia.noam.generative.grammars.CXONParserBaseListener;
import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.TerminalNodeUtils;
import com.beldetia.noam.importers.exceptions.UnparsableInputException;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ChiralityInterpretation;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.atomquery.Aromaticity;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.AtomNumbering;
import com.beldetia.noam.model.electron.Electron;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.utility.finder.ModelElementFinder;
import com.beldetia.noam.tools.model.builders.AtomBuilder;
import com.beldetia.noam.tools.model.builders.AtomCustomizer;
import com.beldetia.noam.tools.model.builders.AtomDisplayPropertiesBuilder;
import com.beldetia.noam.tools.model.builders.AtomNumberingBuilder;
import com.beldetia.noam.tools.model.builders.AtomQueriesBuilder;
import com.beldetia.noam.tools.model.builders.AttachedDataBuilder;
import com.beldetia.noam.tools.model.builders.AttachmentPointAttributes;
import com.beldetia.noam.tools.model.builders.BondBuilder;
import com.beldetia.noam.tools.model.builders.BondLikeBuilder;
import com.beldetia.noam.tools.model.builders.BondLikeCustomizer;
import com.beldetia.noam.tools.model.builders.ComplexCoordinateBondBuilder;
import com.beldetia.noam.tools.model.builders.DisplayPropertiesBuilder;
import com.beldetia.noam.tools.model.builders.ElectronBuilder;
import com.beldetia.noam.tools.model.builders.ElectronFlowBuilder;
import com.beldetia.noam.tools.model.builders.EnhancedStereoBuilder;
import com.beldetia.noam.tools.model.builders.FontBuilder;
import com.beldetia.noam.tools.model.builders.GroupBuilder;
import com.beldetia.noam.tools.model.builders.GroupCustomizer;
import com.beldetia.noam.tools.model.builders.HavingBrackets;
import com.beldetia.noam.tools.model.builders.HavingColor;
import com.beldetia.noam.tools.model.builders.HavingEndAtom;
import com.beldetia.noam.tools.model.builders.HavingEndpointLocations;
import com.beldetia.noam.tools.model.builders.HavingExtraProperties;
import com.beldetia.noam.tools.model.builders.HavingFont;
import com.beldetia.noam.tools.model.builders.HavingGroupOfAtomProperties;
import com.beldetia.noam.tools.model.builders.HavingLocation;
import com.beldetia.noam.tools.model.builders.HavingMolecules;
import com.beldetia.noam.tools.model.builders.HavingName;
import com.beldetia.noam.tools.model.builders.HavingNature;
import com.beldetia.noam.tools.model.builders.HavingReactions;
import com.beldetia.noam.tools.model.builders.HavingRefId;
import com.beldetia.noam.tools.model.builders.HavingSections;
import com.beldetia.noam.tools.model.builders.HavingStartAtomCollection;
import com.beldetia.noam.tools.model.builders.HavingStereo;
import com.beldetia.noam.tools.model.builders.HavingTarget;
import com.beldetia.noam.tools.model.builders.HavingType;
import com.beldetia.noam.tools.model.builders.MarkushBuilder;
import com.beldetia.noam.tools.model.builders.MarkushListBuilder;
import com.beldetia.noam.tools.model.builders.MoleculeBuilder;
import com.beldetia.noam.tools.model.builders.MoleculeCustomizer;
import com.beldetia.noam.tools.model.builders.MoleculeListBuilder;
import com.beldetia.noam.tools.model.builders.PointBuilder;
import com.beldetia.noam.tools.model.builders.PositionVariationBondBuilder;
import com.beldetia.noam.tools.model.builders.RDefinitionBuilder;
import com.beldetia.noam.tools.model.builders.ReactionBuilder;
import com.beldetia.noam.tools.model.builders.ReactionCustomizer;
import com.beldetia.noam.tools.model.builders.ReactionListBuilder;
import com.beldetia.noam.tools.model.builders.RepeatingAttributes;
import com.beldetia.noam.tools.model.builders.SectionBuilder;
import com.beldetia.noam.tools.model.builders.StackElement;
import com.beldetia.noam.tools.model.builders.StringListBuilder;
import com.beldetia.noam.tools.model.builders.graphical.ArcBuilder;
import com.beldetia.noam.tools.model.builders.graphical.ArcParamsBuilder;
import com.beldetia.noam.tools.model.builders.graphical.ArrowBuilder;
import com.beldetia.noam.tools.model.builders.graphical.ArrowEndingBuilder;
import com.beldetia.noam.tools.model.builders.graphical.ArrowHeadBuilder;
import com.beldetia.noam.tools.model.builders.graphical.ArrowTailBuilder;
import com.beldetia.noam.tools.model.builders.graphical.BoundsBuilder;
import com.beldetia.noam.tools.model.builders.graphical.BracketBuilder;
import com.beldetia.noam.tools.model.builders.graphical.EllipseBuilder;
import com.beldetia.noam.tools.model.builders.graphical.HavingArcParams;
import com.beldetia.noam.tools.model.builders.graphical.HavingFillColor;
import com.beldetia.noam.tools.model.builders.graphical.HavingPoints;
import com.beldetia.noam.tools.model.builders.graphical.HavingStroke;
import com.beldetia.noam.tools.model.builders.graphical.ImageBuilder;
import com.beldetia.noam.tools.model.builders.graphical.PathBuilder;
import com.beldetia.noam.tools.model.builders.graphical.PlusSignBuilder;
import com.beldetia.noam.tools.model.builders.graphical.PointListBuilder;
import com.beldetia.noam.tools.model.builders.graphical.RectangleBuilder;
import com.beldetia.noam.tools.model.builders.graphical.TextBoxBuilder;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.tree.TerminalNode;

import static com.beldetia.noam.importers.TerminalNodeUtils.parseBondAlignment;
import static com.beldetia.noam.importers.TerminalNodeUtils.parseBondStyle;
import static com.beldetia.noam.importers.TerminalNodeUtils.parseBool;
import static com.beldetia.noam.importers.TerminalNodeUtils.parseChiralityInterpretation;
import static com.beldetia.noam.importers.TerminalNodeUtils.parseColor;
import static com.beldetia.noam.importers.TerminalNodeUtils.parseDouble;
import static com.beldetia.noam.importers.TerminalNodeUtils.parseFloat;
import static com.beldetia.noam.importers.TerminalNodeUtils.parseHorizontalAlignment;
import static com.beldetia.noam.importers.TerminalNodeUtils.parseInt;
import static com.beldetia.noam.importers.TerminalNodeUtils.parseQuoted;
import static com.beldetia.noam.importers.TerminalNodeUtils.parseVerticalAlignment;

/**
 * One instance carries mutable state for one walk: the stack and the three deferred lists are
 * never cleared, so each document needs its own listener.
 */
class CxonModelBuildListener extends CXONParserBaseListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(CxonModelBuildListener.class);
    /**
     * Every finished top-level element is added to this document, and it is also read during the
     * walk for its display and extra properties, so it is filled in place rather than returned.
     */
    private final ChemicalDocument document;
    /**
     * Factories come from the importer context once and are shared by every builder created during
     * the walk.
     */
    private final ComponentFactory componentFactory;
    private final GraphicalElementFactory graphicalElementFactory;
    private final DataFactory dataFactory;
    /**
     * Holds the builders for the rules currently open, with the innermost at the head. push, pop,
     * peek and remove all work on the head, so remove in the exit methods acts as a pop. peek
     * returns null on an empty stack, which exitLocationObject, exitArrow and exitBracket rely on.
     */
    private final Deque<StackElement> builders;
    /**
     * The builders in these three lists are pushed on the stack like any other, but they are also
     * kept here so they outlive their pop and can be built in exitDocument after every element
     * they refer to exists.
     */
    private final List<AttachedDataBuilder> attachedDataBuilders = new ArrayList<>();
    private final List<ElectronBuilder> electronBuilders = new ArrayList<>();
    private final List<ElectronFlowBuilder> electronFlowBuilders = new ArrayList<>();

    /**
     * Only the three factories are taken from the context; the document is filled in place and is
     * the only place the walk's output ends up.
     */
    CxonModelBuildListener(final ChemicalDocument document, final DocumentImporterContext context) {
        this.document = document;
        this.componentFactory = context.getComponentFactory();
        this.graphicalElementFactory = context.getGraphicalFactory();
        this.dataFactory = context.getDataFactory();
        this.builders = new LinkedList<>();
    }

    /**
     * Runs first, for the start rule. ANTLR records a recognition error on a rule context when it
     * could not match the input, so a non-null exception here means the token stream did not
     * parse, and the walk stops before any builder is created.
     */
    @Override
    public void enterS(CXONParser.SContext ctx) {
        LOGGER.trace("Parsing cxon started.");
        if (null != ctx.exception) {
            throw new UnparsableInputException("No rule-execution-chain satisfies token-stream.", ctx.exception);
        }
    }

    /**
     * Sets the document-level comment directly; no builder is involved, and an unparsable string
     * leaves any existing comment untouched.
     */
    @Override
    public void enterComment(CXONParser.CommentContext ctx) {
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(document::setComment);
    }

    /**
     * Only non-negative counts reach the query builder. A value such as -2 is logged and dropped,
     * so the builder keeps whatever it already had.
     */
    @Override
    public void enterAtomQueryConnections(CXONParser.AtomQueryConnectionsContext ctx) {
        AtomQueriesBuilder builder = (AtomQueriesBuilder) builders.peek();
        parseInt(ctx.NUMBER_CONTENT()).ifPresent(v -> {
            if (v >= 0) {
                builder.setConnections(v);
            } else {
                LOGGER.warn("Atom query connections value must be >= 0: {}", v);
            }
        });
    }

    /**
     * Top-level molecule list. Each molecule inside adds itself to this list builder when it
     * exits, and the whole list is drained into the document when the list closes.
     */
    @Override
    public void enterMolecules(CXONParser.MoleculesContext ctx) {
        builders.push(new MoleculeListBuilder());
    }

    @Override
    public void enterMultiplicity(CXONParser.MultiplicityContext ctx) {
        GroupBuilder groupBuilder = (GroupBuilder) builders.peek();
        parseFloat(ctx.NUMBER_CONTENT()).ifPresent(groupBuilder::setMultiplicity);
    }

    @Override
    public void exitMolecules(CXONParser.MoleculesContext ctx) {
        // Pops the list builder pushed by enterMolecules; if build yields nothing, no molecule is
        // added.
        MoleculeListBuilder moleculeListBuilder = (MoleculeListBuilder) builders.pop();
        moleculeListBuilder.build().ifPresent(v -> v.forEach(document::addMolecule));
    }





    /**
     * Same pattern as the molecule list: reactions collect in this list builder and are copied
     * into the document on exit.
     */
    @Override
    public void enterReactions(CXONParser.ReactionsContext ctx) {
        builders.push(new ReactionListBuilder());
    }

    @Override
    public void exitReactions(CXONParser.ReactionsContext ctx) {
        ReactionListBuilder reactionListBuilder = (ReactionListBuilder) builders.pop();
        reactionListBuilder.build().ifPresent(v -> v.forEach(document::addReaction));
    }

    @Override
    public void enterMarkushStructures(CXONParser.MarkushStructuresContext ctx) {
        builders.push(new MarkushListBuilder());
    }

    /**
     * Adds Markush structures one by one. The first duplicate identifier ends the import with an
     * IllegalArgumentException, and the structures added before it stay in the document.
     */
    @Override
    public void exitMarkushStructures(CXONParser.MarkushStructuresContext ctx) {
        MarkushListBuilder markushListBuilder = (MarkushListBuilder) builders.pop();
        markushListBuilder.build().ifPresent(markushStructures -> {
            for (MarkushStructure markush : markushStructures) {
                try {
                    document.addMarkushStructure(markush);
                } catch (IdentifierNotUniqueException e) {
                    throw new IllegalArgumentException("Adding markush structure failed. ", e);
                }
            }
        });
    }

    /**
     * The same rule serves every element whose builder implements HavingRefId; the cast fails if
     * any other builder is on top.
     */
    @Override
    public void enterId(CXONParser.IdContext ctx) {
        HavingRefId elementWithRefId = (HavingRefId) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(elementWithRefId::setRefId);
    }

    /**
     * The chirality interpretation starts as UNKNOWN and is replaced only if a chirality rule
     * appears inside this molecule, because child rules are entered after this method returns. The
     * builder also gets the document's display and extra properties and the CXON nature converter.
     */
    @Override
    public void enterMolecule(CXONParser.MoleculeContext ctx) {
        MoleculeBuilder moleculeBuilder = new MoleculeBuilder(componentFactory, document.getDisplayProperties(), document.getExtraProperties(), new CxonMoleculeNatureConverter());
        moleculeBuilder.setChiralityInterpretation(ChiralityInterpretation.UNKNOWN);
        builders.push(moleculeBuilder);
    }

    /**
     * The builder is pushed so unit, value, target and query operator rules can reach it. It is
     * also recorded so that exitDocument can build it once every element it may target is in the
     * document.
     */
    @Override
    public void enterAttachedDataElement(CXONParser.AttachedDataElementContext ctx) {
        AttachedDataBuilder attachedDataBuilder = new AttachedDataBuilder(document, dataFactory);
        builders.push(attachedDataBuilder);
        attachedDataBuilders.add(attachedDataBuilder);
    }

    @Override
    public void exitAttachedDataElement(CXONParser.AttachedDataElementContext ctx) {
        // Removes the stack entry without building it; the copy kept in attachedDataBuilders keeps
        // the builder for exitDocument.
        builders.remove();
    }

    @Override
    public void enterUnit(CXONParser.UnitContext ctx) {
        AttachedDataBuilder attachedDataBuilder = (AttachedDataBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(attachedDataBuilder::setUnit);
    }

    @Override
    public void enterValue(CXONParser.ValueContext ctx) {
        AttachedDataBuilder attachedDataBuilder = (AttachedDataBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(attachedDataBuilder::setValue);
    }

    /**
     * Entries for which parseQuoted yields nothing are skipped rather than failing the import, and
     * the remaining ids are added in order.
     */
    @Override
    public void enterTargetList(CXONParser.TargetListContext ctx) {
        HavingTarget havingTarget = (HavingTarget) builders.peek();
        ctx.STRING_CONTENT().stream()
                .map(TerminalNodeUtils::parseQuoted)
                .filter(Optional::isPresent).map(Optional::get)
                .forEach(havingTarget::addTargetRefId);
    }

    @Override
    public void enterTarget(CXONParser.TargetContext ctx) {
        // Single-target form. It adds to the same target collection as the list form, so both
        // forms can accumulate on one builder.
        HavingTarget havingTarget = (HavingTarget) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(havingTarget::addTargetRefId);
    }

    @Override
    public void enterQueryOperator(CXONParser.QueryOperatorContext ctx) {
        AttachedDataBuilder attachedDataBuilder = (AttachedDataBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(attachedDataBuilder::setQueryOperator);

    }

    /**
     * Runs after the whole tree has been walked, so every molecule, atom and other element that
     * these builders point at is already in the document. The order is fixed: attached data first,
     * then electrons, then electron flows, because the flows need the electron map that the
     * electron step fills.
     */
    @Override
    public void exitDocument(CXONParser.DocumentContext ctx) {
        attachedDataBuilders.stream()
                .distinct() // each builder is built only once
                .map(AttachedDataBuilder::build)
                .flatMap(Optional::stream)
                .forEach(document::addAttachedData);

        // Maps each built electron's reference id to the electron so that flows can look up their
        // endpoints. With a duplicate id the later electron replaces the earlier one in the map,
        // although both are added to the document.
        HashMap<String, Electron> electronsByRefId = new HashMap<>();

        electronBuilders.forEach(electronBuilder -> {
            // Host atom references can only be resolved here, against atoms that the molecules
            // have already added to the document.
            electronBuilder.resolveAtomReferences(document);
            electronBuilder.build().ifPresent(electron -> {
                electronsByRefId.put(electron.getReferenceId(), electron);
                document.addElectron(electron);
            });
        });

        electronFlowBuilders.forEach(electronFlowBuilder -> {
            // Flow references are resolved against both the document and the electrons built just
            // above; a flow resolved before that loop finished would not find them.
            electronFlowBuilder.resolveReferences(document, electronsByRefId);
            electronFlowBuilder.build().ifPresent(document::addElectronFlow);
        });
    }

    /**
     * The container below a molecule is whichever list builder opened it: the top-level molecule
     * list, or a reactants, agents or products list inside a reaction.
     */
    @Override
    public void exitMolecule(CXONParser.MoleculeContext ctx) {
        MoleculeBuilder moleculeBuilder = (MoleculeBuilder) builders.pop();
        HavingMolecules moleculeContainer = (HavingMolecules) builders.peek();
        moleculeBuilder.build().ifPresent(moleculeContainer::add);
    }

    /**
     * Handled like attached data: pushed for its child rules, recorded for exitDocument, and built
     * only there.
     */
    @Override
    public void enterElectron(CXONParser.ElectronContext ctx) {
        ElectronBuilder electronBuilder = new ElectronBuilder(componentFactory);
        builders.push(electronBuilder);
        electronBuilders.add(electronBuilder);
    }

    @Override
    public void exitElectron(CXONParser.ElectronContext ctx) {
        // Drops the stack entry unbuilt; electronBuilders still holds the builder.
        builders.remove();
    }

    @Override
    public void enterHostAtom(CXONParser.HostAtomContext ctx) {
        ElectronBuilder electronBuilder = (ElectronBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(electronBuilder::setHostAtomRefId);
    }

    /**
     * Pushed so the source rule and other child rules can fill it, and recorded so exitDocument
     * can resolve its source and target against the finished electrons.
     */
    @Override
    public void enterElectronFlow(CXONParser.ElectronFlowContext ctx) {
        ElectronFlowBuilder electronFlowBuilder = new ElectronFlowBuilder(componentFactory);
        builders.push(electronFlowBuilder);
        electronFlowBuilders.add(electronFlowBuilder);
    }

    @Override
    public void exitElectronFlow(CXONParser.ElectronFlowContext ctx) {
        // Drops the stack entry unbuilt; electronFlowBuilders still holds the builder.
        builders.remove();
    }

    @Override
    public void enterSource(CXONParser.SourceContext ctx) {
        ElectronFlowBuilder electronFlowBuilder = (ElectronFlowBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(electronFlowBuilder::setSourceRefId);
    }

    @Override
    public void enterReaction(CXONParser.ReactionContext ctx) {
        builders.push(new ReactionBuilder(componentFactory));
    }

    /**
     * The finished reaction goes to the container below it, which must implement HavingReactions;
     * an empty build adds nothing.
     */
    @Override
    public void exitReaction(CXONParser.ReactionContext ctx) {
        ReactionBuilder reactionBuilder = (ReactionBuilder) builders.pop();
        HavingReactions reactionContainer = (HavingReactions) builders.peek();
        reactionBuilder.build().ifPresent(reactionContainer::add);
    }

    @Override
    public void enterMarkushStructure(CXONParser.MarkushStructureContext ctx) {
        builders.push(new MarkushBuilder(componentFactory));
    }

    @Override
    public void exitMarkushStructure(CXONParser.MarkushStructureContext ctx) {
        MarkushBuilder markushBuilder = (MarkushBuilder) builders.pop();
        // The cast to MarkushListBuilder means a Markush structure is only accepted directly
        // inside the Markush structures list.
        MarkushListBuilder markushListBuilder = (MarkushListBuilder) builders.peek();
        markushBuilder.build().ifPresent(markushListBuilder::add);
    }

    @Override
    public void enterRDefinition(CXONParser.RDefinitionContext ctx) {
        builders.push(new RDefinitionBuilder());
    }

    /**
     * R-definitions are only accepted directly inside a Markush structure, whose builder collects
     * them.
     */
    @Override
    public void exitRDefinition(CXONParser.RDefinitionContext ctx) {
        RDefinitionBuilder rDefinitionBuilder = (RDefinitionBuilder) builders.pop();
        MarkushBuilder markushBuilder = (MarkushBuilder) builders.peek();
        rDefinitionBuilder.build().ifPresent(markushBuilder::add);
    }

    @Override
    public void enterDirection(CXONParser.DirectionContext ctx) {
        ReactionBuilder reactionBuilder = (ReactionBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(reactionBuilder::setDirection);
    }

    /**
     * Each side of a reaction gets its own list builder, so exitMolecule adds a molecule only to
     * the side it appears in. The list is handed to the reaction as a whole when the side closes;
     * agents and products follow the same pattern below.
     */
    @Override
    public void enterReactants(CXONParser.ReactantsContext ctx) {
        builders.push(new MoleculeListBuilder());
    }

    @Override
    public void exitReactants(CXONParser.ReactantsContext ctx) {
        MoleculeListBuilder moleculeListBuilder = (MoleculeListBuilder) builders.pop();
        ReactionBuilder reactionBuilder = (ReactionBuilder) builders.peek();
        moleculeListBuilder.build().ifPresent(reactionBuilder::addReactants);
    }

    @Override
    public void enterAgents(CXONParser.AgentsContext ctx) {
        builders.push(new MoleculeListBuilder());
    }

    @Override
    public void exitAgents(CXONParser.AgentsContext ctx) {
        MoleculeListBuilder moleculeListBuilder = (MoleculeListBuilder) builders.pop();
        ReactionBuilder reactionBuilder = (ReactionBuilder) builders.peek();
        moleculeListBuilder.build().ifPresent(reactionBuilder::addAgents);
    }

    @Override
    public void enterProducts(CXONParser.ProductsContext ctx) {
        builders.push(new MoleculeListBuilder());
    }

    @Override
    public void exitProducts(CXONParser.ProductsContext ctx) {
        MoleculeListBuilder moleculeListBuilder = (MoleculeListBuilder) builders.pop();
        ReactionBuilder reactionBuilder = (ReactionBuilder) builders.peek();
        moleculeListBuilder.build().ifPresent(reactionBuilder::addProducts);
    }

    @Override
    public void enterAtom(CXONParser.AtomContext ctx) {
        builders.push(new AtomBuilder(componentFactory, document.getExtraProperties()));
    }

    /**
     * The molecule builder receives the atom builder itself, not a built atom, so building the
     * atom is left to the molecule builder.
     */
    @Override
    public void exitAtom(CXONParser.AtomContext ctx) {
        AtomBuilder atomBuilder = (AtomBuilder) builders.pop();
        MoleculeBuilder moleculeBuilder = (MoleculeBuilder) builders.peek();
        moleculeBuilder.addAtomBuilder(atomBuilder);
    }

    @Override
    public void enterNature(CXONParser.NatureContext ctx) {
        HavingNature natureBuilder = (HavingNature) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(natureBuilder::setNature);
    }

    /**
     * Replaces the UNKNOWN default set in enterMolecule; if the value does not parse, the default
     * stays.
     */
    @Override
    public void enterChirality(CXONParser.ChiralityContext ctx) {
        MoleculeBuilder moleculeBuilder = (MoleculeBuilder) builders.peek();
        parseChiralityInterpretation(ctx.STRING_CONTENT()).ifPresent(moleculeBuilder::setChiralityInterpretation);
    }

    @Override
    public void enterLabel(CXONParser.LabelContext ctx) {
        AtomBuilder atomBuilder = (AtomBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(atomBuilder::setLabel);
    }

    @Override
    public void enterSymbol(CXONParser.SymbolContext ctx) {
        AtomBuilder atomBuilder = (AtomBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(atomBuilder::setSymbol);
    }

    @Override
    public void enterAtomList(CXONParser.AtomListContext ctx) {
        AtomBuilder atomBuilder = (AtomBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(atomBuilder::setAtomList);
    }

    @Override
    public void enterHomology(CXONParser.HomologyContext ctx) {
        AtomBuilder atomBuilder = (AtomBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(atomBuilder::setHomology);
    }

    @Override
    public void enterRGroupRef(CXONParser.RGroupRefContext ctx) {
        AtomBuilder atomBuilder = (AtomBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(atomBuilder::setrGroupRef);
    }

    /**
     * The value token is either the quoted word AS_DRAWN or a bare number. AS_DRAWN is stored as
     * -1. Because bare negative numbers are rejected below, a -1 on the builder can only come from
     * AS_DRAWN. Any other quoted word is logged and ignored.
     */
    @Override
    public void enterAtomQueryRingBondCount(CXONParser.AtomQueryRingBondCountContext ctx) {
        AtomQueriesBuilder builder = (AtomQueriesBuilder) builders.peek();
        Optional<String> asDrawn = parseQuoted(ctx.QUERYVALUE_CONTENT());
        if (asDrawn.isPresent()) {
            if ("AS_DRAWN".equals(asDrawn.get())) {
                builder.setRingBondCount(-1);
            } else {
                LOGGER.warn("Unknown atom query ring bond count value.");
            }
        } else {
            // Reached only when the token did not parse as a quoted string, so it is read as an
            // integer: 0 is accepted, while -3 is logged and dropped.
            parseInt(ctx.QUERYVALUE_CONTENT()).ifPresent(v -> {
                if (v >= 0) {
                    builder.setRingBondCount(v);
                } else {
                    LOGGER.warn("Atom query ring bond count value must be >= 0: {}", v);
                }
            });
        }
    }

    /**
     * Ring count has no AS_DRAWN form; it accepts only non-negative integers, and anything below 0
     * is logged and skipped.
     */
    @Override
    public void enterAtomQueryRingCount(CXONParser.AtomQueryRingCountContext ctx) {
        AtomQueriesBuilder builder = (AtomQueriesBuilder) builders.peek();
        parseInt(ctx.NUMBER_CONTENT()).ifPresent(v -> {
                    if (v >= 0) {
                        builder.setRingCount(v);
                    } else {
                        LOGGER.warn("Atom query ring count value must be >= 0: {}", v);
                    }
        });
    }

    @Override
    public void enterRGroupLigandOrder(CXONParser.RGroupLigandOrderContext ctx) {
        // Nothing is added to this list builder while the rule is open; it is filled at exit,
        // straight from the rule's tokens.
        builders.push(new StringListBuilder());
    }

    @Override
    public void exitRGroupLigandOrder(CXONParser.RGroupLigandOrderContext ctx) {
        StringListBuilder neighbourRefIdListBuilder = (StringListBuilder) builders.pop();
        AtomBuilder atomBuilder = (AtomBuilder) builders.peek();
        // An entry that fails to parse becomes an empty string instead of being dropped, so each
        // id keeps its position: three tokens with an unreadable middle one give a, an empty
        // string, then c.
        ctx.STRING_CONTENT().forEach(x->neighbourRefIdListBuilder.addItem(parseQuoted(x).orElse("")));
        neighbourRefIdListBuilder.build().ifPresent(atomBuilder::setNeighbourRefIdsInOrder);
    }

    /**
     * Uses the same scheme as ring bond count: quoted AS_DRAWN maps to -1, bare non-negative
     * numbers pass, and everything else is logged and skipped.
     */
    @Override
    public void enterAtomQuerySubstitutionCount(CXONParser.AtomQuerySubstitutionCountContext ctx) {
        AtomQueriesBuilder builder = (AtomQueriesBuilder) builders.peek();
        Optional<String> asDrawn = parseQuoted(ctx.QUERYVALUE_CONTENT());
        if (asDrawn.isPresent()) {
            if ("AS_DRAWN".equals(asDrawn.get())) {
                builder.setSubstitutionCount(-1);
            } else {
                LOGGER.warn("Unknown atom query ring bond count value.");
            }
        } else {
            parseInt(ctx.QUERYVALUE_CONTENT()).ifPresent(v -> {
                if (v >= 0) {
                    builder.setSubstitutionCount(v);
                } else {
                    LOGGER.warn("Atom query ring bond count value must be >= 0: {}", v);
                }
            });
        }
    }

    /**
     * Full object form of atom numbering. Its algorithm, visibility and exclude rules fill this
     * builder, and the result lands on the document's atom display properties when the object
     * closes.
     */
    @Override
    public void enterAtomNumbering(CXONParser.AtomNumberingContext ctx) {
        builders.push(new AtomNumberingBuilder(document));
    }

    @Override
    public void enterAtomNumberingAlgorithm(CXONParser.AtomNumberingAlgorithmContext ctx) {
        AtomNumberingBuilder atomNumberingBuilder = (AtomNumberingBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(atomNumberingBuilder::setAlgorithmString);
    }

    @Override
    public void enterAtomNumberingVisibility(CXONParser.AtomNumberingVisibilityContext ctx) {
        AtomNumberingBuilder atomNumberingBuilder = (AtomNumberingBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(atomNumberingBuilder::setVisibilityString);
    }

    @Override
    public void enterAtomNumberingExclude(CXONParser.AtomNumberingExcludeContext ctx) {
        AtomNumberingBuilder atomNumberingBuilder = (AtomNumberingBuilder) builders.peek();
        // Excluded items that fail to parse are kept as empty strings rather than dropped.
        ctx.STRING_CONTENT().forEach(x -> atomNumberingBuilder.addExcludedItem(parseQuoted(x).orElse("")));
    }

    @Override
    public void exitAtomNumbering(CXONParser.AtomNumberingContext ctx) {
        // An empty build leaves any numbering already set on the document unchanged.
        AtomNumberingBuilder atomNumberingBuilder = (AtomNumberingBuilder) builders.pop();
        Optional<AtomNumbering> atomNumbering = atomNumberingBuilder.build();
        if (atomNumbering.isPresent()) {
            document.getDisplayProperties().getAtomDisplayProperties().setAtomNumbering(atomNumbering.get());
        }
    }

    /**
     * Short form that carries only an algorithm string. Nothing is pushed: a private builder is
     * filled and built at once. A string that does not parse is passed on as an empty string, and
     * the builder's build decides whether that yields a numbering.
     */
    @Override
    public void exitAtomNumberingType(CXONParser.AtomNumberingTypeContext ctx) {
        AtomNumberingBuilder atomNumberingBuilder = new AtomNumberingBuilder(document);
        atomNumberingBuilder.setAlgorithmString(parseQuoted(ctx.STRING_CONTENT()).orElse(""));
        Optional<AtomNumbering> atomNumbering = atomNumberingBuilder.build();
        if (atomNumbering.isPresent()) {
            document.getDisplayProperties().getAtomDisplayProperties().setAtomNumbering(atomNumbering.get());
        }
    }

    @Override
    public void enterAlias(CXONParser.AliasContext ctx) {
        AtomBuilder atomBuilder = (AtomBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(atomBuilder::setAlias);
    }

    @Override
    public void enterRadical(CXONParser.RadicalContext ctx) {
        AtomBuilder atomBuilder = (AtomBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(atomBuilder::setRadical);
    }

    @Override
    public void enterValence(CXONParser.ValenceContext ctx) {
        AtomBuilder atomBuilder = (AtomBuilder) builders.peek();
        // Atom-level integers such as valence, hydrogen count, isotope, mapping, attachment order
        // and charge are passed on as parsed; only the atom query counts are range-checked here.
        parseInt(ctx.NUMBER_CONTENT()).ifPresent(atomBuilder::setValence);
    }

    @Override
    public void enterHydrogenCount(CXONParser.HydrogenCountContext ctx) {
        AtomBuilder atomBuilder = (AtomBuilder) builders.peek();
        parseInt(ctx.NUMBER_CONTENT()).ifPresent(atomBuilder::setImplicitHydrogenCount);
    }
    /**
     * The query form of the implicit hydrogen count rejects negatives: 0 is kept, -1 is logged and
     * dropped.
     */
    @Override
    public void enterAtomQueryImplicitHydrogenCount(CXONParser.AtomQueryImplicitHydrogenCountContext ctx) {
        AtomQueriesBuilder builder = (AtomQueriesBuilder) builders.peek();
        parseInt(ctx.NUMBER_CONTENT()).ifPresent(v -> {
            if (v >= 0) {
                builder.setImplicitHydrogenCount(v);
            } else {
                LOGGER.warn("Atom query implicit hydrogen count value must be >= 0: {}", v);
            }
        });
    }
    @Override
    public void enterIsotope(CXONParser.IsotopeContext ctx) {
        AtomBuilder atomBuilder = (AtomBuilder) builders.peek();
        parseInt(ctx.NUMBER_CONTENT()).ifPresent(atomBuilder::setIsotope);
    }

    @Override
    public void enterMapping(CXONParser.MappingContext ctx) {
        AtomBuilder atomBuilder = (AtomBuilder) builders.peek();
        parseInt(ctx.NUMBER_CONTENT()).ifPresent(atomBuilder::setMapping);
    }

    @Override
    public void enterRGroupAttachmentOrder(CXONParser.RGroupAttachmentOrderContext ctx) {
        AtomBuilder atomBuilder = (AtomBuilder) builders.peek();
        parseInt(ctx.NUMBER_CONTENT()).ifPresent(atomBuilder::setRGroupAttachmentOrder);
    }

    /**
     * A crop holds a location list. The PointListBuilder that enterLocationList pushes is not
     * popped when that list ends, so when the crop closes it still sits above this BoundsBuilder.
     */
    @Override
    public void enterCrop(CXONParser.CropContext ctx) {
        builders.push(new BoundsBuilder());
    }

    @Override
    public void exitCrop(CXONParser.CropContext ctx) {
        // Pop order matters: the point list comes off first, then the bounds; reversing them would
        // fail both casts.
        PointListBuilder pointListBuilder = (PointListBuilder) builders.pop();
        BoundsBuilder boundsBuilder = (BoundsBuilder) builders.pop();
        pointListBuilder.build().ifPresent(pointList -> pointList.forEach(boundsBuilder::addPoint));
        // Only an image can own a crop; the cast fails under any other builder.
        ImageBuilder imageBuilder = (ImageBuilder) builders.peek();
        boundsBuilder.build().ifPresent(imageBuilder::addCrop);
    }

    /**
     * Arc radius values, like rotation and the two flags further down, go to the ArcParamsBuilder
     * pushed by enterArcParams.
     */
    @Override
    public void enterRx(CXONParser.RxContext ctx) {
        ArcParamsBuilder arcParamsBuilder = (ArcParamsBuilder) builders.peek();
        parseDouble(ctx.NUMBER_CONTENT()).ifPresent(arcParamsBuilder::setRx);
    }

    @Override
    public void enterRy(CXONParser.RyContext ctx) {
        ArcParamsBuilder arcParamsBuilder = (ArcParamsBuilder) builders.peek();
        parseDouble(ctx.NUMBER_CONTENT()).ifPresent(arcParamsBuilder::setRy);
    }

    /**
     * Pops the point list left on the stack by enterLocationList and gives each point, in list
     * order, to the enclosing shape.
     */
    @Override
    public void exitPoints(final CXONParser.PointsContext ctx) {
        PointListBuilder pointListBuilder = (PointListBuilder) builders.pop();
        HavingPoints havingPoints = (HavingPoints) builders.peek();
        pointListBuilder.build().ifPresent(pointList -> pointList.forEach(havingPoints::addPoint));
    }

    /**
     * Pops the PointBuilder that exitLocationObject pushed back, builds it, and sets it as the
     * location of the builder below.
     */
    @Override
    public void exitLocation(CXONParser.LocationContext ctx) {
        PointBuilder pointBuilder = (PointBuilder) builders.pop();
        HavingLocation havingLocation = (HavingLocation) builders.peek();
        pointBuilder.build().ifPresent(havingLocation::setLocation);
    }

    @Override
    public void enterLocationList(CXONParser.LocationListContext ctx) {
        builders.push(new PointListBuilder());
    }

    @Override
    public void enterLocationObject(CXONParser.LocationObjectContext ctx) {
        builders.push(new PointBuilder());
    }

    /**
     * A location object plays two roles. Inside a location list, the finished PointBuilder is
     * appended to the list and leaves the stack. Anywhere else it is pushed back so that the
     * enclosing rule's exit can pop and build it; that enclosing rule is a location, start or end
     * location, charge, stereo label or atom mapping location. On an empty stack peek gives null,
     * which fails the instanceof test and also pushes it back.
     */
    @Override
    public void exitLocationObject(CXONParser.LocationObjectContext ctx) {
        PointBuilder pointBuilder = (PointBuilder) builders.pop();
        if (builders.peek() instanceof PointListBuilder pointListBuilder) {
            // The list receives the unbuilt point builder, so the points are built when the list
            // itself is built.
            pointListBuilder.add(pointBuilder);
        } else {
            builders.push(pointBuilder);
        }
    }

    @Override
    public void enterArcParams(CXONParser.ArcParamsContext ctx) {
        builders.push(new ArcParamsBuilder());
    }


    /**
     * Aromaticity.valueOf accepts only an exact constant name, case included, and throws
     * IllegalArgumentException for anything else. That case is logged and the query keeps no
     * aromaticity from this rule.
     */
    @Override
    public void enterAtomQueryAromacity(CXONParser.AtomQueryAromacityContext ctx) {
        AtomQueriesBuilder builder = (AtomQueriesBuilder) builders.peek();
        try {
            Optional<String> quotedOpt = parseQuoted(ctx.STRING_CONTENT());
            quotedOpt.ifPresent(v-> builder.setAromaticity(Aromaticity.valueOf(v)));
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Unknown atom query: {}", ctx.STRING_CONTENT());
        }
    }



    @Override
    public void exitArcParams(CXONParser.ArcParamsContext ctx) {
        // The arc parameters reach the owning shape through setEllipseParams, whatever kind of
        // HavingArcParams builder sits below.
        ArcParamsBuilder arcParamsBuilder = (ArcParamsBuilder) builders.pop();
        HavingArcParams havingArcParams = (HavingArcParams) builders.peek();
        arcParamsBuilder.build().ifPresent(havingArcParams::setEllipseParams);
    }


    @Override
    public void enterX(CXONParser.XContext ctx) {
        // Coordinates go to the PointBuilder pushed by enterLocationObject; an axis that is absent
        // or does not parse is simply not set on it.
        PointBuilder locationBuilder = (PointBuilder) builders.peek();
        parseDouble(ctx.NUMBER_CONTENT()).ifPresent(locationBuilder::setX);
    }

    @Override
    public void enterXAxisRotation(CXONParser.XAxisRotationContext ctx) {
        ArcParamsBuilder arcParamsBuilder = (ArcParamsBuilder) builders.peek();
        parseDouble(ctx.NUMBER_CONTENT()).ifPresent(arcParamsBuilder::setxAxisRotation);
    }

    @Override
    public void enterY(CXONParser.YContext ctx) {
        PointBuilder locationBuilder = (PointBuilder) builders.peek();
        parseDouble(ctx.NUMBER_CONTENT()).ifPresent(locationBuilder::setY);
    }

    @Override
    public void enterZ(CXONParser.ZContext ctx) {
        PointBuilder locationBuilder = (PointBuilder) builders.peek();
        parseDouble(ctx.NUMBER_CONTENT()).ifPresent(locationBuilder::setZ);
    }

    @Override
    public void enterCharge(CXONParser.ChargeContext ctx) {
        AtomBuilder atomBuilder = (AtomBuilder) builders.peek();
        parseInt(ctx.NUMBER_CONTENT()).ifPresent(atomBuilder::setCharge);
    }

    @Override
    public void enterCustomProperty(CXONParser.CustomPropertyContext ctx) {
        // The key's token ends with its colon, like every other key. A value that is not a quoted
        // string, such as a bare number or boolean, is kept as its raw token text.
        String keyText = ctx.EXTRAPROPERTIES_KEY().getText();
        // Drops the opening quote and everything from the last quote on. For the token "color":
        // the last quote is at index 6, so substring(1, 6) yields color.
        String key = keyText.substring(1, keyText.lastIndexOf('"'));
        String value = parseQuoted(ctx.EXTRAPROPERTIESVALUE_VALUE()).orElse(ctx.EXTRAPROPERTIESVALUE_VALUE().getText());
        // Any builder on top that implements HavingExtraProperties receives the pair, so the same
        // rule serves every element type that accepts custom properties.
        HavingExtraProperties builderWithExtraProperties = (HavingExtraProperties) builders.peek();
        builderWithExtraProperties.appendExtraValue(key, value);
    }

    @Override
    public void enterEnhanced(CXONParser.EnhancedContext ctx) {
        builders.push(new EnhancedStereoBuilder());
    }

    @Override
    public void exitEnhanced(CXONParser.EnhancedContext ctx) {
        // One enhanced stereo entry is built per enhanced object and added to the atom, so several
        // can accumulate on the same atom.
        EnhancedStereoBuilder enhancedStereoBuilder = (EnhancedStereoBuilder) builders.pop();
        AtomBuilder atomBuilder = (AtomBuilder) builders.peek();
        enhancedStereoBuilder.build().ifPresent(atomBuilder::addEnhancedStereo);
    }

    @Override
    public void enterGroupingId(CXONParser.GroupingIdContext ctx) {
        EnhancedStereoBuilder enhancedStereoBuilder = (EnhancedStereoBuilder) builders.peek();
        parseInt(ctx.NUMBER_CONTENT()).ifPresent(enhancedStereoBuilder::setGroupId);
    }

    @Override
    public void enterGroupLabel(CXONParser.GroupLabelContext ctx) {
        GroupBuilder groupBuilder = (GroupBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(groupBuilder::setLabel);
    }

    /**
     * All the atom query rules above write into this builder while it is on top.
     */
    @Override
    public void enterAtomQuery(CXONParser.AtomQueryContext ctx) {
        builders.push(new AtomQueriesBuilder());
    }

    @Override
    public void exitAtomQuery(CXONParser.AtomQueryContext ctx) {
        AtomQueriesBuilder atomQueriesBuilder = (AtomQueriesBuilder) builders.pop();
        AtomBuilder atomBuilder = (AtomBuilder) builders.peek();
        // The queries reach the atom only if build yields a value; otherwise the atom keeps no
        // queries from this object.
        atomQueriesBuilder.build().ifPresent(atomBuilder::setQueries);
    }

    @Override
    public void enterBond(CXONParser.BondContext ctx) {
        builders.push(new BondBuilder(componentFactory, document.getExtraProperties()));
    }

    @Override
    public void exitBond(CXONParser.BondContext ctx) {
        // Like atoms, bonds are handed to the molecule builder unbuilt, leaving their building to
        // it.
        BondBuilder bondBuilder = (BondBuilder) builders.pop();
        MoleculeBuilder moleculeBuilder = (MoleculeBuilder) builders.peek();
        moleculeBuilder.addBondBuilder(bondBuilder);
    }

    @Override
    public void enterPositionVariationBond(CXONParser.PositionVariationBondContext ctx) {
        builders.push(new PositionVariationBondBuilder(componentFactory, document.getExtraProperties()));
    }

    @Override
    public void exitPositionVariationBond(CXONParser.PositionVariationBondContext ctx) {
        // Position variation bonds follow the same hand-over as plain bonds, through a dedicated
        // method on the molecule builder.
        PositionVariationBondBuilder positionVariationBondBuilder = (PositionVariationBondBuilder) builders.pop();
        MoleculeBuilder moleculeBuilder = (MoleculeBuilder) builders.peek();
        moleculeBuilder.addPositionVariationBondBuilder(positionVariationBondBuilder);
    }

    @Override
    public void enterComplexCoordinateBond(CXONParser.ComplexCoordinateBondContext ctx) {
        builders.push(new ComplexCoordinateBondBuilder(componentFactory, document.getExtraProperties()));
    }

    @Override
    public void exitComplexCoordinateBond(CXONParser.ComplexCoordinateBondContext ctx) {
        // Complex coordinate bonds are handed over unbuilt in the same way.
        ComplexCoordinateBondBuilder complexCoordinateBondBuilder = (ComplexCoordinateBondBuilder) builders.pop();
        MoleculeBuilder moleculeBuilder = (MoleculeBuilder) builders.peek();
        moleculeBuilder.addComplexCoordinateBondBuilder(complexCoordinateBondBuilder);
    }

    @Override
    public void enterGroup(CXONParser.GroupContext ctx) {
        // The group builder uses the CXON group type converter; label, multiplicity, repetition,
        // atom and bond ids, and attachment points fill it while it is on top.
        builders.push(new GroupBuilder(new CxonGroupTypeConverter()));
    }

    @Override
    public void enterRepetition(CXONParser.RepetitionContext ctx) {
        // Repetition attributes are pushed as a stack element of their own. Value, pattern, flip,
        // head and tail write into them, and the group receives them when the repetition closes.
        builders.push(new RepeatingAttributes());
    }

    @Override
    public void exitRepetition(CXONParser.RepetitionContext ctx) {
        RepeatingAttributes repetition = (RepeatingAttributes) builders.pop();
        GroupBuilder groupBuilder = (GroupBuilder) builders.peek();
        groupBuilder.setRepetitionAttributes(repetition);
    }

    @Override
    public void enterRepetitionValue(CXONParser.RepetitionValueContext ctx) {
        RepeatingAttributes repetition = (RepeatingAttributes) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(repetition::setValue);
    }

    @Override
    public void enterRepetitionPattern(CXONParser.RepetitionPatternContext ctx) {
        RepeatingAttributes repetition = (RepeatingAttributes) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(repetition::setPattern);
    }

    @Override
    public void enterRepetitionFlip(CXONParser.RepetitionFlipContext ctx) {
        RepeatingAttributes repetition = (RepeatingAttributes) builders.peek();
        parseBool(ctx.BOOLEAN_CONTENT()).ifPresent(repetition::setFlip);
    }

    /**
     * Read at exit, while the attributes are still on top. Unlike the atom or bond id lists, an
     * entry that does not parse is neither replaced nor skipped: it throws
     * IllegalArgumentException and ends the import.
     */
    @Override
    public void exitRepetitionHead(CXONParser.RepetitionHeadContext ctx) {
        RepeatingAttributes repetition = (RepeatingAttributes) builders.peek();
        List<String> bondIds = ctx.STRING_CONTENT().stream()
                .map(x -> TerminalNodeUtils.parseQuoted(x).orElseThrow(()->new IllegalArgumentException("repetition.head must be a string between string operators")))
                .collect(Collectors.toList());
        repetition.setHeadBondIds(bondIds);
    }

    /**
     * Tail bond ids follow the same strict rule as the head: one unparsable entry aborts the
     * import.
     */
    @Override
    public void exitRepetitionTail(CXONParser.RepetitionTailContext ctx) {
        RepeatingAttributes repetition = (RepeatingAttributes) builders.peek();
        List<String> bondIds = ctx.STRING_CONTENT().stream()
                .map(x -> TerminalNodeUtils.parseQuoted(x).orElseThrow(()->new IllegalArgumentException("repetition.head must be a string between string operators")))
                .collect(Collectors.toList());
        repetition.setTailBondIds(bondIds);
    }

    @Override
    public void exitGroup(CXONParser.GroupContext ctx) {
        GroupBuilder groupBuilder = (GroupBuilder) builders.pop();
        MoleculeBuilder moleculeBuilder = (MoleculeBuilder) builders.peek();
        moleculeBuilder.addGroupBuilder(groupBuilder);
    }

    @Override
    public void enterName(CXONParser.NameContext ctx) {
        HavingName havingName = (HavingName) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(havingName::setName);
    }

    /**
     * As with the ligand order, the list builder stays empty until exit and is filled there from
     * the rule's tokens.
     */
    @Override
    public void enterAtomIds(CXONParser.AtomIdsContext ctx) {
        builders.push(new StringListBuilder());
    }

    @Override
    public void exitAtomIds(CXONParser.AtomIdsContext ctx) {
        StringListBuilder atomIdListBuilder = (StringListBuilder) builders.pop();
        GroupBuilder groupBuilder = (GroupBuilder) builders.peek();
        // Unparsable atom ids become empty strings so that the positions of the others are kept.
        ctx.STRING_CONTENT().forEach(x->atomIdListBuilder.addItem(parseQuoted(x).orElse("")));
        atomIdListBuilder.build().ifPresent(groupBuilder::setAtomRefs);
    }

    @Override
    public void enterBondIds(CXONParser.BondIdsContext ctx) {
        builders.push(new StringListBuilder());
    }

    @Override
    public void exitBondIds(CXONParser.BondIdsContext ctx) {
        StringListBuilder bondIdListBuilder = (StringListBuilder) builders.pop();
        GroupBuilder groupBuilder = (GroupBuilder) builders.peek();
        // Bond ids use the same empty-string placeholder rule as atom ids.
        ctx.STRING_CONTENT().forEach(x -> bondIdListBuilder.addItem(parseQuoted(x).orElse("")));
        bondIdListBuilder.build().ifPresent(groupBuilder::setBondRefs);
    }

    @Override
    public void enterAttachmentPoint(CXONParser.AttachmentPointContext ctx) {
        // An attachment point is filled by its atom id and order rules, then given unbuilt to the
        // group when it closes.
        builders.push(new AttachmentPointAttributes());
    }

    @Override
    public void enterAttachmentPointAtomId(CXONParser.AttachmentPointAtomIdContext ctx) {
        AttachmentPointAttributes attachmentPointBuilder = (AttachmentPointAttributes) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(attachmentPointBuilder::setAtomRef);
    }

    @Override
    public void enterAttachmentPointOrder(CXONParser.AttachmentPointOrderContext ctx) {
        AttachmentPointAttributes attachmentPointBuilder = (AttachmentPointAttributes) builders.peek();
        parseInt(ctx.NUMBER_CONTENT()).ifPresent(attachmentPointBuilder::setOrder);
    }

    @Override
    public void exitAttachmentPoint(CXONParser.AttachmentPointContext ctx) {
        AttachmentPointAttributes attachmentPointBuilder = (AttachmentPointAttributes) builders.pop();
        GroupBuilder groupBuilder = (GroupBuilder) builders.peek();
        groupBuilder.addAttachmentPoint(attachmentPointBuilder);
        
    }


    /**
     * A single start atom is only accepted when a plain BondBuilder is on top, while the end atom
     * rule below accepts any builder implementing HavingEndAtom.
     */
    @Override
    public void enterStartAtom(CXONParser.StartAtomContext ctx) {
        BondBuilder bondBuilder = (BondBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(bondBuilder::setStartAtomRefId);
    }

    @Override
    public void enterEndAtom(CXONParser.EndAtomContext ctx) {
        HavingEndAtom bondBuilder = (HavingEndAtom) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(bondBuilder::setEndAtomRefId);
    }

    /**
     * Unlike the id lists that use placeholders, entries that do not parse are silently dropped
     * here, and the rest keep their order.
     */
    @Override
    public void enterStartAtoms(CXONParser.StartAtomsContext ctx) {
        HavingStartAtomCollection positionVariationBondBuilder = (HavingStartAtomCollection) builders.peek();
        List<String> startAtomsRefIds = ctx.STRING_CONTENT().stream()
                .map(TerminalNodeUtils::parseQuoted)
                .filter(Optional::isPresent).map(Optional::get)
                .collect(Collectors.toList());
        positionVariationBondBuilder.setStartAtomsRefIds(startAtomsRefIds);
    }

    @Override
    public void enterEndAtoms(CXONParser.EndAtomsContext ctx) {
        // End atom lists are only accepted on a PositionVariationBondBuilder, while start atom
        // lists accept any HavingStartAtomCollection builder.
        PositionVariationBondBuilder positionVariationBondBuilder = (PositionVariationBondBuilder) builders.peek();
        List<String> endAtomsRefIds = ctx.STRING_CONTENT().stream()
                .map(TerminalNodeUtils::parseQuoted)
                .filter(Optional::isPresent).map(Optional::get)
                .collect(Collectors.toList());
        positionVariationBondBuilder.setEndAtomsRefIds(endAtomsRefIds);
    }

    /**
     * Topology and reacting center values are added, not set, on any BondLikeBuilder, so several
     * may accumulate on one bond.
     */
    @Override
    public void enterTopology(CXONParser.TopologyContext ctx) {
        BondLikeBuilder bondBuilder = (BondLikeBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(bondBuilder::addTopology);
    }
    /**
     * The total hydrogen count query rejects negatives the same way as the other query counts.
     */
    @Override
    public void enterAtomQueryTotalHydrogenCount(CXONParser.AtomQueryTotalHydrogenCountContext ctx) {
        AtomQueriesBuilder builder = (AtomQueriesBuilder) builders.peek();
        parseInt(ctx.NUMBER_CONTENT()).ifPresent(v -> {
            if (v >= 0) {
                builder.setHydrogenCount(v);
            } else {
                LOGGER.warn("Atom query total hydrogen count value must be >= 0: {}", v);
            }
        });
    }

    @Override
    public void enterReactingCenter(CXONParser.ReactingCenterContext ctx) {
        BondLikeBuilder bondBuilder = (BondLikeBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(bondBuilder::addReactingCenter);
    }

    /**
     * Schema and version are only logged at warn level; they change nothing in the model.
     */
    @Override
    public void enterSchema(CXONParser.SchemaContext ctx) {
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(schema -> LOGGER.warn("schema: {}",schema ));
    }

    @Override
    public void enterVersion(CXONParser.VersionContext ctx) {
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(version -> LOGGER.warn("schema version: {}", version));
    }

    /**
     * The tokens are checked in the order single, double, asymmetric double, so if more than one
     * were present the last match would win. If none is present, the builder keeps its own
     * default.
     */
    @Override
    public void enterArrowType(CXONParser.ArrowTypeContext ctx) {
        ArrowBuilder arrowBuilder = (ArrowBuilder) builders.peek();
        if (ctx.ARROWTYPE_SINGLE() != null) {
            arrowBuilder.setArrowType("SINGLE");
        }
        if (ctx.ARROWTYPE_DOUBLE() != null) {
            arrowBuilder.setArrowType("DOUBLE");
        }
        if (ctx.ARROWTYPE_ASYMMETRICDOUBLE() != null) {
            arrowBuilder.setArrowType("ASYMMETRIC_DOUBLE");
        }
    }


    /**
     * Shared by every builder on top that implements HavingType.
     */
    @Override
    public void enterType(CXONParser.TypeContext ctx) {
        HavingType havingType = (HavingType) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(havingType::setType);
    }

    @Override
    public void enterAtomQueryUnsaturated(CXONParser.AtomQueryUnsaturatedContext ctx) {
        AtomQueriesBuilder builder = (AtomQueriesBuilder) builders.peek();
        parseBool(ctx.BOOLEAN_CONTENT()).ifPresent(builder::setUnsaturated);
    }

    /**
     * A line is built with the same PathBuilder class as a path and is added to the document as a
     * free graphical element.
     */
    @Override
    public void enterLine(CXONParser.LineContext ctx) {
        builders.push(new PathBuilder(graphicalElementFactory));
    }

    @Override
    public void exitLine(CXONParser.LineContext ctx) {
        PathBuilder lineBuilder = (PathBuilder) builders.pop();
        lineBuilder.build().ifPresent(document::addGraphicalElement);
    }

    /**
     * Stroke colour, style and thickness go to whichever HavingStroke builder is on top, so one
     * rule serves every stroked shape.
     */
    @Override
    public void enterLineColor(CXONParser.LineColorContext ctx) {
        HavingStroke actualBuilderWithStroke = (HavingStroke) builders.peek();
        parseColor(ctx.STRING_CONTENT()).ifPresent(actualBuilderWithStroke::setLineColor);
    }

    @Override
    public void enterLineStyle(CXONParser.LineStyleContext ctx) {
        HavingStroke actualBuilderWithStroke = (HavingStroke) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(actualBuilderWithStroke::setLineStyle);
    }

    @Override
    public void enterTextbox(CXONParser.TextboxContext ctx) {
        builders.push(new TextBoxBuilder(graphicalElementFactory));
    }

    @Override
    public void exitTextbox(CXONParser.TextboxContext ctx) {
        TextBoxBuilder textBoxBuilder = (TextBoxBuilder) builders.pop();
        textBoxBuilder.build().ifPresent(document::addGraphicalElement);
    }

    /**
     * Nothing is pushed for a paragraph; the text box builder tracks the open paragraph itself. A
     * section that closes inside the paragraph therefore finds the text box builder as its
     * container.
     */
    @Override
    public void enterParagraph(CXONParser.ParagraphContext ctx) {
        TextBoxBuilder textBoxBuilder = (TextBoxBuilder) builders.peek();
        textBoxBuilder.startNewParagraph();
    }

    @Override
    public void exitParagraph(CXONParser.ParagraphContext ctx) {
        TextBoxBuilder textBoxBuilder = (TextBoxBuilder) builders.peek();
        textBoxBuilder.endCurrentParagraph();
    }

    @Override
    public void enterSection(CXONParser.SectionContext ctx) {
        builders.push(new SectionBuilder());
    }

    /**
     * Ring sizes below 3 are rejected: 3 is kept, while 2 is logged and dropped.
     */
    @Override
    public void enterAtomQuerySmallestRingSize(CXONParser.AtomQuerySmallestRingSizeContext ctx) {
        AtomQueriesBuilder builder = (AtomQueriesBuilder) builders.peek();
        parseInt(ctx.NUMBER_CONTENT()).ifPresent(v -> {
            if (v >= 3) {
                builder.setSmallestRingSize(v);
            } else {
                LOGGER.warn("Atom query smallest ring size value must be >= 3: {}", v);
            }
        });
    }

    @Override
    public void exitSection(CXONParser.SectionContext ctx) {
        // The built section goes to the HavingSections builder below, which is the text box when
        // the section sits inside one.
        SectionBuilder sectionBuilder = (SectionBuilder) builders.pop();
        HavingSections sectionContainer = (HavingSections) builders.peek();
        sectionBuilder.build().ifPresent(sectionContainer::addSection);
    }

    @Override
    public void exitChargeLocation(CXONParser.ChargeLocationContext ctx) {
        // Pops the point that exitLocationObject pushed back. The AtomCustomizer cast means a
        // charge location is only accepted inside a customized atom, as is the atom mapping
        // location below.
        PointBuilder chargeLocationBuilder = (PointBuilder) builders.pop();
        AtomCustomizer atomCustomizer = (AtomCustomizer) builders.peek();
        chargeLocationBuilder.build().ifPresent(atomCustomizer::setChargeLocation);
    }

    @Override
    public void exitStereoLabelLocation(CXONParser.StereoLabelLocationContext ctx) {
        // Stereo label locations go to any HavingStereo builder, so both atom and bond
        // customizations can carry one if their builders implement it.
        PointBuilder stereoLabelLocationBuilder = (PointBuilder) builders.pop();
        HavingStereo withStereo = (HavingStereo) builders.peek();
        stereoLabelLocationBuilder.build().ifPresent(withStereo::setStereoLabelLocation);
    }

    /**
     * A font object only pushes. The enclosing font, property label font or label font rule pops
     * it on exit and decides where the font goes.
     */
    @Override
    public void enterFontObject(CXONParser.FontObjectContext ctx) {
        builders.push(new FontBuilder());
    }

    @Override
    public void exitFont(CXONParser.FontContext ctx) {
        FontBuilder fontBuilder = (FontBuilder) builders.pop();
        HavingFont sectionOrTextBoxBuilder = (HavingFont) builders.peek();
        fontBuilder.build().ifPresent(sectionOrTextBoxBuilder::setFont);
    }

    @Override
    public void enterColor(CXONParser.ColorContext ctx) {
        HavingColor builderWithColor = (HavingColor) builders.peek();
        parseColor(ctx.STRING_CONTENT()).ifPresent(builderWithColor::setColor);
    }

    @Override
    public void exitAtomMappingLocation(CXONParser.AtomMappingLocationContext ctx) {
        PointBuilder locationBuilder = (PointBuilder) builders.pop();
        AtomCustomizer atomCustomizer = (AtomCustomizer) builders.peek();
        locationBuilder.build().ifPresent(atomCustomizer::setAtomMappingLocation);
    }

    @Override
    public void enterSweepFlag(CXONParser.SweepFlagContext ctx) {
        ArcParamsBuilder arcParamsBuilder = (ArcParamsBuilder) builders.peek();
        parseInt(ctx.NUMBER_CONTENT()).ifPresent(arcParamsBuilder::setSweepFlag);
    }

    /**
     * Text content is set on the section builder pushed by enterSection; a text rule outside a
     * section fails the cast.
     */
    @Override
    public void enterText(CXONParser.TextContext ctx) {
        SectionBuilder textBoxSectionBuilder = (SectionBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(textBoxSectionBuilder::setContent);
    }

    /**
     * Only a true value changes anything; false is ignored and leaves the builder's default
     * untouched.
     */
    @Override
    public void enterAutoResize(CXONParser.AutoResizeContext ctx) {
        TextBoxBuilder textBoxBuilder = (TextBoxBuilder) builders.peek();
        parseBool(ctx.BOOLEAN_CONTENT())
                .filter(Boolean.TRUE::equals)
                .ifPresent(alwaysTrue -> textBoxBuilder.setAutoResizeEnabled());
    }

    @Override
    public void enterPath(CXONParser.PathContext ctx) {
        builders.push(new PathBuilder(graphicalElementFactory));
    }

    @Override
    public void exitPath(CXONParser.PathContext ctx) {
        PathBuilder pathBuilder = (PathBuilder) builders.pop();
        pathBuilder.build().ifPresent(document::addGraphicalElement);
    }

    /**
     * Applies only to a PathBuilder, so both lines and paths can be smoothened.
     */
    @Override
    public void enterSmoothened(CXONParser.SmoothenedContext ctx) {
        PathBuilder polyLineBuilder = (PathBuilder) builders.peek();
        parseBool(ctx.BOOLEAN_CONTENT()).ifPresent(polyLineBuilder::setSmoothened);
    }

    @Override
    public void enterPlus(CXONParser.PlusContext ctx) {
        builders.push(new PlusSignBuilder(graphicalElementFactory));
    }

    @Override
    public void exitPlus(CXONParser.PlusContext ctx) {
        PlusSignBuilder builder = (PlusSignBuilder) builders.pop();
        builder.build().ifPresent(document::addGraphicalElement);
    }

    /**
     * The builder gets the document, and on exit build is called for its effect while its return
     * value is ignored, so whatever it sets must reach the document through the builder itself.
     */
    @Override
    public void enterDisplayProperties(CXONParser.DisplayPropertiesContext ctx) {
        builders.push(new DisplayPropertiesBuilder(document));
    }

    @Override
    public void exitDisplayProperties(CXONParser.DisplayPropertiesContext ctx) {
        DisplayPropertiesBuilder displayPropertiesBuilder = (DisplayPropertiesBuilder) builders.pop();
        displayPropertiesBuilder.build();
    }

    @Override
    public void enterBackground(CXONParser.BackgroundContext ctx) {
        // Fill colour goes to whichever builder on top implements HavingFillColor.
        HavingFillColor builderWithBackgroundColor = (HavingFillColor) builders.peek();
        parseColor(ctx.STRING_CONTENT()).ifPresent(builderWithBackgroundColor::setFillColor);
    }

    @Override
    public void enterVerticalAlign(CXONParser.VerticalAlignContext ctx) {
        TextBoxBuilder textBoxBuilder = (TextBoxBuilder) builders.peek();
        parseVerticalAlignment(ctx.STRING_CONTENT()).ifPresent(textBoxBuilder::setVerticalAlignment);
    }

    @Override
    public void enterAlign(CXONParser.AlignContext ctx) {
        TextBoxBuilder textBoxBuilder = (TextBoxBuilder) builders.peek();
        parseHorizontalAlignment(ctx.STRING_CONTENT()).ifPresent(textBoxBuilder::setHorizontalAlignment);
    }

    @Override
    public void enterArrow(CXONParser.ArrowContext ctx) {
        builders.push(new ArrowBuilder(graphicalElementFactory));
    }

    /**
     * The stack top is read before building. Inside a customized reaction the arrow becomes that
     * reaction's arrow. Anywhere else, including an empty stack where peek gives null, it becomes
     * a free graphical element.
     */
    @Override
    public void exitArrow(CXONParser.ArrowContext ctx) {
        ArrowBuilder arrowBuilder = (ArrowBuilder) builders.pop();
        StackElement topBuilder = builders.peek();
        arrowBuilder.build().ifPresent(arrow -> {
            if (topBuilder instanceof ReactionCustomizer reactionCustomizer) {
                reactionCustomizer.setReactionArrow(arrow);
            } else {
                document.addGraphicalElement(arrow);
            }
        });
    }

    @Override
    public void enterArc(CXONParser.ArcContext ctx) {
        builders.push(new ArcBuilder(graphicalElementFactory));
    }

    @Override
    public void exitArc(CXONParser.ArcContext ctx) {
        ArcBuilder arcBuilder = (ArcBuilder) builders.pop();
        arcBuilder.build().ifPresent(document::addGraphicalElement);
    }

    /**
     * Head and tail each push their own builder, so the shared ending rules below write into
     * whichever one is open.
     */
    @Override
    public void enterArrowHead(CXONParser.ArrowHeadContext ctx) {
        builders.push(new ArrowHeadBuilder());
    }

    @Override
    public void exitArrowHead(CXONParser.ArrowHeadContext ctx) {
        // The head or tail is attached to the arrow builder below only if its build yields a
        // value.
        ArrowHeadBuilder arrowHeadBuilder = (ArrowHeadBuilder) builders.pop();
        ArrowBuilder arrowBuilder = (ArrowBuilder) builders.peek();
        arrowHeadBuilder.build().ifPresent(arrowBuilder::setHead);
    }

    @Override
    public void enterArrowTail(CXONParser.ArrowTailContext ctx) {
        builders.push(new ArrowTailBuilder());
    }

    @Override
    public void exitArrowTail(CXONParser.ArrowTailContext ctx) {
        ArrowTailBuilder arrowTailBuilder = (ArrowTailBuilder) builders.pop();
        ArrowBuilder arrowBuilder = (ArrowBuilder) builders.peek();
        arrowTailBuilder.build().ifPresent(arrowBuilder::setTail);
    }

    @Override
    public void enterArrowEndingLength(CXONParser.ArrowEndingLengthContext ctx) {
        // Length, width, alignment and ending type all go to whichever ArrowEndingBuilder is on
        // top.
        ArrowEndingBuilder arrowEndingBuilder = (ArrowEndingBuilder) builders.peek();
        parseDouble(ctx.NUMBER_CONTENT()).ifPresent(arrowEndingBuilder::setLength);
    }

    @Override
    public void enterArrowEndingWidth(CXONParser.ArrowEndingWidthContext ctx) {
        ArrowEndingBuilder arrowEndingBuilder = (ArrowEndingBuilder) builders.peek();
        parseDouble(ctx.NUMBER_CONTENT()).ifPresent(arrowEndingBuilder::setWidth);
    }

    @Override
    public void enterArrowAlignment(CXONParser.ArrowAlignmentContext ctx) {
        ArrowEndingBuilder arrowEndingBuilder = (ArrowEndingBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(arrowEndingBuilder::setAlignment);
    }

    @Override
    public void enterArrowEndingType(CXONParser.ArrowEndingTypeContext ctx) {
        ArrowEndingBuilder arrowEndingBuilder = (ArrowEndingBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(arrowEndingBuilder::setStyleType);
    }

    @Override
    public void enterThickness(CXONParser.ThicknessContext ctx) {
        HavingStroke actualBuilderWithStroke = (HavingStroke) builders.peek();
        parseDouble(ctx.NUMBER_CONTENT()).ifPresent(actualBuilderWithStroke::setLineThickness);
    }

    @Override
    public void enterBracket(CXONParser.BracketContext ctx) {
        builders.push(new BracketBuilder(graphicalElementFactory));
    }

    /**
     * A bracket becomes part of the builder below it when there is one. On an empty stack peek
     * returns null, the cast of null succeeds, and the bracket goes to the document instead. A
     * non-null top that is not HavingBrackets fails the cast.
     */
    @Override
    public void exitBracket(CXONParser.BracketContext ctx) {
        BracketBuilder bracketBuilder = (BracketBuilder) builders.pop();
        HavingBrackets bracketContainer = (HavingBrackets) builders.peek();
        bracketBuilder.build().ifPresent(bracket -> {
            if (bracketContainer != null) {
                bracketContainer.addBracket(bracket);
            } else {
                document.addGraphicalElement(bracket);
            }
        });
    }

    @Override
    public void enterEllipse(CXONParser.EllipseContext ctx) {
        builders.push(new EllipseBuilder(graphicalElementFactory));
    }

    @Override
    public void exitEllipse(CXONParser.EllipseContext ctx) {
        EllipseBuilder ellipseBuilder = (EllipseBuilder) builders.pop();
        ellipseBuilder.build().ifPresent(document::addGraphicalElement);
    }

    @Override
    public void enterRectangle(CXONParser.RectangleContext ctx) {
        builders.push(new RectangleBuilder(graphicalElementFactory));
    }

    @Override
    public void exitRectangle(CXONParser.RectangleContext ctx) {
        RectangleBuilder rectangleBuilder = (RectangleBuilder) builders.pop();
        rectangleBuilder.build().ifPresent(document::addGraphicalElement);
    }

    /**
     * Image data, URL, placeholder and crops all fill this builder before it is added to the
     * document as a graphical element.
     */
    @Override
    public void enterImage(CXONParser.ImageContext ctx) {
        builders.push(new ImageBuilder(graphicalElementFactory));
    }

    @Override
    public void exitImage(CXONParser.ImageContext ctx) {
        ImageBuilder imageBuilder = (ImageBuilder) builders.pop();
        imageBuilder.build().ifPresent(document::addGraphicalElement);
    }

    @Override
    public void enterImageContent(CXONParser.ImageContentContext ctx) {
        ImageBuilder imageBuilder = (ImageBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(imageBuilder::setBase64Content);
    }

    @Override
    public void enterUrl(CXONParser.UrlContext ctx) {
        ImageBuilder imageBuilder = (ImageBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(imageBuilder::setUrl);
    }

    @Override
    public void enterPlaceholder(CXONParser.PlaceholderContext ctx) {
        ImageBuilder imageBuilder = (ImageBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(imageBuilder::setPlaceHolder);
    }

    @Override
    public void enterFontFamily(CXONParser.FontFamilyContext ctx) {
        FontBuilder fontBuilder = (FontBuilder) builders.peek();
        parseQuoted(ctx.STRING_CONTENT()).ifPresent(fontBuilder::setFontFamily);
    }

    @Override
    public void enterFontSize(CXONParser.FontSizeContext ctx) {
        FontBuilder fontBuilder = (FontBuilder) builders.peek();
        parseInt(ctx.NUMBER_CONTENT()).ifPresent(fontBuilder::setFontSize);
    }

    /**
     * Like the id lists, the style list is filled only at exit.
     */
    @Override
    public void enterFontStyles(CXONParser.FontStylesContext ctx) {
        builders.push(new StringListBuilder());
    }

    @Override
    public void exitFontStyles(CXONParser.FontStylesContext ctx) {
        StringListBuilder fontStyleListBuilder = (StringListBuilder) builders.pop();
        FontBuilder fontBuilder = (FontBuilder) builders.peek();
        for (TerminalNode style : ctx.STRING_CONTENT()) {
            // Quotes are removed by deleting every double-quote character rather than by
            // parseQuoted, so the token "bold" becomes bold and a token without quotes is taken as
            // is.
            fontStyleListBuilder.addItem(style.getText().replace("\"",""));
        }
        // Each style is passed to setFontStyle in list order.
        fontStyleListBuilder.build().ifPresent(v -> v.forEach(fontBuilder::setFontStyle));
    }

    @Override
    public void enterSaveProperties(CXONParser.SavePropertiesContext ctx) {
        DisplayPropertiesBuilder displayPropertiesBuilder = (DisplayPropertiesBuilder) builders.peek();
        parseBool(ctx.BOOLEAN_CONTENT()).ifPresent(displayPropertiesBuilder::setSaveProperties);
    }

    @Override
    public void enterScale(CXONParser.ScaleContext ctx) {
        DisplayPropertiesBuilder displayPropertiesBuilder = (DisplayPropertiesBuilder) builders.peek();
        parseDouble(ctx.NUMBER_CONTENT()).ifPresent(displayPropertiesBuilder::setScale);
    }

    @Override
    public void exitPropertyLabelFont(CXONParser.PropertyLabelFontContext ctx) {
        // Pops the FontBuilder pushed by enterFontObject; the display properties builder beneath
        // receives the built font.
        FontBuilder fontBuilder = (FontBuilder) builders.pop();
        DisplayPropertiesBuilder displayPropertiesBuilder = (DisplayPropertiesBuilder) builders.peek();
        fontBuilder.build().ifPresent(displayPropertiesBuilder::setPropertyLabelFont);
        super.exitPropertyLabelFont(ctx);
    }

    /**
     * The builder wraps the document's existing atom display properties object rather than
     * creating a new one.
     */
    @Override
    public void enterAtomDisplayProperties(CXONParser.AtomDisplayPropertiesContext ctx) {
        AtomDisplayProperties properties = document.getDisplayProperties().getAtomDisplayProperties();
        builders.push(new AtomDisplayPropertiesBuilder(properties));
    }

    @Override
    public void exitAtomDisplayProperties(CXONParser.AtomDisplayPropertiesContext ctx) {
        // Pops the builder and drops it without calling build.
        builders.pop();
    }

    /**
     * Each customizer receives the document and a fresh ModelElementFinder. On exit its build is
     * called and the result ignored, so its changes take effect only through the document; the
     * same holds for the bond, reaction, group and molecule customizers below.
     */
    @Override
    public void enterCustomizedAtom(CXONParser.CustomizedAtomContext ctx) {
        builders.push(new AtomCustomizer(document, new ModelElementFinder()));
    }

    @Override
    public void exitCustomizedAtom(CXONParser.CustomizedAtomContext ctx) {
        AtomCustomizer customizedAtomBuilder = (AtomCustomizer) builders.pop();
        customizedAtomBuilder.build();
    }

    @Override
    public void enterCustomizedBond(CXONParser.CustomizedBondContext ctx) {
        builders.push(new BondLikeCustomizer(document, new ModelElementFinder()));
    }

    @Override
    public void exitCustomizedBond(CXONParser.CustomizedBondContext ctx) {
        BondLikeCustomizer customizedBondBuilder = (BondLikeCustomizer) builders.pop();
        customizedBondBuilder.build();
    }

    @Override
    public void enterCustomizedReaction(CXONParser.CustomizedReactionContext ctx) {
        builders.push(new ReactionCustomizer(document, new ModelElementFinder()));
    }

    @Override
    public void exitCustomizedReaction(CXONParser.CustomizedReactionContext ctx) {
        ReactionCustomizer reactionCustomizer = (ReactionCustomizer) builders.pop();
        reactionCustomizer.build();
    }

    @Override
    public void enterCustomizedGroup(CXONParser.CustomizedGroupContext ctx) {
        builders.push(new GroupCustomizer(document, new ModelElementFinder()));
    }

    @Override
    public void exitCustomizedGroup(CXONParser.CustomizedGroupContext ctx) {
        GroupCustomizer groupCustomizer = (GroupCustomizer) builders.pop();
        groupCustomizer.build();
    }


    @Override
    public void enterCustomizedMolecule(CXONParser.CustomizedMoleculeContext ctx) {
        builders.push(new MoleculeCustomizer(document, new ModelElementFinder()));
    }

    @Override
    public void exitCustomizedMolecule(CXONParser.CustomizedMoleculeContext ctx) {
        MoleculeCustomizer customizer = (MoleculeCustomizer) builders.pop();
        customizer.build();
    }

    /**
     * The contracted flag is only accepted while a GroupCustomizer is on top.
     */
    @Override
    public void enterContracted(CXONParser.ContractedContext ctx) {
        GroupCustomizer groupCustomizer = (GroupCustomizer) builders.peek();
        parseBool(ctx.BOOLEAN_CONTENT()).ifPresent(groupCustomizer::setContracted);
    }

    @Override
    public void enterLargeArcFlag(CXONParser.LargeArcFlagContext ctx) {
        ArcParamsBuilder arcParamsBuilder = (ArcParamsBuilder) builders.peek();
        parseInt(ctx.NUMBER_CONTENT()).ifPresent(arcParamsBuilder::setLargeArcFlag);
    }

    /**
     * Charge, map and stereo colours and the label font go to any builder implementing
     * HavingGroupOfAtomProperties.
     */
    @Override
    public void enterChargeColor(CXONParser.ChargeColorContext ctx) {
        HavingGroupOfAtomProperties builder = (HavingGroupOfAtomProperties) builders.peek();
        parseColor(ctx.STRING_CONTENT()).ifPresent(builder::setChargeColor);
    }

    @Override
    public void enterMapColor(CXONParser.MapColorContext ctx) {
        HavingGroupOfAtomProperties builder = (HavingGroupOfAtomProperties) builders.peek();
        parseColor(ctx.STRING_CONTENT()).ifPresent(builder::setMapColor);
    }

    @Override
    public void enterStereoColor(CXONParser.StereoColorContext ctx) {
        HavingGroupOfAtomProperties builder = (HavingGroupOfAtomProperties) builders.peek();
        parseColor(ctx.STRING_CONTENT()).ifPresent(builder::setStereoColor);
    }

    @Override
    public void exitLabelFont(CXONParser.LabelFontContext ctx) {
        // Pops the font pushed by enterFontObject and hands the built font to the properties
        // builder beneath.
        FontBuilder fontBuilder = (FontBuilder) builders.pop();
        HavingGroupOfAtomProperties builder = (HavingGroupOfAtomProperties) builders.peek();
        fontBuilder.build().ifPresent(builder::setLabelFont);
    }

    /**
     * These display values are read on exit, not entry. The DisplayPropertiesBuilder is still on
     * top because none of these rules push anything.
     */
    @Override
    public void exitBondLength(CXONParser.BondLengthContext ctx) {
        DisplayPropertiesBuilder displayPropertiesBuilder = (DisplayPropertiesBuilder) builders.peek();
        parseDouble(ctx.NUMBER_CONTENT()).ifPresent(displayPropertiesBuilder::setBondLength);
    }

    @Override
    public void exitBondSpacing(CXONParser.BondSpacingContext ctx) {
        DisplayPropertiesBuilder displayPropertiesBuilder = (DisplayPropertiesBuilder) builders.peek();
        parseDouble(ctx.NUMBER_CONTENT()).ifPresent(displayPropertiesBuilder::setBondSpacing);
    }

    @Override
    public void exitBoldBondWidth(CXONParser.BoldBondWidthContext ctx) {
        DisplayPropertiesBuilder displayPropertiesBuilder = (DisplayPropertiesBuilder) builders.peek();
        parseDouble(ctx.NUMBER_CONTENT()).ifPresent(displayPropertiesBuilder::setBoldBondWidth);
    }

    @Override
    public void exitBondHashSpacing(CXONParser.BondHashSpacingContext ctx) {
        DisplayPropertiesBuilder displayPropertiesBuilder = (DisplayPropertiesBuilder) builders.peek();
        parseDouble(ctx.NUMBER_CONTENT()).ifPresent(displayPropertiesBuilder::setBondHashSpacing);
    }

    @Override
    public void exitBondMargin(CXONParser.BondMarginContext ctx) {
        DisplayPropertiesBuilder displayPropertiesBuilder = (DisplayPropertiesBuilder) builders.peek();
        parseDouble(ctx.NUMBER_CONTENT()).ifPresent(displayPropertiesBuilder::setMargin);
    }

    @Override
    public void exitWireThickness(CXONParser.WireThicknessContext ctx) {
        DisplayPropertiesBuilder displayPropertiesBuilder = (DisplayPropertiesBuilder) builders.peek();
        parseDouble(ctx.NUMBER_CONTENT()).ifPresent(displayPropertiesBuilder::setWireThickness);
    }

    /**
     * Bond alignment and bond style are only accepted inside a customized bond, whose
     * BondLikeCustomizer is on top.
     */
    @Override
    public void enterDoubleBondAlignment(CXONParser.DoubleBondAlignmentContext ctx) {
        BondLikeCustomizer bondCustomizer = (BondLikeCustomizer) builders.peek();
        parseBondAlignment(ctx.STRING_CONTENT()).ifPresent(bondCustomizer::setBondAlignment);
    }

    @Override
    public void enterBondStyle(CXONParser.BondStyleContext ctx) {
        BondLikeCustomizer bondCustomizer = (BondLikeCustomizer) builders.peek();
        parseBondStyle(ctx.STRING_CONTENT()).ifPresent(bondCustomizer::setBondStyle);
    }

    /**
     * Sets the single flag on the BracketBuilder pushed by enterBracket.
     */
    @Override
    public void enterSingle(CXONParser.SingleContext ctx) {
        BracketBuilder bracketBuilder = (BracketBuilder) builders.peek();
        parseBool(ctx.BOOLEAN_CONTENT()).ifPresent(bracketBuilder::setSingle);
    }

    /**
     * Pops the point pushed back by exitLocationObject and gives it to the HavingEndpointLocations
     * builder below as its start; the end location works the same way.
     */
    @Override
    public void exitStartLocation(CXONParser.StartLocationContext ctx) {
        PointBuilder locationBuilder = (PointBuilder) builders.pop();
        HavingEndpointLocations endpointLocations = (HavingEndpointLocations) builders.peek();
        locationBuilder.build().ifPresent(endpointLocations::setStartLocation);
    }

    @Override
    public void exitEndLocation(CXONParser.EndLocationContext ctx) {
        PointBuilder locationBuilder = (PointBuilder) builders.pop();
        HavingEndpointLocations endpointLocations = (HavingEndpointLocations) builders.peek();
        locationBuilder.build().ifPresent(endpointLocations::setEndLocation);
    }

}
