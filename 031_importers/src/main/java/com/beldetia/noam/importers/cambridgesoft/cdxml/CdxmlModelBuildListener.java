/*
 * Turns the parse events of a CDXML document into a chemical document model. Each enter callback
 * for an element pushes a fresh builder onto a ModelBuilderStack, and each attribute callback
 * parses its quoted value and hands it to the builder of the matching type on the stack. The
 * matching exit callback pops that builder, gives it a reference id if it has none, and passes it
 * to the document builder, the enclosing molecule, a group or the Markush manager. Some state
 * spans several callbacks and depends on their order: group-building mode, the per-bond type
 * converter, the per-node link-node builder and the per-arrow tail alignment. exitCdxml finishes
 * the groups, the Markush structures and the chemical properties, and exitS builds the document.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.generative.grammars.CdxmlParser;
import com.beldetia.noam.generative.grammars.CdxmlParserBaseListener;
import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.ImportFlavor;
import com.beldetia.noam.importers.exceptions.UnparsableInputException;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.atomquery.AtomQueries;
import com.beldetia.noam.model.atomquery.ReactionStereoType;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.RsVisibility;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.ArrowEndingStyle;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.LineStyle;
import com.beldetia.noam.tools.model.builders.customizable.AbstractGraphicalBuilder;
import com.beldetia.noam.tools.model.builders.customizable.AbstractReferenceableBuilder;
import com.beldetia.noam.tools.model.builders.customizable.ArrowBuilder;
import com.beldetia.noam.tools.model.builders.customizable.AtomBuilder;
import com.beldetia.noam.tools.model.builders.BondBuilder;
import com.beldetia.noam.tools.model.builders.customizable.ConverterFactory;
import com.beldetia.noam.tools.model.builders.customizable.EllipseBuilder;
import com.beldetia.noam.tools.model.builders.customizable.ImageBuilder;
import com.beldetia.noam.tools.model.builders.customizable.LinkNodeBuilder;
import com.beldetia.noam.tools.model.builders.customizable.MarkushBuilder;
import com.beldetia.noam.tools.model.builders.customizable.MoleculeBuilder;
import com.beldetia.noam.tools.model.builders.PointBuilder;
import com.beldetia.noam.tools.model.builders.customizable.PostProcessor;
import com.beldetia.noam.tools.model.builders.ReactionBuilder;
import com.beldetia.noam.tools.model.builders.customizable.RectangleBuilder;
import com.beldetia.noam.tools.model.builders.customizable.ReferenceableBuilder;
import com.beldetia.noam.tools.model.builders.customizable.SectionBuilder;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.AliasConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.AtomQueryConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.ChargeConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.EnhancedStereoConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.ImplicitHydrogenConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.IsotopeConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.RGroupAttachmentOrderConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.RGroupReferenceConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.RadicalCenterConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.reaction.ReactionAtomMappingConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.customizers.atom.AtomColorCustomizer;
import com.beldetia.noam.tools.model.builders.customizable.customizers.atom.AtomNumberingCustomizer;
import com.beldetia.noam.tools.model.builders.customizable.customizers.atom.AtomNumberingLocationCustomizer;
import com.beldetia.noam.tools.model.builders.customizable.customizers.atom.AtomStereoSettingsCustomizer;
import com.beldetia.noam.tools.model.builders.customizable.customizers.atom.FormattedAtomLabelCustomizer;
import com.beldetia.noam.tools.model.builders.customizable.customizers.bond.BondAlignmentCustomizer;
import com.beldetia.noam.tools.model.builders.customizable.customizers.bond.BondColorCustomizer;
import com.beldetia.noam.tools.model.builders.customizable.customizers.bond.BondStereoSettingsCustomizer;
import com.beldetia.noam.tools.model.builders.customizable.customizers.bond.BondStyleCustomizer;
import com.beldetia.noam.tools.model.builders.customizable.customizers.bond.BondThicknessCustomizer;
import com.beldetia.noam.tools.model.builders.customizable.customizers.document.ZIndexCustomizer;
import com.beldetia.noam.tools.model.builders.customizable.graphical.configurators.LineStyleConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.graphical.configurators.LineThicknessConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.graphical.configurators.textbox.AutoResizeConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.graphical.configurators.textbox.HorizontalAlignmentConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.stack.ModelBuilderStack;
import com.beldetia.noam.tools.numbering.CentralIdGenerator;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import org.antlr.v4.runtime.tree.TerminalNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A 'Listeners' instance is responsible for processing model fragments based on parsing events and
 * updating builders.
 */
class CdxmlModelBuildListener extends CdxmlParserBaseListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(CdxmlModelBuildListener.class);
	/**
	 * Compared case-insensitively against flag attributes such as Closed and ShowBondStereo, so
	 * "Yes" and "YES" also count as true.
	 */
	private static final String BOOLEAN_YES = "yes";
	/**
	 * Extra line thickness applied whenever a shape or line type says Bold, on top of a solid line
	 * style.
	 */
	private static final double BOLD_LINE_STYLE_THICKNESS = 2.0;
	private static final int DEFAULT_CARBON_ATOMIC_NUMBER = 6;

	/**
	 * Divisor that converts a CDXML corner radius into the model's arc width and height.
	 */
	private static final double ROUNDEDNESS_VALUE = 1043.515;

	/**
	 * Collects every finished builder, z-order customizer and post-processor; nothing becomes part
	 * of the document until exitS calls build on it.
	 */
	private final CdxmlDocumentBuilder documentBuilder;
	/**
	 * Holds the builders of the elements that are currently open; enter callbacks push and exit
	 * callbacks pop by class, so attributes reach whichever open builder of the requested type the
	 * stack offers.
	 */
	private final ModelBuilderStack builderStack;
	/**
	 * Converts the quoted attribute tokens into strings, ints, doubles, lists and points; its
	 * numeric and point parsers return Optionals, and callers skip the attribute when one is
	 * empty.
	 */
	private final CdxmlValueParser valueParser;
	/**
	 * Supplies atom, bond, molecule or general ids for builders whose element carried no Id
	 * attribute.
	 */
	private final CentralIdGenerator idGenerator;
	/**
	 * Shared by every builder; it gives access to the target document, the converters, storage and
	 * the color and font managers.
	 */
	private final CdxmlBuilderContext builderContext;
	private final ConverterFactory converterFactory;
	/**
	 * Gathers z values from enterZ keyed by reference id; it is handed to the document builder
	 * only in exitCdxml.
	 */
	private final ZIndexCustomizer zIndexCustomizer;
	/**
	 * Reset to null for each arrow, set by ArrowheadTail, and read in exitArrow to decide whether
	 * the tail gets styled at all.
	 */
	private ArrowEndingStyle.Alignment arrowTailAlignment;
	/**
	 * Created fresh in enterBond and set to null in exitBond; enterOrder and enterDisplay use it
	 * without a null check, so they rely on being called between those two events.
	 */
	private CdxmlBondTypeConverter bondTypeConverter;
	/**
	 * Collects the top-level group builders and the group-building supports until exitCdxml calls
	 * setBuilders.
	 */
	private final GroupBuilderManager groupBuilderManager;

	/**
	 * Non-null only while the content of a node of type Fragment is being read; enterNodeType sets
	 * it and exitN clears it when the group node itself closes, and while it is set, atoms and
	 * bonds are also recorded on it.
	 */
	private GroupBuildingSupport groupBuildingSupport;
	/**
	 * Accumulates attachment nodes from every node in the document and is never cleared, so each
	 * fragment exit sees all attachments read so far, not only its own.
	 */
	private final List<AttachmentNode> attachmentNodes = new ArrayList<>();
	/**
	 * One entry per chemical property element; the attribute callbacks always fill the most
	 * recently added entry.
	 */
	private final Deque<CdxmlChemicalProperty> chemicalProperties = new LinkedList<>();
	/**
	 * Maps the reference id of a text box to the value of the object tag read inside it; it is
	 * consumed when chemical properties are processed in exitCdxml.
	 */
	private final Map<String, String> queryOperatorMap = new HashMap<>();

	/**
	 * Replaced by a new instance after every node closes, so link-count attributes and the
	 * LinkNode type only apply to the node being read.
	 */
	private LinkNodeBuilder linkNodeBuilder;

	private final MarkushBuilderManager markushBuilderManager;

	/**
	 * Creates the shared builder context first because every helper built here takes it or one of
	 * its factories.
	 */
	CdxmlModelBuildListener(final ChemicalDocument chemicalDoc, final DocumentImporterContext importerContext) {
		this.builderContext = new CdxmlBuilderContext(chemicalDoc, importerContext);
		this.converterFactory = this.builderContext.getConverterFactory();
		this.documentBuilder = new CdxmlDocumentBuilder(builderContext);
		this.builderStack = new ModelBuilderStack();
		this.valueParser = new CdxmlValueParser(this.builderContext.getPointFactory());
		this.zIndexCustomizer = new ZIndexCustomizer(builderContext);
		this.idGenerator = new CentralIdGenerator();
		this.groupBuilderManager = new GroupBuilderManager(documentBuilder, builderContext);
		this.linkNodeBuilder = new LinkNodeBuilder(builderContext);
		this.markushBuilderManager = new MarkushBuilderManager(documentBuilder, builderContext);

		// Display defaults are written into the target document only for this import flavor; other
		// flavors leave the document's display settings untouched.
		if (importerContext.getImportFlavor() == ImportFlavor.STYLED_DOCUMENT_WITH_DEFAULTS) {
			this.builderContext.getDisplayDefaults().setDefaults(chemicalDoc);
		}
	}

	/**
	 * Runs once the whole cdxml element is read, so all reference ids and object tag values are
	 * known when groups, Markush structures and chemical properties are resolved.
	 */
	@Override
	public void exitCdxml(final CdxmlParser.CdxmlContext ctx) {
		documentBuilder.add(zIndexCustomizer);
		groupBuilderManager.setBuilders();
		markushBuilderManager.setBuilders();
		// Chemical properties are processed last so that queryOperatorMap already holds every text
		// box value collected by enterObjectTagValue.
		chemicalProperties.forEach(cdxmlChemicalProperty -> cdxmlChemicalProperty.process(queryOperatorMap));
	}

	@Override
	public void enterRadical(final CdxmlParser.RadicalContext ctx) {
		String radical = valueParser.strictParseString(ctx.value().QUOTED());
		builderStack.apply(AtomBuilder.class, x -> x.addConfigurator(new RadicalCenterConfigurator(builderContext, radical)));
	}

	@Override
	public void enterS(final CdxmlParser.SContext ctx) {
		LOGGER.trace("Parsing cdxml started.");
		if (null != ctx.exception) {
			throw new UnparsableInputException("No rule-execution-chain satisfies token-stream.", ctx.exception);
		}
	}

	@Override
	public void exitS(final CdxmlParser.SContext ctx) {
		documentBuilder.build();
	}

	@Override
	public void enterT(final CdxmlParser.TContext ctx) {
		CdxmlTextBoxBuilder textBoxBuilder = new CdxmlTextBoxBuilder(builderContext);
		textBoxBuilder.addConfigurator(new AutoResizeConfigurator());
		builderStack.push(textBoxBuilder);
	}

	@Override
	public void exitT(final CdxmlParser.TContext ctx) {
		CdxmlTextBoxBuilder textBoxBuilder = (CdxmlTextBoxBuilder) builderStack.pop(CdxmlTextBoxBuilder.class);

		// The id is assigned before routing so that the group, the Markush manager and the
		// document all see the same reference id.
		addMissingReferenceId(textBoxBuilder);
		if (groupBuildingSupport != null) {
			groupBuildingSupport.setTextBoxBuilder(textBoxBuilder);
			return;
		}

		// The Markush manager is only consulted when no atom builder is open, so a label inside a
		// node is never taken as an R-definition name.
		if (builderStack.peek(AtomBuilder.class).isEmpty() && markushBuilderManager.setRDefName(textBoxBuilder)) {
			return;
		}

		// An AtomicBoolean is used because the lambdas below cannot reassign a local variable; any
		// claimant clears it.
		AtomicBoolean graphicalTextBoxFlag = new AtomicBoolean(true);

		builderStack.apply(ObjectTagBuilder.class, objectTagBuilder -> {
			objectTagBuilder.addContent(textBoxBuilder.getTextualContent());
			objectTagBuilder.setContentLocation(textBoxBuilder.getLocation());
			graphicalTextBoxFlag.set(false);
		});
		// For a node label: "*" turns the atom into a star atom, an atom marked as an R atom by
		// enterAltGroupId gets an R-group reference with the text, and any other text becomes an
		// alias whose formatting is taken from the sections.
		builderStack.apply(CdxmlAtomBuilder.class, atomBuilder -> {
			String content = textBoxBuilder.getTextualContent();
			if ("*".equals(content)) {
				atomBuilder.overrideElement(ElementEnum.STAR_ATOM);
			} else if (atomBuilder.isRAtom()) {
				atomBuilder.addConfigurator(new RGroupReferenceConfigurator(textBoxBuilder.getTextualContent()));
			} else {
				atomBuilder.addConfigurator(new AliasConfigurator(content));
				atomBuilder.addCustomizer(new FormattedAtomLabelCustomizer(textBoxBuilder.getSections()));
			}
			graphicalTextBoxFlag.set(false);
		});
		if (markushBuilderManager.isOngoing()) {
			graphicalTextBoxFlag.set(false);
		}

		if (graphicalTextBoxFlag.get()) {
			documentBuilder.add(textBoxBuilder);
		}
	}


	@Override
	public void enterObjectTag(final CdxmlParser.ObjectTagContext ctx) {
		builderStack.push(new ObjectTagBuilder());
	}

	@Override
	public void exitObjectTag(final CdxmlParser.ObjectTagContext ctx) {
		ObjectTagBuilder objectTagBuilder = (ObjectTagBuilder) builderStack.pop(ObjectTagBuilder.class);
		objectTagBuilder.getPositioningOffsetBuilder().ifPresent(positioningOffsetBuilder -> {
			if (objectTagBuilder.isStereoLabelProperty()) {
				Point location = positioningOffsetBuilder.build();
				builderStack.apply(AtomBuilder.class, builder -> {
					AtomStereoSettingsCustomizer customizer = new AtomStereoSettingsCustomizer();
					customizer.setLocation(location);
					builder.addCustomizer(customizer);
				});
				builderStack.apply(BondBuilder.class, builder -> {
					BondStereoSettingsCustomizer customizer = new BondStereoSettingsCustomizer();
					customizer.setLocation(location);
					builder.addCustomizer(customizer);
				});
			} else {
				builderStack.apply(AtomBuilder.class, atomBuilder -> atomBuilder.addCustomizer(new AtomNumberingLocationCustomizer(positioningOffsetBuilder)));
			}
		});
		// The finished tag is attached to an open bracket only if there is one; other tags
		// contribute solely through the customizers above.
		builderStack.apply(CdxmlBracketBuilder.class, builder -> builder.addObjectTag(objectTagBuilder.build()));
	}

	@Override
	public void enterObjectTagName(final CdxmlParser.ObjectTagNameContext ctx) {
		String name = valueParser.strictParseString(ctx.value().QUOTED());
		builderStack.apply(ObjectTagBuilder.class, builder -> builder.setName(name));
	}

	@Override
	public void enterObjectTagValue(final CdxmlParser.ObjectTagValueContext ctx) {
		builderStack.findFirst(CdxmlTextBoxBuilder.class)
				.map(AbstractReferenceableBuilder::getReferenceId)
				.ifPresent(textBoxId -> queryOperatorMap.put(textBoxId, valueParser.parseString(ctx.value().QUOTED())));
	}

	@Override
	public void enterCdxmlFragment(final CdxmlParser.CdxmlFragmentContext ctx) {
		if (groupBuildingSupport != null) {
			builderStack.apply(AtomBuilder.class, groupBuildingSupport::setGroupNodeBuilder);
		} else {
			builderStack.push(new MoleculeBuilder(builderContext));
		}
	}

	@Override
	public void enterNodeType(final CdxmlParser.NodeTypeContext ctx) {
		String type = valueParser.strictParseString(ctx.value().QUOTED());

		// The atom builder is popped and pushed back so that peek can reach the enclosing
		// MoleculeBuilder, which leaves the stack unchanged; with no molecule open, orElseThrow
		// throws NoSuchElementException.
		if ("Fragment".equals(type)) {
			this.groupBuildingSupport = new GroupBuildingSupport(builderContext);
			groupBuilderManager.addGroupBuildingSupport(groupBuildingSupport);
			groupBuilderManager.addGroupBuilder(groupBuildingSupport.getBuilder());
			AtomBuilder groupNodeBuilder = (AtomBuilder) builderStack.pop(AtomBuilder.class);
			groupBuildingSupport.setMoleculeBuilder((MoleculeBuilder) builderStack.peek(MoleculeBuilder.class).orElseThrow());
			builderStack.push(groupNodeBuilder);
		} else if ("ExternalConnectionPoint".equals(type)) {
			if (this.groupBuildingSupport != null) {
				builderStack.apply(AtomBuilder.class, builder -> this.groupBuildingSupport.addAuxAtomBuilder(builder));
			} else {
				builderStack.apply(CdxmlAtomBuilder.class, CdxmlAtomBuilder::setAttachmentPoint);
			}
		} else if ("LinkNode".equals(type)) {
			// Registers the atom as the link node, so exitN adds the link-node builder to the
			// molecule when this node closes.
			builderStack.apply(AtomBuilder.class, builder -> {
				linkNodeBuilder.setLinkNode(builder);
			});
		}

		builderStack.apply(CdxmlAtomBuilder.class, (atombuilder) -> atombuilder.setAttachmentNodeType(type));
	}

	@Override
	public void enterSection(final CdxmlParser.SectionContext ctx) {
		CdxmlSectionBuilder sectionBuilder = new CdxmlSectionBuilder(builderContext);
		String content = (null == ctx.TEXT()) ? "" : valueParser.strictParseString(ctx.TEXT());
		sectionBuilder.setContent(content);
		builderStack.push(sectionBuilder);
	}

	@Override
	public void exitSection(final CdxmlParser.SectionContext ctx) {
		SectionBuilder sectionBuilder = (SectionBuilder) builderStack.pop(SectionBuilder.class);
		builderStack.apply(CdxmlTextBoxBuilder.class, (textBoxBuilder) -> textBoxBuilder.addSectionBuilder(sectionBuilder));
	}

	@Override
	public void enterCharge(final CdxmlParser.ChargeContext ctx) {
		valueParser.parseInt(ctx.value().QUOTED()).ifPresent(charge -> builderStack.apply(AtomBuilder.class, x -> x.addConfigurator(new ChargeConfigurator(charge))));
	}

	@Override
	public void exitCdxmlFragment(final CdxmlParser.CdxmlFragmentContext ctx) {
		builderStack.apply(MoleculeBuilder.class, moleculeBuilder -> {
			addMissingReferenceId(moleculeBuilder);
			handleComplexCoordinateBonds(moleculeBuilder);
			handlePositionVariationBonds(moleculeBuilder);
			documentBuilder.add(moleculeBuilder);
		});
	}

	private void processMarkush(MoleculeBuilder moleculeBuilder) {
		moleculeBuilder.getAtomBuilders().stream()
				.filter(atomBuilder -> atomBuilder.getElement() == ElementEnum.RGROUP_ATOM)
				.findFirst()
				.ifPresent(atomBuilder -> {
					MarkushBuilder markushBuilder = new MarkushBuilder(builderContext);
					markushBuilder.setScaffoldId(moleculeBuilder.getReferenceId());
					markushBuilder.setReferenceId(atomBuilder.getReferenceId());
					documentBuilder.add(markushBuilder);
				});
	}

	private void handlePositionVariationBonds(MoleculeBuilder moleculeBuilder) {
		// Hands the VariableAttachment entries to a manager that adjusts this molecule's bond
		// builders.
		List<VariableAttachment> variableAttachments =
				getAttachmentNodes(VariableAttachment.class);
		new VariableAttachmentManager(moleculeBuilder, variableAttachments).handleBondBuilders();
	}

	private void handleComplexCoordinateBonds(MoleculeBuilder moleculeBuilder) {
		// Hands the MultiAttachment entries to a manager that adjusts this molecule's bond
		// builders.
		List<MultiAttachment> multiAttachments = getAttachmentNodes(MultiAttachment.class);
		new MultiAttachmentManager(moleculeBuilder, multiAttachments).handleBondBuilders();
	}

	private <T extends AttachmentNode> List<T> getAttachmentNodes(final Class<T> attachmentClass) {
		// Filters by runtime type and casts; for a list [MultiAttachment m, VariableAttachment v],
		// asking for VariableAttachment yields [v], and the list returned by Stream.toList cannot
		// be modified.
		return attachmentNodes.stream()
				.filter(attachmentClass::isInstance)
				.map(attachmentClass::cast)
				.toList();
	}

	@Override
	public void enterN(final CdxmlParser.NContext ctx) {
		CdxmlAtomBuilder atomBuilder = new CdxmlAtomBuilder(builderContext);
		atomBuilder.setDTForHydrogenIsotopes(true);
		builderStack.push(atomBuilder);
	}

	@Override
	public void exitN(final CdxmlParser.NContext ctx) {
		CdxmlAtomBuilder atomBuilder = (CdxmlAtomBuilder) builderStack.pop(CdxmlAtomBuilder.class);
		addMissingReferenceId(atomBuilder);

		// Builds an attachment node only for nodes that yield one; it takes the atom's location
		// and joins the document-wide list used at fragment exit.
		atomBuilder.buildAttachmentNode().ifPresent(
				attachment -> {
					attachment.setLocation(atomBuilder.getLocation());
					attachmentNodes.add(attachment);
				});

		// In group mode, the exit of the group node itself ends the mode and returns early: that
		// node is not added to a molecule and the link-node builder is not reset on this path;
		// other atoms have their ids recorded on the group.
		if (groupBuildingSupport != null) {
			if (groupBuildingSupport.isGroupNodeBuilder(atomBuilder)) {
				groupBuildingSupport.updateGroupId(atomBuilder.getReferenceId());
				groupBuildingSupport = null;
				return;
			} else {
				groupBuildingSupport.addAtomReferenceId(atomBuilder);
			}
		}

		// Enhanced stereo type and group number, gathered by their own callbacks, become a
		// configurator only here, once the node is complete.
		atomBuilder.buildEnhancedStereo().ifPresent(
				enhancedStereo -> atomBuilder.addConfigurator(new EnhancedStereoConfigurator(enhancedStereo)));

		// In group mode the atom goes to the second MoleculeBuilder the stack yields rather than
		// the nearest one, the same routing exitBond uses.
		if (groupBuildingSupport != null) {
			builderStack.applySecond(MoleculeBuilder.class,
					moleculeBuilder -> moleculeBuilder.add(atomBuilder));
		} else {
			builderStack.apply(MoleculeBuilder.class,
					moleculeBuilder -> moleculeBuilder.add(atomBuilder));
		}
		if (linkNodeBuilder.isLinkNodeSet()) {
			builderStack.apply(MoleculeBuilder.class, builder -> builder.add(linkNodeBuilder));
		}
		// Resets the link-node builder so the next node starts with no link node and no count
		// range.
		linkNodeBuilder = new LinkNodeBuilder(builderContext);

	}

	private <T extends Referenceable> void addMissingReferenceId(final ReferenceableBuilder<T> referenceableBuilder) {
		// Keeps any id set from the Id attribute; a missing id is drawn from the counter for the
		// builder's kind, so an atom builder gets getNextAtomId and a rectangle builder falls
		// through to getNextGeneralId.
		if (null == referenceableBuilder.getReferenceId()) {
			if (referenceableBuilder instanceof AtomBuilder) {
				referenceableBuilder.setReferenceId(idGenerator.getNextAtomId());
			} else if (referenceableBuilder instanceof BondBuilder) {
				referenceableBuilder.setReferenceId(idGenerator.getNextBondId());
			} else if (referenceableBuilder instanceof MoleculeBuilder) {
				referenceableBuilder.setReferenceId(idGenerator.getNextMoleculedId());
			} else {
				referenceableBuilder.setReferenceId(idGenerator.getNextGeneralId());
			}
		}
	}

	@Override
	public void enterId(final CdxmlParser.IdContext ctx) {
		String rawRefId = valueParser.parseString(ctx.value().QUOTED());
		if (rawRefId.isBlank()) return;

		if (markushBuilderManager.setRDefinitionId(rawRefId)) return;

		// While a molecule is open, each id is also offered to the Markush manager as a possible
		// alternative.
		if (builderStack.peek(MoleculeBuilder.class).isPresent()) {
			markushBuilderManager.addAlternative(rawRefId);
		}

		// Only the nearest referenceable builder is touched, and only if it has no id yet, so the
		// first id seen for a builder wins.
		builderStack.peek(ReferenceableBuilder.class)
				.filter(rb -> rb.getReferenceId() == null)
				.ifPresent(rb -> rb.setReferenceId(rawRefId));

		builderStack.apply(FontTableFontBuilder.class, fontTableFontBuilder -> fontTableFontBuilder.setId(rawRefId));
	}

	@Override
	public void enterImplicitH(final CdxmlParser.ImplicitHContext ctx) {
		valueParser.parseInt(ctx.value().QUOTED()).ifPresent(
				implH -> builderStack.apply(AtomBuilder.class, x -> x.addConfigurator(new ImplicitHydrogenConfigurator(implH))));
	}

	@Override
	public void enterIsotope(final CdxmlParser.IsotopeContext ctx) {
		valueParser.parseInt(ctx.value().QUOTED()).ifPresent(
				isotope -> builderStack.apply(AtomBuilder.class, x -> x.addConfigurator(new IsotopeConfigurator(isotope))));
	}

	@Override
	public void enterP(final CdxmlParser.PContext ctx) {
		Optional<Point> pOpt = valueParser.parseLocation(ctx.value().QUOTED());
		pOpt.ifPresent(location -> {
			builderStack.apply(AtomBuilder.class, builder -> builder.setLocation(location));
			builderStack.apply(CdxmlTextBoxBuilder.class, (builder) -> builder.setLocation(location));
		});
	}

	@Override
	public void enterSymbol(final CdxmlParser.SymbolContext ctx) {
		builderStack.push(new SymbolBuilder<>(builderContext));
	}

	@Override
	public void exitSymbol(final CdxmlParser.SymbolContext ctx) {
		SymbolBuilder symbolBuilder = (SymbolBuilder) builderStack.pop(SymbolBuilder.class);
		addMissingReferenceId(symbolBuilder);
		documentBuilder.add(symbolBuilder);
	}

	@Override
	public void enterSymbolType(final CdxmlParser.SymbolTypeContext ctx) {
		String type = valueParser.parseString(ctx.value().QUOTED());
		if (!type.isBlank()) {
			builderStack.apply(SymbolBuilder.class, symbolBuilder -> symbolBuilder.setType(type));
		}
	}

	@Override
	public void enterElement(final CdxmlParser.ElementContext ctx) {
		valueParser.parseInt(ctx.value().QUOTED())
				.ifPresent(atomicNumber -> builderStack.apply(AtomBuilder.class, atomBuilder -> atomBuilder.setAtomicNumber(atomicNumber)));
	}

	@Override
	public void enterAttachments(final CdxmlParser.AttachmentsContext ctx) {
		builderStack.apply(CdxmlAtomBuilder.class,
				builder -> builder
						.addAttachmentAttachments(valueParser.parseStringList(ctx.value().QUOTED())));
	}

	@Override
	public void enterEmbeddedObject(final CdxmlParser.EmbeddedObjectContext ctx) {
		builderStack.push(new ImageBuilder(builderContext));
	}

	@Override
	public void exitEmbeddedObject(final CdxmlParser.EmbeddedObjectContext ctx) {
		ImageBuilder imageBuilder = (ImageBuilder) builderStack.pop(ImageBuilder.class);
		addMissingReferenceId(imageBuilder);
		documentBuilder.add(imageBuilder);
	}

	@Override
	public void enterBond(final CdxmlParser.BondContext ctx) {
		builderStack.push(new BondBuilder(builderContext));
		bondTypeConverter = new CdxmlBondTypeConverter();
	}

	@Override
	public void exitBond(final CdxmlParser.BondContext ctx) {
		BondBuilder bondBuilder = (BondBuilder) builderStack.pop(BondBuilder.class);
		addMissingReferenceId(bondBuilder);
		bondBuilder.setType(bondTypeConverter.convert());
		bondTypeConverter = null;
		// Outside group mode the bond joins the nearest molecule; inside it, the bond joins the
		// second MoleculeBuilder the stack yields and is also recorded on the group.
		if (groupBuildingSupport == null) {
			builderStack.apply(MoleculeBuilder.class, moleculeBuilder -> moleculeBuilder.add(bondBuilder));
		} else {
			builderStack.applySecond(MoleculeBuilder.class,
					moleculeBuilder -> moleculeBuilder.add(bondBuilder));
			groupBuildingSupport.addBondBuilder(bondBuilder);
		}
	}

	@Override
	public void enterB(final CdxmlParser.BContext ctx) {
		String startAtomRefIdSuffix = valueParser.parseString(ctx.value().QUOTED());
		if (!startAtomRefIdSuffix.isBlank()) {
			builderStack.apply(BondBuilder.class, bondBuilder -> bondBuilder.setStartAtomReferenceId(startAtomRefIdSuffix));
		}
	}

	@Override
	public void enterE(final CdxmlParser.EContext ctx) {
		String endAtomRefIdSuffix = valueParser.parseString(ctx.value().QUOTED());
		if (!endAtomRefIdSuffix.isBlank()) {
			builderStack.apply(BondBuilder.class, bondBuilder -> bondBuilder.setEndAtomReferenceId(endAtomRefIdSuffix));
		}
	}

	@Override
	public void enterOrder(final CdxmlParser.OrderContext ctx) {
		String value = valueParser.parseString(ctx.value().QUOTED());
		if (!value.isBlank()) {
			bondTypeConverter.setOrder(value);
		}
	}

	@Override
	public void enterDisplay(final CdxmlParser.DisplayContext ctx) {
		String value = valueParser.parseString(ctx.value().QUOTED());
		if (!value.isBlank()) {
			bondTypeConverter.setDisplay(value);
			builderStack.apply(BondBuilder.class, bondBuilder -> bondBuilder.addCustomizer(new BondStyleCustomizer(builderContext, value)));
		}
	}

	@Override
	public void enterStep(final CdxmlParser.StepContext ctx) {
		builderStack.push(new ReactionBuilder(builderContext));
	}

	@Override
	public void exitStep(final CdxmlParser.StepContext ctx) {
		ReactionBuilder builder = (ReactionBuilder) builderStack.pop(ReactionBuilder.class);
		documentBuilder.add(builder);
	}

	@Override
	public void enterReactants(final CdxmlParser.ReactantsContext ctx) {
		ReactionBuilder reactionBuilder = (ReactionBuilder) builderStack.peek(ReactionBuilder.class)
				.orElseThrow(() -> new IllegalStateException("No reaction for reactant"));
		var value = ctx.value().QUOTED();
		valueParser.parseIntList(value).forEach(id -> reactionBuilder.addReactant(id.toString()));
	}

	@Override
	public void enterReactionStepArrows(final CdxmlParser.ReactionStepArrowsContext ctx) {
		var reactionBuilder = (ReactionBuilder) builderStack.peek(ReactionBuilder.class)
				.orElseThrow(() -> new IllegalStateException("No reaction for reaction arrow"));
		List<Integer> arrowIds = valueParser.parseIntList(ctx.value().QUOTED());
		arrowIds.forEach(arrowId -> {
			var pp = createReactionArrowPostProcessor(arrowId.toString(), reactionBuilder::getReferenceId);
			documentBuilder.addPostProcessor(pp);
		});
	}

	private PostProcessor createReactionArrowPostProcessor(final String arrowId,
													final Supplier<String> referee) {
		return builderContext -> {
			Optional<Arrow> arrowOpt = builderContext.getElementOptionally(arrowId, Arrow.class);

			if (arrowOpt.isPresent()) {
				var reaction = builderContext.getElement(referee.get(), Reaction.class);
				Arrow arrow = arrowOpt.get();

				var document = builderContext.getDocument();
				document.getCustomDisplayProperties().setReactionArrow(reaction, arrow);
				document.removeGraphicalElement(arrow);
			} else {
				LOGGER.warn("No arrow instance found for reaction, ignoring it.");
			}
		};
	}

	@Override
	public void enterRectangle(final CdxmlParser.RectangleContext ctx) {
		RectangleBuilder builder = new RectangleBuilder(builderContext);
		builder.addConfigurator(new CdxmlColorConfigurator(builderContext));
		builderStack.push(builder);
	}

	@Override
	public void exitRectangle(final CdxmlParser.RectangleContext ctx) {
		RectangleBuilder rectangleBuilder = (RectangleBuilder) builderStack.pop(RectangleBuilder.class);
		addMissingReferenceId(rectangleBuilder);
		documentBuilder.add(rectangleBuilder);
	}

	@Override
	public void enterRectangleType(final CdxmlParser.RectangleTypeContext ctx) {
		List<String> types = valueParser.parseStringList(ctx.value().QUOTED());
		parseCommonTypeStrings(types);
		if (types.contains("RoundEdge")) {
			builderStack.apply(RectangleBuilder.class, builder -> {
				double modelValue = 0.5749797559210935;
				builder.setArcHeight(modelValue);
				builder.setArcWidth(modelValue);
			});
		}
	}

	private void parseCommonTypeStrings(final List<String> types) {
		// Each keyword is checked on its own, so ["Dashed","Bold"] adds both configurators; Filled
		// only works on a builder that already carries a CdxmlColorConfigurator.
		if (types.contains("Filled")) {
			builderStack.findFirst(AbstractGraphicalBuilder.class)
					.flatMap(builder -> builder.getConfigurator(CdxmlColorConfigurator.class))
					.ifPresent(c -> ((CdxmlColorConfigurator) c).setFilled());
		}
		if (types.contains("Dashed")) {
			builderStack.apply(AbstractGraphicalBuilder.class,
					graphicalBuilder -> graphicalBuilder.addConfigurator(new LineStyleConfigurator(LineStyle.DASHED)));
		}
		// Bold means a solid line style plus a thickness of BOLD_LINE_STYLE_THICKNESS.
		if (types.contains("Bold")) {
			builderStack.apply(AbstractGraphicalBuilder.class,
					graphicalBuilder -> graphicalBuilder.addConfigurator(new LineStyleConfigurator(LineStyle.SOLID)));
			builderStack.apply(AbstractGraphicalBuilder.class,
					graphicalBuilder -> graphicalBuilder.addConfigurator(new LineThicknessConfigurator(BOLD_LINE_STYLE_THICKNESS)));
		}
	}

	@Override
	public void enterPng(final CdxmlParser.PngContext ctx) {
		createDataURL(ctx.value().QUOTED(), "PNG");
	}

	@Override
	public void enterJpeg(final CdxmlParser.JpegContext ctx) {
		createDataURL(ctx.value().QUOTED(), "JPEG");
	}

	@Override
	public void enterGenericNickname(final CdxmlParser.GenericNicknameContext ctx) {
		builderStack.apply(CdxmlAtomBuilder.class, builder -> {
			String value = valueParser.strictParseString(ctx.value().QUOTED());
			builder.setSymbol(value);
		});
	}


	@Override
	public void enterGif(final CdxmlParser.GifContext ctx) {
		createDataURL(ctx.value().QUOTED(), "GIF");
	}

	@Override
	public void enterTiff(final CdxmlParser.TiffContext ctx) {
		createDataURL(ctx.value().QUOTED(), "TIFF");
	}

	@Override
	public void enterBmp(final CdxmlParser.BmpContext ctx) {
		createDataURL(ctx.value().QUOTED(), "BMP");
	}

	private void createDataURL(final TerminalNode node, final String format) {
		// Blank data is ignored; if encoding fails, a warning is logged and the image builder
		// keeps no base64 content, so the import continues.
		String content = valueParser.parseString(node);
		if (content.isBlank()) return;

		builderStack.apply(ImageBuilder.class, builder -> {
				try {
					builder.setBase64(new ImageDataEncoder().encode(content, format));
				} catch (ImageDataEncodingException e) {
					LOGGER.warn("Image encoding problem. No base64 content added to ImageBuilder", e);
				}
		});
	}

	@Override
	public void enterProducts(final CdxmlParser.ProductsContext ctx) {
		var reactionBuilder = (ReactionBuilder) builderStack.peek(ReactionBuilder.class)
				.orElseThrow(() -> new IllegalStateException("No reaction for product"));
		var value = ctx.value().QUOTED();
		valueParser.parseIntList(value).forEach(id -> reactionBuilder.addProduct(id.toString()));
	}

	@Override
	public void enterAgents(final CdxmlParser.AgentsContext ctx) {
		var reactionBuilder = (ReactionBuilder) builderStack.peek(ReactionBuilder.class)
				.orElseThrow(() -> new IllegalStateException("No reaction for agent"));
		var value = ctx.value().QUOTED();
		valueParser.parseIntList(value).forEach(id -> reactionBuilder.addAgent(id.toString()));
	}

	@Override
	public void enterAltgroup(final CdxmlParser.AltgroupContext ctx) {
		markushBuilderManager.addRDefinition();
	}

	@Override
	public void exitAltgroup(final CdxmlParser.AltgroupContext ctx) {
		markushBuilderManager.closeRDefinition();
	}

	@Override
	public void enterAltGroupId(final CdxmlParser.AltGroupIdContext ctx) {
		builderStack.applyOrFail(CdxmlAtomBuilder.class, atomBuilder -> {
			TerminalNode value = ctx.value().QUOTED();
			String rDefId = valueParser.parseString(value);

			// Marks the node as an R atom, which makes exitT turn its label into an R-group
			// reference, and registers the R definition under the enclosing molecule's reference
			// id.
			atomBuilder.setRAtom();
			builderStack.applySecondOrFail(MoleculeBuilder.class,
					mb -> markushBuilderManager.addRDefinition(mb.getReferenceId(), rDefId));
		});
	}

	@Override
	public void enterAtomMap(final CdxmlParser.AtomMapContext ctx) {
		var reactionBuilder = (ReactionBuilder) builderStack.peek(ReactionBuilder.class)
				.orElseThrow(() -> new IllegalStateException("No reaction for agent"));
		var value = ctx.value().QUOTED();
		List<Integer> mappingIds = valueParser.parseIntList(value);
		List<String> atomPairIds = mappingIds.stream().map(Object::toString).toList();
		reactionBuilder.addConfigurator(
				new ReactionAtomMappingConfigurator(builderContext.getStorage(), atomPairIds));
	}

	@Override
	public void enterBracket(final CdxmlParser.BracketContext ctx) {
		builderStack.push(new CdxmlBracketBuilder(builderContext));
	}

	@Override
	public void exitBracket(final CdxmlParser.BracketContext ctx) {
		CdxmlBracketBuilder bracketBuilder = (CdxmlBracketBuilder) builderStack.pop(CdxmlBracketBuilder.class);
		addMissingReferenceId(bracketBuilder);
		documentBuilder.add(bracketBuilder);
	}

	@Override
	public void enterBracketType(final CdxmlParser.BracketTypeContext ctx) {
		String value = valueParser.parseString(ctx.value().QUOTED());
		if (value.isBlank()) return;

		var bracketType = this.converterFactory.getBracketTypeConverter().convert(value);
		this.builderStack.apply(CdxmlBracketBuilder.class, bracketBuilder -> bracketBuilder.setType(bracketType));

		var orientation = this.converterFactory.getBracketOrientationConverter().convert(value);
		this.builderStack.apply(CdxmlBracketBuilder.class, bracketBuilder -> bracketBuilder.setOrientation(orientation));
	}

	@Override
	public void enterBracketUsage(final CdxmlParser.BracketUsageContext ctx) {
		String value = valueParser.parseString(ctx.value().QUOTED());
		this.builderStack.apply(CdxmlBracketBuilder.class, builder -> builder.setBracketUsage(value));
	}

	@Override
	public void enterPolymerRepeatPattern(final CdxmlParser.PolymerRepeatPatternContext ctx) {
		String value = valueParser.parseString(ctx.value().QUOTED());
		this.builderStack.apply(CdxmlBracketBuilder.class, builder -> builder.setPolymerRepeatPattern(value));
	}

	@Override
	public void enterPolymerFlipType(final CdxmlParser.PolymerFlipTypeContext ctx) {
		String value = valueParser.parseString(ctx.value().QUOTED());
		this.builderStack.apply(CdxmlBracketBuilder.class, builder -> builder.setPolymerFlipType(value));
	}


	@Override
	public void enterBoundingBox(final CdxmlParser.BoundingBoxContext ctx) {
		List<Point> points = this.valueParser.parsePoints(ctx.value().QUOTED());
		if (points.size() == 2) {
			builderStack.findFirst(AbstractGraphicalBuilder.class)
					.ifPresent(builder -> builder.setBounds(points.get(0), points.get(1)));
			builderStack.findFirst(CdxmlArcBuilder.class)
					.ifPresent(builder -> builder.setPoints(points.get(0), points.get(1)));
		}
	}

	@Override
	public void enterCornerRadius(final CdxmlParser.CornerRadiusContext ctx) {
		valueParser.parseDouble(ctx.value().QUOTED()).ifPresent(
				(value) -> builderStack.apply(RectangleBuilder.class, builder -> {
					double modelValue = value / ROUNDEDNESS_VALUE;
					builder.setArcHeight(modelValue);
					builder.setArcWidth(modelValue);
				})
		);
	}

	@Override
	public void enterCurve(final CdxmlParser.CurveContext ctx) {
		builderStack.push(new CdxmlCurveDelegatingBuilder(builderContext));
	}

	@Override
	public void exitCurve(final CdxmlParser.CurveContext ctx) {
		CdxmlCurveDelegatingBuilder curveBuilder = (CdxmlCurveDelegatingBuilder) builderStack.pop(CdxmlCurveDelegatingBuilder.class);
		addMissingReferenceId(curveBuilder);
		documentBuilder.add(curveBuilder);
	}

	@Override
	public void enterCurvePoints(final CdxmlParser.CurvePointsContext ctx) {
		String curvePoints = valueParser.parseString(ctx.value().QUOTED());
		if (!curvePoints.isBlank()) {
			builderStack.apply(CdxmlCurveDelegatingBuilder.class,
					cdxmlCurveDelegatingBuilder -> cdxmlCurveDelegatingBuilder.setCurvePoints(curvePoints));
		}
	}

	@Override
	public void enterFillType(final CdxmlParser.FillTypeContext ctx) {
		String value = valueParser.parseString(ctx.value().QUOTED());
		if (value.equalsIgnoreCase("solid")) {
			builderStack.apply(AbstractGraphicalBuilder.class,
					builder -> builder.getConfigurator(CdxmlColorConfigurator.class)
							.ifPresent(c -> ((CdxmlColorConfigurator) c).setFilled()));
		}
	}

	@Override
	public void enterClosed(final CdxmlParser.ClosedContext ctx) {
		String closed = valueParser.parseString(ctx.value().QUOTED());
		if (closed.equalsIgnoreCase(BOOLEAN_YES)) {
			builderStack.apply(CdxmlCurveDelegatingBuilder.class, CdxmlCurveDelegatingBuilder::setClosed);
		}
	}

	@Override
	public void enterColortableColor(final CdxmlParser.ColortableColorContext ctx) {
		builderStack.push(new ColorBuilder());
	}

	@Override
	public void enterConnectionOrder(final CdxmlParser.ConnectionOrderContext ctx) {
		if (groupBuildingSupport != null) {
			groupBuildingSupport.setConnectionOrder(valueParser.parseStringList(ctx.value().QUOTED()));
		}
	}

	@Override
	public void exitColortableColor(final CdxmlParser.ColortableColorContext ctx) {
		var colorBuilder = (ColorBuilder) builderStack.pop(ColorBuilder.class);
		colorBuilder.build().ifPresent(color -> builderContext.getColorManager().add(color));
	}

	@Override
	public void enterColorR(final CdxmlParser.ColorRContext ctx) {
		valueParser.parseDouble(ctx.value().QUOTED())
				.ifPresent(value -> builderStack.apply(ColorBuilder.class, builder -> builder.setR(value)));
	}

	@Override
	public void enterColorG(final CdxmlParser.ColorGContext ctx) {
		valueParser.parseDouble(ctx.value().QUOTED())
				.ifPresent(value -> builderStack.apply(ColorBuilder.class, builder -> builder.setG(value)));
	}

	@Override
	public void enterColorB(final CdxmlParser.ColorBContext ctx) {
		valueParser.parseDouble(ctx.value().QUOTED())
				.ifPresent(value -> builderStack.apply(ColorBuilder.class, builder -> builder.setB(value)));
	}

	@Override
	public void enterColor(final CdxmlParser.ColorContext ctx) {
		String colorString = valueParser.parseString(ctx.value().QUOTED());
		builderStack.apply(AtomBuilder.class, builder -> {
			Supplier<Color> supplier = () -> builderContext.getConverterFactory().getColorConverter().convert(colorString);
			builder.addCustomizer(new AtomColorCustomizer(supplier));
		});
		builderStack.apply(BondBuilder.class, builder -> {
			Supplier<Color> supplier = () -> builderContext.getConverterFactory().getColorConverter().convert(colorString);
			builder.addCustomizer(new BondColorCustomizer(supplier));
		});
		builderStack.apply(AbstractGraphicalBuilder.class, builder -> builder.getConfigurator(CdxmlColorConfigurator.class).ifPresent(c -> ((CdxmlColorConfigurator) c).setColor(colorString)));
		// An integer value is also treated as a color index for an open section.
		Optional<Integer> optColorIndex = valueParser.parseInt(ctx.value().QUOTED());
		optColorIndex.ifPresent(colorIndex -> builderStack.apply(CdxmlSectionBuilder.class, (builder) -> builder.setColorIndex(colorIndex)));
		// Inside a stereo-label object tag the color is converted at once and given to stereo
		// customizers on the first atom and bond found; the assert is only checked when assertions
		// are enabled.
		builderStack.findFirst(ObjectTagBuilder.class).ifPresent(objectTagBuilder -> {
			if (objectTagBuilder.isStereoLabelProperty()) {
				assert builderStack.peek(CdxmlTextBoxBuilder.class).isPresent();
				Color color = builderContext.getConverterFactory().getColorConverter().convert(colorString);
				builderStack.findFirst(AtomBuilder.class).ifPresent(builder -> {
					AtomStereoSettingsCustomizer customizer = new AtomStereoSettingsCustomizer();
					customizer.setColor(color);
					builder.addCustomizer(customizer);
				});
				builderStack.findFirst(BondBuilder.class).ifPresent(builder -> {
					BondStereoSettingsCustomizer customizer = new BondStereoSettingsCustomizer();
					customizer.setColor(color);
					builder.addCustomizer(customizer);
				});
			}
		});
	}

	@Override
	public void enterFonttableFont(final CdxmlParser.FonttableFontContext ctx) {
		builderStack.push(new FontTableFontBuilder());
	}

	@Override
	public void exitFonttableFont(final CdxmlParser.FonttableFontContext ctx) {
		var fontBuilder = (FontTableFontBuilder) builderStack.pop(FontTableFontBuilder.class);
		fontBuilder.build().ifPresent(f -> builderContext.getFontManager().add(f));
	}

	@Override
	public void enterFontName(final CdxmlParser.FontNameContext ctx) {
		String name = valueParser.parseString(ctx.value().QUOTED());
		if (!name.isBlank()) {
			builderStack.apply(FontTableFontBuilder.class, builder -> builder.setName(name));
		}
	}

	@Override
	public void enterCustomLabelFont(final CdxmlParser.CustomLabelFontContext ctx) {
		applyFontIndex(ctx.value().QUOTED());
	}

	@Override
	public void enterSectionFont(final CdxmlParser.SectionFontContext ctx) {
		applyFontIndex(ctx.value().QUOTED());
	}

	@Override
	public void enterLabelFont(final CdxmlParser.LabelFontContext ctx) {
		applyFontIndex(ctx.value().QUOTED());
	}

	private void applyFontIndex(final TerminalNode quoted) {
		// Goes to the nearest FontBuildable, and with none open it becomes the document-level
		// default, so a font attribute outside any text sets the document font index.
		valueParser.parseInt(quoted)
				.ifPresent(size -> builderStack.peek(FontBuildable.class)
						.ifPresentOrElse(builder -> builder.setFontIndex(size),
								() -> documentBuilder.setFontIndex(size)));
	}

	@Override
	public void enterSectionFace(final CdxmlParser.SectionFaceContext ctx) {
		applyFontFace(ctx.value().QUOTED());
	}

	@Override
	public void enterCustomLabelFace(final CdxmlParser.CustomLabelFaceContext ctx) {
		applyFontFace(ctx.value().QUOTED());
	}

	@Override
	public void enterLabelFace(final CdxmlParser.LabelFaceContext ctx) {
		applyFontFace(ctx.value().QUOTED());
	}

	private void applyFontFace(final TerminalNode quoted) {
		// Same routing as applyFontIndex: nearest FontBuildable, otherwise the document default
		// face.
		valueParser.parseInt(quoted)
				.ifPresent(face -> builderStack.peek(FontBuildable.class)
						.ifPresentOrElse(buildable -> buildable.setFontFace(face),
								() -> documentBuilder.setFontFace(face)));
	}

	@Override
	public void enterSectionSize(final CdxmlParser.SectionSizeContext ctx) {
		applyFontSize(ctx.value().QUOTED());
	}

	@Override
	public void enterCustomLabelSize(final CdxmlParser.CustomLabelSizeContext ctx) {
		applyFontSize(ctx.value().QUOTED());
	}

	@Override
	public void enterLabelSize(final CdxmlParser.LabelSizeContext ctx) {
		applyFontSize(ctx.value().QUOTED());
	}

	private void applyFontSize(final TerminalNode quoted) {
		// Same routing as applyFontIndex: nearest FontBuildable, otherwise the document default
		// size.
		valueParser.parseInt(quoted)
				.ifPresent(size -> builderStack.peek(FontBuildable.class)
						.ifPresentOrElse(buildable -> buildable.setFontSize(size),
								() -> documentBuilder.setFontSize(size)));
	}

	@Override
	public void enterJustification(final CdxmlParser.JustificationContext ctx) {
		String alignment = valueParser.parseString(ctx.value().QUOTED());
		if (!alignment.isBlank()) {
			builderStack.apply(CdxmlTextBoxBuilder.class, builder -> builder.addConfigurator(new HorizontalAlignmentConfigurator(builderContext, alignment)));
		}
	}

	@Override
	public void enterLine(final CdxmlParser.LineContext ctx) {
		builderStack.push(new CdxmlLineAsPathBuilder(builderContext));
	}

	@Override
	public void exitLine(final CdxmlParser.LineContext ctx) {
		CdxmlLineAsPathBuilder lineBuilder = (CdxmlLineAsPathBuilder) builderStack.pop(CdxmlLineAsPathBuilder.class);
		addMissingReferenceId(lineBuilder);
		documentBuilder.add(lineBuilder);
	}

	@Override
	public void enterLineType(final CdxmlParser.LineTypeContext ctx) {
		String value = valueParser.parseString(ctx.value().QUOTED());
		if (value.isBlank()) return;

		builderStack.apply(AbstractGraphicalBuilder.class,
				cdxmlPathBuilder -> cdxmlPathBuilder.addConfigurator(new LineStyleConfigurator(builderContext,
						value)));
		if (value.equals("Bold")) {
			builderStack.apply(AbstractGraphicalBuilder.class,
					cdxmlPathBuilder -> cdxmlPathBuilder.addConfigurator(new LineThicknessConfigurator(BOLD_LINE_STYLE_THICKNESS)));
		}
	}

	@Override
	public void enterLineWidth(final CdxmlParser.LineWidthContext ctx) {
		valueParser.parseDouble(ctx.value().QUOTED()).ifPresent(
				(width) -> {
					builderStack.apply(AbstractGraphicalBuilder.class,
							graphicalBuilder -> graphicalBuilder.addConfigurator(new LineThicknessConfigurator(width)));
					builderStack.apply(BondBuilder.class, bondBuilder -> bondBuilder.addCustomizer(new BondThicknessCustomizer(width)));
				}
		);
	}

	@Override
	public void enterLinkCountHigh(final CdxmlParser.LinkCountHighContext ctx) {
		valueParser.parseInt(ctx.value().QUOTED()).ifPresent(linkNodeBuilder::setRangeEnd);
	}

	@Override
	public void enterLinkCountLow(final CdxmlParser.LinkCountLowContext ctx) {
		valueParser.parseInt(ctx.value().QUOTED()).ifPresent(linkNodeBuilder::setRangeStart);
	}

	@Override
	public void enterEllipse(final CdxmlParser.EllipseContext ctx) {
		builderStack.push(new CdxmlEllipseBuilder(builderContext));
	}

	@Override
	public void exitEllipse(final CdxmlParser.EllipseContext ctx) {
		EllipseBuilder ellipseBuilder = (EllipseBuilder) builderStack.pop(EllipseBuilder.class);
		addMissingReferenceId(ellipseBuilder);
		documentBuilder.add(ellipseBuilder);
	}

	@Override
	public void enterOvalType(final CdxmlParser.OvalTypeContext ctx) {
		List<String> ovalTypes = valueParser.parseStringList(ctx.value().QUOTED());
		parseCommonTypeStrings(ovalTypes);
	}

	@Override
	public void enterCenter3D(final CdxmlParser.Center3DContext ctx) {
		valueParser.parseLocation3D(ctx.value().QUOTED())
				.ifPresent(center -> builderStack.findFirst(CdxmlEllipseBuilder.class)
						.ifPresent(builder -> builder.setCenter3D(center)));
	}

	@Override
	public void enterMajorAxisEnd3D(final CdxmlParser.MajorAxisEnd3DContext ctx) {
		valueParser.parseLocation3D(ctx.value().QUOTED())
				.ifPresent(point -> builderStack.findFirst(CdxmlEllipseBuilder.class)
						.ifPresent(builder -> builder.setMajorAxisEnd3D(point)));
	}

	@Override
	public void enterMinorAxisEnd3D(final CdxmlParser.MinorAxisEnd3DContext ctx) {
		valueParser.parseLocation3D(ctx.value().QUOTED())
				.ifPresent(point -> builderStack.findFirst(CdxmlEllipseBuilder.class)
						.ifPresent(builder -> builder.setMinorAxisEnd3D(point)));
	}

	@Override
	public void enterArc(final CdxmlParser.ArcContext ctx) {
		builderStack.push(new CdxmlArcBuilder(builderContext));
	}

	@Override
	public void exitArc(final CdxmlParser.ArcContext ctx) {
		CdxmlArcBuilder arcBuilder = (CdxmlArcBuilder) builderStack.pop(CdxmlArcBuilder.class);
		addMissingReferenceId(arcBuilder);
		documentBuilder.add(arcBuilder);
	}

	@Override
	public void enterArrow(final CdxmlParser.ArrowContext ctx) {
		this.arrowTailAlignment = null;
		ArrowBuilder builder = new ArrowBuilder(builderContext);
		builder.addConfigurator(new CdxmlColorConfigurator(builderContext));
		builderStack.push(builder);
	}

	@Override
	public void enterHead3D(final CdxmlParser.Head3DContext ctx) {
		valueParser.parseLocation(ctx.value().QUOTED())
				.ifPresent(headLocation -> builderStack.apply(ArrowBuilder.class,
						(arrowBuilder) -> arrowBuilder.setHeadLocation(headLocation)));
	}

	@Override
	public void enterTail3D(final CdxmlParser.Tail3DContext ctx) {
		valueParser.parseLocation(ctx.value().QUOTED())
				.ifPresent(tailLocation -> builderStack.apply(ArrowBuilder.class,
						(arrowBuilder) -> arrowBuilder.setTailLocation(tailLocation)));
	}

	@Override
	public void enterNoGo(final CdxmlParser.NoGoContext ctx) {
		String value = valueParser.parseString(ctx.value().QUOTED());
		if (value.equals("Cross")) {
			builderStack.apply(ArrowBuilder.class,
					arrowBuilder -> arrowBuilder.addConfigurator(new LineStyleConfigurator(LineStyle.CROSSED)));
		}
	}

	@Override
	public void enterAngularSize(final CdxmlParser.AngularSizeContext ctx) {
		valueParser.parseDouble(ctx.value().QUOTED())
				.ifPresent(angularSize -> {
					builderStack.findFirst(CdxmlArcBuilder.class)
							.ifPresent(builder -> builder.setAngularSize(angularSize));
					builderStack.apply(ArrowBuilder.class,
							(arrowBuilder) -> arrowBuilder.setCircularArcAngle(-angularSize));
				});
	}

	@Override
	public void enterHeadSize(final CdxmlParser.HeadSizeContext ctx) {
		valueParser.parseDouble(ctx.value().QUOTED()).ifPresent(
				headSize -> builderStack.apply(ArrowBuilder.class,
						(arrowBuilder) -> arrowBuilder.setHeadLength(headSize / 100.0))
		);
	}

	@Override
	public void enterHeadWidth(final CdxmlParser.HeadWidthContext ctx) {
		valueParser.parseDouble(ctx.value().QUOTED()).ifPresent(
				headWidth -> builderStack.apply(ArrowBuilder.class,
						(arrowBuilder) -> arrowBuilder.setHeadWidth(headWidth / 50.0))
		);
	}

	@Override
	public void enterArrowheadHead(final CdxmlParser.ArrowheadHeadContext ctx) {
		String value = valueParser.parseString(ctx.value().QUOTED());
		if (!value.isBlank()) {
			ArrowEndingStyle.Alignment headAlignment = this.converterFactory.getArrowEndingAlignmentConverter().convert(value);
			builderStack.apply(ArrowBuilder.class, arrowBuilder -> arrowBuilder.setHeadAlignment(headAlignment));
		}
	}

	@Override
	public void enterArrowheadTail(final CdxmlParser.ArrowheadTailContext ctx) {
		String value = valueParser.parseString(ctx.value().QUOTED());
		if (!value.isBlank()) {
			this.arrowTailAlignment = this.converterFactory.getArrowEndingAlignmentConverter().convert(value);
		}
	}

	@Override
	public void enterArrowShaftSpacing(final CdxmlParser.ArrowShaftSpacingContext ctx) {
		ArrowBuilder arrowBuilder = (ArrowBuilder) builderStack.peek(ArrowBuilder.class).orElseThrow();
		if (arrowBuilder.getType() != Arrow.ArrowType.ASYMMETRIC_DOUBLE) {
			arrowBuilder.setType(Arrow.ArrowType.DOUBLE);
		}
	}

	@Override
	public void enterArrowEquilibriumRatio(final CdxmlParser.ArrowEquilibriumRatioContext ctx) {
		// The mere presence of this node means the arrow is asymmetric.
		builderStack.apply(ArrowBuilder.class,
				(arrowBuilder) -> arrowBuilder.setType(Arrow.ArrowType.ASYMMETRIC_DOUBLE));
	}

	@Override
	public void enterArrowheadType(final CdxmlParser.ArrowheadTypeContext ctx) {
		String value = valueParser.parseString(ctx.value().QUOTED());
		if (value.equals("Angle")) {
			builderStack.apply(ArrowBuilder.class,
					(arrowBuilder) -> arrowBuilder.setHeadType(ArrowEndingStyle.Type.OPEN));
		}
	}

	@Override
	public void exitArrow(final CdxmlParser.ArrowContext ctx) {
		if (null != this.arrowTailAlignment) {
			builderStack.apply(ArrowBuilder.class, (arowBuilder) -> {
				arowBuilder.copyHeadStyleToTail();
				arowBuilder.setTailAlignment(this.arrowTailAlignment);
			});
		}
		ArrowBuilder arrowBuilder = (ArrowBuilder) builderStack.pop(ArrowBuilder.class);
		addMissingReferenceId(arrowBuilder);
		documentBuilder.add(arrowBuilder);
	}

	@Override
	public void enterRxnStereo(final CdxmlParser.RxnStereoContext ctx) {
		String value = valueParser.parseString(ctx.value().QUOTED());
		if (value.equals("Retention")) {
			builderStack.apply(AtomBuilder.class, atomBuilder -> {
				var queries = new AtomQueries();
				queries.setReactionStereoType(ReactionStereoType.RETENTION);
				atomBuilder.addConfigurator(new AtomQueryConfigurator(queries));
			});
		}
	}

	@Override
	public void enterEnhancedStereoType(final CdxmlParser.EnhancedStereoTypeContext ctx) {
		String value = valueParser.parseString(ctx.value().QUOTED());
		if (!value.isBlank()) {
			var type = this.converterFactory.getEnhancedStereoTypeConverter().convert(value);
			this.builderStack.apply(CdxmlAtomBuilder.class, atomBuilder -> atomBuilder.setEnhancedStereoType(type));
		}
	}

	@Override
	public void enterEnhancedStereoGroupNum(final CdxmlParser.EnhancedStereoGroupNumContext ctx) {
		valueParser.parseInt(ctx.value().QUOTED()).ifPresent(
				groupNum -> this.builderStack.apply(CdxmlAtomBuilder.class,
						builder -> builder.setEnhancedStereoGroupId(groupNum)));
	}

	@Override
	public void enterExternalConnectionNum(final CdxmlParser.ExternalConnectionNumContext ctx) {
		valueParser.parseInt(ctx.value().QUOTED()).ifPresent(connectionNum ->
				this.builderStack.apply(CdxmlAtomBuilder.class,
				builder -> builder.addConfigurator(new RGroupAttachmentOrderConfigurator(connectionNum))));
	}

	@Override
	public void enterAtomNumber(final CdxmlParser.AtomNumberContext ctx) {
		String value = valueParser.parseString(ctx.value().QUOTED());
		builderStack.apply(AtomBuilder.class, atomBuilder -> {
			var atomNumbering = new AtomNumberingCustomizer();
			atomNumbering.setLabel(value);
			atomBuilder.addCustomizer(atomNumbering);
		});
	}

	@Override
	public void enterPositioningOffset(final CdxmlParser.PositioningOffsetContext ctx) {
		valueParser.parseLocation(ctx.value().QUOTED()).ifPresent(location -> {
			PointBuilder positioningOffsetBuilder = new PointBuilder(builderContext);
			positioningOffsetBuilder.setX(location.getX());
			positioningOffsetBuilder.setY(location.getY());
			builderStack.apply(ObjectTagBuilder.class, builder -> builder.setPositioningOffsetBuilder(positioningOffsetBuilder));
		});
	}

	@Override
	public void enterBoldWidth(final CdxmlParser.BoldWidthContext ctx) {
		valueParser.parseDouble(ctx.value().QUOTED()).ifPresent(value ->
				getBondDisplayProperties().setBoldBondWidth(value));
	}

	@Override
	public void enterHashSpacing(final CdxmlParser.HashSpacingContext ctx) {
		valueParser.parseDouble(ctx.value().QUOTED()).ifPresent(value ->
				getBondDisplayProperties().setBondHashSpacing(value));
	}

	@Override
	public void enterBondLength(final CdxmlParser.BondLengthContext ctx) {
		valueParser.parseDouble(ctx.value().QUOTED()).ifPresent(value ->
				getBondDisplayProperties().setBondLength(value));
	}

	@Override
	public void enterBondOrdering(final CdxmlParser.BondOrderingContext ctx) {
		List<String> crossingBondIds = valueParser.parseStringList(ctx.value().QUOTED());
		if (!crossingBondIds.isEmpty() && this.groupBuildingSupport != null) {
			this.groupBuildingSupport.setBondOrdering(crossingBondIds);
		}
	}

	@Override
	public void enterBondSpacingAbs(final CdxmlParser.BondSpacingAbsContext ctx) {
		valueParser.parseDouble(ctx.value().QUOTED()).ifPresent(value ->
				getBondDisplayProperties().setBondSpacing(value));
	}

	@Override
	public void enterMarginWidth(final CdxmlParser.MarginWidthContext ctx) {
		valueParser.parseDouble(ctx.value().QUOTED()).ifPresent(value ->
				getBondDisplayProperties().setMargin(value));
	}

	private BondDisplayProperties getBondDisplayProperties() {
		return builderContext.getDocument().getDisplayProperties().getBondDisplayProperties();
	}

	@Override
	public void enterDoublePosition(final CdxmlParser.DoublePositionContext ctx) {
		String value = valueParser.parseString(ctx.value().QUOTED());

		builderStack.apply(BondBuilder.class,
				bondBuilder -> bondBuilder.addCustomizer(new BondAlignmentCustomizer(builderContext, value)));
	}

	@Override
	public void enterShowBondStereo(final CdxmlParser.ShowBondStereoContext ctx) {
		if (builderStack.peek(BondBuilder.class).isEmpty()) {
			String value = valueParser.parseString(ctx.value().QUOTED());
			boolean ezVisible = value.equalsIgnoreCase(BOOLEAN_YES);
			builderContext.getDocument().getDisplayProperties().getMoleculeDisplayProperties().setEzVisible(ezVisible);
		}
	}

	@Override
	public void enterShowAtomStereo(final CdxmlParser.ShowAtomStereoContext ctx) {
		String value = valueParser.parseString(ctx.value().QUOTED());
		RsVisibility rsVisible = this.converterFactory.getRsVisibilityConverter().convert(value);
		builderContext.getDocument().getDisplayProperties().getMoleculeDisplayProperties().setRsVisible(rsVisible);
	}

	@Override
	public void enterBgColor(final CdxmlParser.BgColorContext ctx) {
		Optional<Integer> value = valueParser.parseInt(ctx.value().QUOTED());
		value.ifPresent(documentBuilder::setColorIndex);
	}

	@Override
	public void enterZ(final CdxmlParser.ZContext ctx) {
		var value = valueParser.parseInt(ctx.value().QUOTED());
		value.ifPresent(index -> builderStack.peek(ReferenceableBuilder.class).ifPresent(
				referenceableBuilder -> zIndexCustomizer.add(index, referenceableBuilder.getReferenceId())));
	}

	@Override
	public void enterBracketedGroup(final CdxmlParser.BracketedGroupContext ctx) {
		CdxmlGroupBuilder builder = new CdxmlGroupBuilder(this.builderContext);
		builder.toggleAddAllBondsBetweenAtoms();
		this.builderStack.push(builder);
	}

	@Override
	public void enterBracketedObjectIds(final CdxmlParser.BracketedObjectIdsContext ctx) {
		List<String> ids = this.valueParser.parseStringList(ctx.value().QUOTED());
		this.builderStack.apply(CdxmlGroupBuilder.class, builder -> ids.forEach(builder::addAtomReferenceId));
	}

	@Override
	public void enterBracketAttachment(final CdxmlParser.BracketAttachmentContext ctx) {
		this.builderStack.apply(CdxmlGroupBuilder.class, b -> b.addGroupBracketInfo(new GroupBracketInfo()));
	}

	@Override
	public void enterGraphicId(final CdxmlParser.GraphicIdContext ctx) {
		this.valueParser.parseInt(ctx.value().QUOTED()).ifPresent(id ->
			this.builderStack.peek(CdxmlGroupBuilder.class)
				.flatMap(CdxmlGroupBuilder::getLastGroupBracketInfo)
				.ifPresent(gbi -> gbi.setBracketId(id.toString()))
		);
	}

	@Override
	public void enterBondId(final CdxmlParser.BondIdContext ctx) {
		this.valueParser.parseInt(ctx.value().QUOTED()).ifPresent(id -> {
			this.builderStack.peek(CdxmlGroupBuilder.class)
				.flatMap(CdxmlGroupBuilder::getLastGroupBracketInfo)
				.ifPresent(gbi -> gbi.addCrossingBondId(id.toString()));
		});
	}

	@Override
	public void exitBracketedGroup(final CdxmlParser.BracketedGroupContext ctx) {
		CdxmlGroupBuilder groupBuilder = (CdxmlGroupBuilder) this.builderStack.pop(CdxmlGroupBuilder.class);

		this.builderStack.peek(CdxmlGroupBuilder.class).ifPresentOrElse(
				parentGroupBuilder -> parentGroupBuilder.addChild(groupBuilder),
				() -> groupBuilderManager.addGroupBuilder(groupBuilder));
	}

	@Override
	public void enterChemicalproperty(final CdxmlParser.ChemicalpropertyContext ctx) {
		chemicalProperties.addLast(new CdxmlChemicalProperty(documentBuilder, builderContext));
	}

	@Override
	public void enterChemicalPropertyDisplayId(final CdxmlParser.ChemicalPropertyDisplayIdContext ctx) {
		chemicalProperties.getLast().setDisplayId(valueParser.strictParseString(ctx.value().QUOTED()));
	}

	@Override
	public void enterChemicalPropertyName(final CdxmlParser.ChemicalPropertyNameContext ctx) {
		chemicalProperties.getLast().setName(valueParser.strictParseString(ctx.value().QUOTED()));
	}

	@Override
	public void enterChemicalPropertyType(final CdxmlParser.ChemicalPropertyTypeContext ctx) {
		chemicalProperties.getLast().setType(valueParser.strictParseString(ctx.value().QUOTED()));
	}

	@Override
	public void enterChemicalPropertyBasisObjects(final CdxmlParser.ChemicalPropertyBasisObjectsContext ctx) {
		List<String> refIdList = valueParser.parseStringList(ctx.value().QUOTED());
		chemicalProperties.getLast().setBasisObjectIds(refIdList);
	}
}
