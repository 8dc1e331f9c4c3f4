/*
 * Builds a ChemicalDocument from a CDXML parse tree by reacting to parser callbacks. Each
 * element's enter callback pushes a builder onto a ModelBuilderStack. Attribute callbacks parse
 * their quoted value and pass it to the matching builder on the stack. The exit callback pops the
 * builder, gives it a generated reference id when the file supplied none, and hands it to the
 * document builder or to an enclosing builder. Some state is kept beside the stack: the open
 * abbreviation, the current link node, the open bond's type converter, the arrow tail alignment,
 * and the collected attachment nodes and chemical properties; exitCdxml passes z-order, group,
 * Markush and chemical-property data to the document builder, and exitS runs the build.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.generative.grammars.CdxmlParser;
import com.beldetia.noam.generative.grammars.CdxmlParserBaseListener;
import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.ImportFlavor;
import com.beldetia.noam.importers.cambridgesoft.AbstractFormatSpecifics;
import com.beldetia.noam.importers.exceptions.UnparsableInputException;
import com.beldetia.noam.model.AtomList;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.EnhancedStereoType;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.atomquery.AtomQueries;
import com.beldetia.noam.model.atomquery.ReactionStereoType;
import com.beldetia.noam.model.bondquery.ReactingCenterType;
import com.beldetia.noam.model.bondquery.Topology;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.RsVisibility;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.ArrowEndingStyle;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.LineStyle;
import com.beldetia.noam.model.utility.GeomUtilities;
import com.beldetia.noam.tools.model.builders.customizable.AbstractGraphicalBuilder;
import com.beldetia.noam.tools.model.builders.customizable.AbstractReferenceableBuilder;
import com.beldetia.noam.tools.model.builders.customizable.ArrowBuilder;
import com.beldetia.noam.tools.model.builders.customizable.AtomBuilder;
import com.beldetia.noam.tools.model.builders.customizable.BondBuilder;
import com.beldetia.noam.tools.model.builders.customizable.ConverterFactory;
import com.beldetia.noam.tools.model.builders.customizable.EllipseBuilder;
import com.beldetia.noam.tools.model.builders.customizable.ImageBuilder;
import com.beldetia.noam.tools.model.builders.customizable.LinkNodeBuilder;
import com.beldetia.noam.tools.model.builders.customizable.MoleculeBuilder;
import com.beldetia.noam.tools.model.builders.customizable.PointBuilder;
import com.beldetia.noam.tools.model.builders.customizable.PostProcessor;
import com.beldetia.noam.tools.model.builders.customizable.ReactionBuilder;
import com.beldetia.noam.tools.model.builders.customizable.RectangleBuilder;
import com.beldetia.noam.tools.model.builders.customizable.ReferenceableBuilder;
import com.beldetia.noam.tools.model.builders.customizable.SectionBuilder;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.AliasConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.AtomListConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.AtomQueryConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.ChargeConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.EnhancedStereoConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.ImplicitHydrogenConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.IsotopeConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.RGroupAttachmentOrderConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.RGroupReferenceConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.RadicalCenterConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.bond.BondConfigurator;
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
import java.util.function.Supplier;

import org.antlr.v4.runtime.tree.TerminalNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relies on the ANTLR walk order: an element's attribute callbacks fire between its enter and exit
 * callbacks, so the builder pushed on enter is the one those callbacks reach and the one popped on
 * exit.
 */
class CdxmlModelBuildListener extends CdxmlParserBaseListener {

  private static final Logger LOGGER = LoggerFactory.getLogger(CdxmlModelBuildListener.class);


  /**
   * Thickness added for the "Bold" style, both from rectangle and oval type lists and from a
   * line's lineType attribute.
   */
  private static final double BOLD_LINE_STYLE_THICKNESS = 2.0;

  /**
   * Divisor that turns a CDXML corner radius into the rectangle's arc width and height; a radius
   * of 521.7575 gives 0.5 for both.
   */
  private static final double ROUNDEDNESS_VALUE = 1043.515;

  /**
   * Collects every finished top-level builder plus post-processors, font and color defaults; exitS
   * asks it to build the document.
   */
  private final CdxmlDocumentBuilder documentBuilder;

  private final ModelBuilderStack builderStack;

  private final CdxmlValueParser valueParser;

  /**
   * Supplies reference ids for builders whose element carried no id attribute, with separate
   * series for atoms, bonds, molecules and everything else.
   */
  private final CentralIdGenerator idGenerator;

  private final CdxmlBuilderContext builderContext;

  private final ConverterFactory converterFactory;

  /**
   * Gathers z attribute values keyed by reference id while parsing; it is added to the document
   * builder only in exitCdxml.
   */
  private final ZIndexCustomizer zIndexCustomizer;

  /**
   * Tail alignment from the arrow's tail attribute; reset in every enterArrow and applied only in
   * exitArrow, after the head attributes have been read.
   */
  private ArrowEndingStyle.Alignment arrowTailAlignment;

  /**
   * Converter for the open bond only: created in enterBond, fed by order and display attributes,
   * consumed and set to null in exitBond. The order and display callbacks therefore need an open
   * bond.
   */
  private CdxmlBondTypeConverter bondTypeConverter;

  /**
   * Receives abbreviation supports and bracketed or abbreviation group builders during parsing and
   * turns them into builders in exitCdxml.
   */
  private final GroupBuilderManager groupBuilderManager;

  /**
   * Abbreviation whose fragment is currently open, null outside any group node. Many callbacks
   * branch on it to send atoms, bonds, labels and ordering into the abbreviation rather than into
   * the plain molecule.
   */
  private AbbreviationSupport abbreviationSupport;

  /**
   * The abbreviations whose fragment holds the open one, innermost first.
   */
  private final Deque<AbbreviationSupport> enclosingAbbreviationSupports = new LinkedList<>();

  /**
   * Attachment nodes from closed nodes, each stamped with its atom's location; read when a
   * top-level fragment closes to resolve multi-attachment and variable-attachment bonds.
   */
  private final List<AttachmentNode> attachmentNodes = new ArrayList<>();

  /**
   * Chemical properties in document order; their attribute callbacks always fill the last one, and
   * all are processed in exitCdxml.
   */
  private final Deque<CdxmlChemicalProperty> chemicalProperties = new LinkedList<>();

  /**
   * Maps a text box reference id to the object tag value read inside that text box; handed to
   * every chemical property in exitCdxml.
   */
  private final Map<String, String> queryOperatorMap = new HashMap<>();

  /**
   * Link-node data for the node being parsed; exitN replaces it with a fresh builder at its end,
   * so link counts read for one node start over for the next node that reaches that point.
   */
  private LinkNodeBuilder linkNodeBuilder;

  /**
   * Tracks Markush R-definitions, their alternatives and R-logic; several callbacks let it claim
   * ids and text before normal handling.
   */
  private final MarkushBuilderManager markushBuilderManager;


  CdxmlModelBuildListener(ChemicalDocument document, DocumentImporterContext context) {
    // Every helper below is created with this same context, which wraps the target document and
    // the importer context.
    builderContext = new CdxmlBuilderContext(document, context);
    converterFactory = builderContext.getConverterFactory();
    documentBuilder = new CdxmlDocumentBuilder(builderContext);
    builderStack = new ModelBuilderStack();
    valueParser = new CdxmlValueParser(builderContext.getPointFactory());
    zIndexCustomizer = new ZIndexCustomizer(builderContext);
    idGenerator = new CentralIdGenerator();
    groupBuilderManager = new GroupBuilderManager(documentBuilder, builderContext);
    linkNodeBuilder = new LinkNodeBuilder(builderContext);
    markushBuilderManager = new MarkushBuilderManager(documentBuilder, builderContext);

    // Only the styled-with-defaults flavor writes display defaults into the document, and it does
    // so before any attribute callback can set display properties.
    if (context.getImportFlavor() == ImportFlavor.STYLED_DOCUMENT_WITH_DEFAULTS) {
      builderContext.getDisplayDefaults().setDefaults(document);
    }
  }

  @Override
  public void exitCdxml(CdxmlParser.CdxmlContext ctx) {
    // Added only here, after all z attributes in the document have been recorded against reference
    // ids.
    documentBuilder.add(zIndexCustomizer);
    groupBuilderManager.setBuilders();
    markushBuilderManager.setBuilders();
    // Runs after group and Markush builders are set, and uses the operator map filled from object
    // tag values during the walk.
    chemicalProperties
        .forEach(cdxmlChemicalProperty -> cdxmlChemicalProperty.process(queryOperatorMap));
  }

  @Override
  public void enterRadical(CdxmlParser.RadicalContext ctx) {
    String radical = valueParser.strictParseString(ctx.value().QUOTED());
    builderStack.apply(
        AtomBuilder.class, x -> x.addConfigurator(new RadicalCenterConfigurator(builderContext, radical))
    );
  }

  @Override
  public void enterS(CdxmlParser.SContext ctx) {
    LOGGER.trace("Parsing cdxml started.");
    // ANTLR stores a recognition error on the context when the token stream could not be matched;
    // it is turned into UnparsableInputException so no document is built from a partial tree.
    if (null != ctx.exception) {
      throw new UnparsableInputException("No rule-execution-chain satisfies token-stream.",
          ctx.exception);
    }
  }

  @Override
  public void exitS(CdxmlParser.SContext ctx) {
    documentBuilder.build();
  }

  @Override
  public void enterT(CdxmlParser.TContext ctx) {
    CdxmlTextBoxBuilder textBoxBuilder = new CdxmlTextBoxBuilder(builderContext);
    // The auto-resize configurator is attached at creation, so every text box gets it whatever
    // attributes follow.
    textBoxBuilder.addConfigurator(new AutoResizeConfigurator());
    builderStack.push(textBoxBuilder);
  }

  @Override
  public void exitT(CdxmlParser.TContext ctx) {
    // Text boxes get an id before any routing below, so the abbreviation, Markush manager, object
    // tag or atom that takes them can refer to it.
    CdxmlTextBoxBuilder textBoxBuilder = builderStack.pop(CdxmlTextBoxBuilder.class);
    addMissingReferenceId(textBoxBuilder);

    // Text inside an abbreviation becomes the abbreviation's label and is placed nowhere else.
    if (abbreviationSupport != null) {
      abbreviationSupport.setTextBoxBuilder(textBoxBuilder);
      return;
    }

    // When no atom builder is on top, the Markush manager may claim the text as an R-definition
    // name; if it does, nothing else happens to the text.
    if (builderStack.peek(AtomBuilder.class).isEmpty()) {
      if (markushBuilderManager.setRDefName(textBoxBuilder)) {
        return;
      }
    }

    // The text becomes a standalone graphic only if no object tag and no atom took it and no
    // Markush definition is open. The boolean &= operator does not short-circuit, so both update
    // methods run even when the first one returns false.
    boolean graphicalTextboxToBeAdded = true;
    graphicalTextboxToBeAdded &= updateObjectTagBuilder(textBoxBuilder);
    graphicalTextboxToBeAdded &= updateCdxmlAtomBuilder(textBoxBuilder);
    graphicalTextboxToBeAdded &= !markushBuilderManager.isOngoing();

    if (graphicalTextboxToBeAdded) {
      documentBuilder.add(textBoxBuilder);
    }
  }

  /**
   * Returns true when no CdxmlAtomBuilder took the text, meaning the text is not an atom label.
   * Otherwise the label is resolved by priority: a query-atom symbol overrides the element; else
   * an atom list sets element LIST plus the list configurator; else an R atom gets an R-group
   * reference to the text; else the text becomes an alias whose formatted sections are kept for
   * display. Both converters run on every label before the choice.
   */
  private boolean updateCdxmlAtomBuilder(CdxmlTextBoxBuilder textBoxBuilder) {
    return !builderStack.apply(CdxmlAtomBuilder.class, atomBuilder -> {
      String content = textBoxBuilder.getTextualContent();
      ConverterFactory cf = builderContext.getConverterFactory();
      Optional<Element> queryAtomOpt = cf.getQueryAtomConverter().convert(content);
      Optional<AtomList> atomListOpt = cf.getAtomListConverter().convert(content);

      if (queryAtomOpt.isPresent()) {
        atomBuilder.overrideElement(queryAtomOpt.get());
      } else if (atomListOpt.isPresent()) {
        atomBuilder.overrideElement(ElementEnum.LIST);
        atomBuilder.addConfigurator(new AtomListConfigurator(atomListOpt.get()));
      } else if (atomBuilder.isRAtom()) {
        atomBuilder.addConfigurator(new RGroupReferenceConfigurator(textBoxBuilder.getTextualContent()));
      } else {
        atomBuilder.addConfigurator(new AliasConfigurator(content));
        atomBuilder.addCustomizer(new FormattedAtomLabelCustomizer(textBoxBuilder.getSections()));
      }
    });
  }

  /**
   * Returns true when no ObjectTagBuilder took the text; when one does, the tag receives the text
   * and its location.
   */
  private boolean updateObjectTagBuilder(CdxmlTextBoxBuilder textBoxBuilder) {
    return !builderStack.apply(ObjectTagBuilder.class, objectTagBuilder -> {
      objectTagBuilder.addContent(textBoxBuilder.getTextualContent());
      objectTagBuilder.setContentLocation(textBoxBuilder.getLocation());
    });
  }

  @Override
  public void enterObjectTag(CdxmlParser.ObjectTagContext ctx) {
    builderStack.push(new ObjectTagBuilder());
  }

  @Override
  public void exitObjectTag(CdxmlParser.ObjectTagContext ctx) {
    ObjectTagBuilder objectTagBuilder = builderStack.pop(ObjectTagBuilder.class);
    // Without a positioning offset no customizer is added. With one, a stereo-label tag uses it as
    // the stereo label location on both the atom and the bond builder reached; any other tag uses
    // it to place atom numbering.
    objectTagBuilder.getPositioningOffsetBuilder().ifPresent(positioningOffsetBuilder -> {
      if (objectTagBuilder.isStereoLabelProperty()) {
        Point location = positioningOffsetBuilder.build();
        builderStack.apply(AtomBuilder.class, builder -> {
          var customizer = new AtomStereoSettingsCustomizer();
          customizer.setLocation(location);
          builder.addCustomizer(customizer);
        });
        builderStack.apply(BondBuilder.class, builder -> {
          var customizer = new BondStereoSettingsCustomizer();
          customizer.setLocation(location);
          builder.addCustomizer(customizer);
        });
      } else {
        builderStack.apply(AtomBuilder.class,
            atomBuilder -> atomBuilder.addCustomizer(new AtomNumberingLocationCustomizer(positioningOffsetBuilder)));
      }
    });
    // The built tag is kept only when a bracket builder is reached; otherwise it goes nowhere.
    builderStack.apply(CdxmlBracketBuilder.class,
        builder -> builder.addObjectTag(objectTagBuilder.build()));
  }

  @Override
  public void enterObjectTagName(CdxmlParser.ObjectTagNameContext ctx) {
    String name = valueParser.strictParseString(ctx.value().QUOTED());
    builderStack.apply(ObjectTagBuilder.class, builder -> builder.setName(name));
  }

  @Override
  public void enterObjectTagValue(CdxmlParser.ObjectTagValueContext ctx) {
    builderStack.apply(ObjectTagBuilder.class, builder -> builder.setValue(valueParser.parseString(ctx.value().QUOTED())));
    // Besides setting the tag value, records that value under the id of the text box found on the
    // stack. If that text box has no id yet, map turns the null into an empty Optional and nothing
    // is recorded.
    builderStack.findFirst(CdxmlTextBoxBuilder.class)
        .map(AbstractReferenceableBuilder::getReferenceId)
        .ifPresent(
            textBoxId -> queryOperatorMap.put(textBoxId, valueParser.parseString(ctx.value().QUOTED()))
        );
  }

  @Override
  public void enterNodeType(CdxmlParser.NodeTypeContext ctx) {
    String type = valueParser.strictParseString(ctx.value().QUOTED());
    if ("Fragment".equals(type)) {
      // A group node inside an abbreviation's fragment opens a nested abbreviation.
      if (abbreviationSupport != null) {
        enclosingAbbreviationSupports.push(abbreviationSupport);
      }
      // The new abbreviation is registered with the group manager as soon as the node type is
      // read; its group builder is registered separately when the node closes in exitN.
      abbreviationSupport = new AbbreviationSupport(builderContext);
      groupBuilderManager.addAbbreviationSupport(abbreviationSupport);
      // The enclosing MoleculeBuilder lies below the node's atom builder (and, when nested, below
      // the enclosing group nodes). orElseThrow fails if no molecule is there.
      abbreviationSupport.setMoleculeBuilder(builderStack.findFirst(MoleculeBuilder.class).orElseThrow());
    } else if ("ExternalConnectionPoint".equals(type)) {
      // An external connection point inside an abbreviation becomes an auxiliary atom of it;
      // outside one, it only marks its own atom as an attachment point.
      if (abbreviationSupport != null) {
        builderStack.apply(AtomBuilder.class, builder -> abbreviationSupport.addAuxAtomBuilder(builder));
      } else {
        builderStack.apply(CdxmlAtomBuilder.class, CdxmlAtomBuilder::setAttachmentPoint);
      }
    } else if ("LinkNode".equals(type)) {
      // The link node builder keeps this atom builder; exitN adds the link node to the molecule
      // when the node closes.
      builderStack.apply(AtomBuilder.class,
          builder -> linkNodeBuilder.setLinkNode(builder));
    }
    // Every node type, recognised above or not, is also stored on the atom builder.
    builderStack.apply(CdxmlAtomBuilder.class,
        atombuilder -> atombuilder.setAttachmentNodeType(type));
  }

  @Override
  public void enterCdxmlFragment(CdxmlParser.CdxmlFragmentContext ctx) {
    // Inside an abbreviation the fragment belongs to the group node, so no molecule is pushed.
    // exitCdxmlFragment tests the same field, which keeps pushes and pops paired: exitN restores
    // the enclosing abbreviation, null at top level, only when the group node closes, after its
    // fragment has closed.
    if (abbreviationSupport != null) {
      builderStack.apply(AtomBuilder.class, abbreviationSupport::setGroupNodeBuilder);
    } else {
      builderStack.push(new MoleculeBuilder(builderContext));
    }
  }

  @Override
  public void enterSection(CdxmlParser.SectionContext ctx) {
    CdxmlSectionBuilder sectionBuilder = new CdxmlSectionBuilder(builderContext);
    // A section without text gets empty content rather than null.
    String content =
        null == ctx.TEXT() ? "" : valueParser.strictParseString(ctx.TEXT());
    sectionBuilder.setContent(content);
    builderStack.push(sectionBuilder);
  }

  @Override
  public void exitSection(CdxmlParser.SectionContext ctx) {
    // A finished section is attached to the text box beneath it and never reaches the document
    // builder by itself.
    SectionBuilder sectionBuilder = builderStack.pop(SectionBuilder.class);
    builderStack.apply(CdxmlTextBoxBuilder.class,
        textBoxBuilder -> textBoxBuilder.addSectionBuilder(sectionBuilder));
  }

  @Override
  public void enterCharge(CdxmlParser.ChargeContext ctx) {
    // Charges that do not parse as integers are ignored, leaving the atom's charge untouched.
    valueParser.parseInt(ctx.value().QUOTED())
        .ifPresent(charge -> {
          builderStack
              .apply(AtomBuilder.class, x -> x.addConfigurator(new ChargeConfigurator(charge)));
        });
  }

  @Override
  public void exitCdxmlFragment(CdxmlParser.CdxmlFragmentContext ctx) {
    // Only a top-level fragment owns a molecule builder on the stack; see enterCdxmlFragment for
    // why the test matches there.
    if (abbreviationSupport == null) {
      MoleculeBuilder moleculeBuilder = builderStack.pop(MoleculeBuilder.class);
      addMissingReferenceId(moleculeBuilder);

      // Multi-attachment bonds are resolved before variable-attachment bonds, and both before the
      // molecule goes to the document builder.
      handleComplexCoordinateBonds(moleculeBuilder);
      handlePositionVariationBonds(moleculeBuilder);
      documentBuilder.add(moleculeBuilder);
    }
  }

  private void handlePositionVariationBonds(MoleculeBuilder moleculeBuilder) {
    List<VariableAttachment> variableAttachments = getAttachmentNodes(VariableAttachment.class);
    new VariableAttachmentManager(moleculeBuilder, variableAttachments).handleBondBuilders();
  }

  private void handleComplexCoordinateBonds(MoleculeBuilder moleculeBuilder) {
    List<MultiAttachment> multiAttachments = getAttachmentNodes(MultiAttachment.class);
    new MultiAttachmentManager(moleculeBuilder, multiAttachments).handleBondBuilders();
  }

  private <T extends AttachmentNode> List<T> getAttachmentNodes(Class<T> attachmentClass) {
    // Selects nodes by runtime type, so the same shared list gives each manager only the
    // attachment kind it handles.
    return attachmentNodes.stream()
            .filter(attachmentClass::isInstance)
            .map(attachmentClass::cast)
            .toList();
  }

  @Override
  public void enterN(CdxmlParser.NContext ctx) {
    CdxmlAtomBuilder atomBuilder = new CdxmlAtomBuilder(builderContext);
    atomBuilder.setDTForHydrogenIsotopes(true);
    builderStack.push(atomBuilder);
  }

  @Override
  public void exitN(CdxmlParser.NContext ctx) {
    // The id is assigned before anything else, because attachments, abbreviation membership and
    // the explicit hydrogen bond below all use it.
    CdxmlAtomBuilder atomBuilder = builderStack.pop(CdxmlAtomBuilder.class);
    addMissingReferenceId(atomBuilder);

    // The attachment node, when the atom builder produces one, takes the location read from the
    // node's p attribute.
    atomBuilder.buildAttachmentNode()
            .ifPresent(attachment -> {
              attachment.setLocation(atomBuilder.getLocation());
              attachmentNodes.add(attachment);
            });

    if (abbreviationSupport != null) {
      // The group node is not added to any molecule and gets no enhanced stereo, ligand order or
      // explicit hydrogen: its reference id becomes the group id and the method returns.
      if (abbreviationSupport.isGroupNodeBuilder(atomBuilder)) {
        abbreviationSupport.updateGroupId(atomBuilder.getReferenceId());
        // Registered when it closes, so a nested group is listed before the group holding it.
        groupBuilderManager.addGroupBuilder(abbreviationSupport.getBuilder());
        // A nested group's node is an atom of the enclosing abbreviation, which is open again.
        abbreviationSupport = enclosingAbbreviationSupports.poll();
        if (abbreviationSupport != null) {
          abbreviationSupport.addAtomReferenceId(atomBuilder);
        }
        return;
      }
      // Any other atom in an abbreviation is recorded as one of its atoms and still goes into the
      // molecule found on the stack.
      abbreviationSupport.addAtomReferenceId(atomBuilder);
    }

    // Enhanced stereo is built only now, after both the type and the group number attributes have
    // been read.
    atomBuilder.buildEnhancedStereo()
        .ifPresent(enhancedStereo -> {
          atomBuilder.addConfigurator(new EnhancedStereoConfigurator(enhancedStereo));
        });

    // The R-group ligand order is a molecule-level setting, so its configurator goes to the
    // molecule builder rather than to the atom.
    atomBuilder.getRGroupLigandOrderConfigurator().ifPresent(configurator -> {
      builderStack.apply(MoleculeBuilder.class, moleculeBuilder ->
              moleculeBuilder.addConfigurator(configurator));
    });

    // A bond type here comes from an HDot or HDash flag; a real hydrogen atom joined by a bond of
    // that type is then created.
    atomBuilder.getBondTypeOfExplicitHydrogenBuilder().ifPresent(
        bondType -> addExplicitHydrogenForTetrahedralConfiguration(atomBuilder, bondType));

    // Inside an abbreviation the group node's atom builder still sits above the molecule builder,
    // so findFirst is used to reach the molecule below it.
    if (abbreviationSupport != null) {
      builderStack.findFirst(MoleculeBuilder.class).ifPresent(moleculeBuilder -> moleculeBuilder.add(atomBuilder));
    } else {
      builderStack.apply(MoleculeBuilder.class, moleculeBuilder -> moleculeBuilder.add(atomBuilder));
    }
    // A link node is added only when a LinkNode node type set one for this atom.
    if (linkNodeBuilder.isLinkNodeSet()) {
      builderStack.apply(MoleculeBuilder.class, builder -> builder.add(linkNodeBuilder));
    }
    linkNodeBuilder = new LinkNodeBuilder(builderContext);
  }

  /**
   * Creates an H atom one transformed bond length from the centre atom and a bond of the given
   * stereo type from centre to H. Both get generated ids before the bond refers to them, and both
   * are routed like other atoms: into the abbreviation's atom list and the molecule below when an
   * abbreviation is open.
   */
  private void addExplicitHydrogenForTetrahedralConfiguration(
      CdxmlAtomBuilder centerAtomBuilder, BondType bondType) {
    AtomBuilder explicitHydrogenBuilder = new AtomBuilder(builderContext);
    explicitHydrogenBuilder.setSymbol("H");
    addMissingReferenceId(explicitHydrogenBuilder);
    explicitHydrogenBuilder.setLocation(translateLocation(centerAtomBuilder.getLocation()));
    if (abbreviationSupport != null) {
      abbreviationSupport.addAtomReferenceId(explicitHydrogenBuilder);
      builderStack.findFirst(MoleculeBuilder.class).ifPresent(moleculeBuilder -> moleculeBuilder.add(explicitHydrogenBuilder));
    } else {
      builderStack.apply(MoleculeBuilder.class, moleculeBuilder -> moleculeBuilder.add(explicitHydrogenBuilder));
    }

    BondBuilder stereoBondBuilder = new BondBuilder(builderContext);
    stereoBondBuilder.setStartAtomReferenceId(centerAtomBuilder.getReferenceId());
    stereoBondBuilder.setEndAtomReferenceId(explicitHydrogenBuilder.getReferenceId());
    stereoBondBuilder.setType(bondType);
    addMissingReferenceId(stereoBondBuilder);
    if (abbreviationSupport != null) {
      builderStack.findFirst(MoleculeBuilder.class).ifPresent(moleculeBuilder -> moleculeBuilder.add(stereoBondBuilder));
    } else {
      builderStack.apply(MoleculeBuilder.class, moleculeBuilder -> moleculeBuilder.add(stereoBondBuilder));
    }
  }

  /**
   * Adds to the point the format-specific transform of the vector (0, bond length); with bond
   * length 30, the vector (0, 30) is transformed and then summed with the point.
   */
  private Point translateLocation(Point point) {
    AbstractFormatSpecifics formatSpecifics =
        (AbstractFormatSpecifics) builderContext.getPointFactory().getFormatSpecifics();
    Point translateVector =
            formatSpecifics.transform(new Point(0, formatSpecifics.getBondLength()));
    return GeomUtilities.sum(point, translateVector);
  }

  /**
   * Ids read from the file are kept; only a builder without one gets a generated id. The series
   * depends on the builder kind, checked in this order: atom, bond, molecule, then the general
   * series for any other builder.
   */
  private <T extends Referenceable> void addMissingReferenceId(
      ReferenceableBuilder<T> referenceableBuilder) {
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
  public void enterId(CdxmlParser.IdContext ctx) {
    // Blank ids are skipped. The Markush manager sees the id first and may take it as an
    // R-definition id, which ends handling.
    String rawRefId = valueParser.parseString(ctx.value().QUOTED());
    if (rawRefId.isBlank()) {
      return;
    }
    if (markushBuilderManager.setRDefinitionId(rawRefId)) {
      return;
    }

    // An id read while peek finds a molecule builder is also offered to the Markush manager as an
    // alternative.
    if (builderStack.peek(MoleculeBuilder.class).isPresent()) {
      markushBuilderManager.addAlternative(rawRefId);
    }

    // The id goes to the top builder only if it has none yet, so an id already set is never
    // replaced.
    builderStack.peek(ReferenceableBuilder.class)
        .filter(rb -> rb.getReferenceId() == null)
        .ifPresent(rb -> rb.setReferenceId(rawRefId)
        );
    // Font table entries take the same attribute as their font id.
    builderStack.apply(FontTableFontBuilder.class,
        fontTableFontBuilder -> fontTableFontBuilder.setId(rawRefId)
    );
  }


  @Override
  public void enterImplicitH(CdxmlParser.ImplicitHContext ctx) {
    // Values that do not parse as integers are ignored.
    valueParser.parseInt(ctx.value().QUOTED())
        .ifPresent(implH -> {
          builderStack.apply(
              AtomBuilder.class, x -> x.addConfigurator(new ImplicitHydrogenConfigurator(implH))
          );
        });
  }

  @Override
  public void enterIsotope(CdxmlParser.IsotopeContext ctx) {
    valueParser.parseInt(ctx.value().QUOTED()).ifPresent(isotope -> {
      builderStack.apply(AtomBuilder.class, x -> x.addConfigurator(new IsotopeConfigurator(isotope)));
    });
  }

  @Override
  public void enterP(CdxmlParser.PContext ctx) {
    // The location goes to whichever atom or text box builder is reached; unparsable locations are
    // skipped.
    Optional<Point> pOpt = valueParser.parseLocation(ctx.value().QUOTED());
    pOpt.ifPresent(location -> {
      builderStack.apply(AtomBuilder.class, builder -> builder.setLocation(location));
      builderStack.apply(CdxmlTextBoxBuilder.class, builder -> builder.setLocation(location));
    });
  }

  @Override
  public void enterSymbol(CdxmlParser.SymbolContext ctx) {
    builderStack.push(new SymbolBuilder<>(builderContext));
  }

  @Override
  public void exitSymbol(CdxmlParser.SymbolContext ctx) {
    SymbolBuilder symbolBuilder = builderStack.pop(SymbolBuilder.class);
    addMissingReferenceId(symbolBuilder);
    // The plus-sign translation runs before the symbol reaches the document builder.
    symbolBuilder.translatePlusSign();

    documentBuilder.add(symbolBuilder);
  }

  @Override
  public void enterSymbolType(CdxmlParser.SymbolTypeContext ctx) {
    String type = valueParser.parseString(ctx.value().QUOTED());
    // A blank symbol type is skipped, leaving the builder's type unset by this attribute.
    if (!type.isBlank()) {
      builderStack.apply(SymbolBuilder.class, symbolBuilder -> symbolBuilder.setType(type));

    }
  }

  @Override
  public void enterElement(CdxmlParser.ElementContext ctx) {
    // The CDXML element attribute is an atomic number; non-integer values are ignored.
    valueParser.parseInt(ctx.value().QUOTED())
        .ifPresent(
            atomicNumber -> {
              builderStack.apply(AtomBuilder.class, atomBuilder -> atomBuilder.setAtomicNumber(atomicNumber));
            }
        );
  }

  @Override
  public void enterAttachments(CdxmlParser.AttachmentsContext ctx) {
    // The attachment ids are collected on the atom builder for use when it builds its attachment
    // node.
    builderStack.apply(CdxmlAtomBuilder.class,
        builder -> builder.addAttachmentAttachments(
            valueParser.parseStringList(ctx.value().QUOTED())
        )
    );
  }

  @Override
  public void enterEmbeddedObject(CdxmlParser.EmbeddedObjectContext ctx) {
    builderStack.push(new ImageBuilder(builderContext));
  }

  @Override
  public void exitEmbeddedObject(CdxmlParser.EmbeddedObjectContext ctx) {
    ImageBuilder imageBuilder = builderStack.pop(ImageBuilder.class);
    addMissingReferenceId(imageBuilder);
    documentBuilder.add(imageBuilder);
  }

  @Override
  public void enterBond(CdxmlParser.BondContext ctx) {
    builderStack.push(new BondBuilder(builderContext));
    // A new converter per bond discards the order and display values of the previous bond.
    bondTypeConverter = new CdxmlBondTypeConverter();
  }

  @Override
  public void exitBond(CdxmlParser.BondContext ctx) {
    BondBuilder bondBuilder = builderStack.pop(BondBuilder.class);
    addMissingReferenceId(bondBuilder);

    // The bond type is derived only here, after all order and display attributes of the bond have
    // been read.
    bondBuilder.setType(bondTypeConverter.convert());
    bondTypeConverter = null;

    // Inside an abbreviation the bond goes both into the molecule found below the group node and
    // into the abbreviation's bond list.
    if (abbreviationSupport == null) {
      builderStack.apply(MoleculeBuilder.class, moleculeBuilder -> moleculeBuilder.add(bondBuilder));
    } else {
      builderStack.findFirst(MoleculeBuilder.class).ifPresent(moleculeBuilder -> moleculeBuilder.add(bondBuilder));
      abbreviationSupport.addBondBuilder(bondBuilder);
    }
  }

  @Override
  public void enterB(CdxmlParser.BContext ctx) {
    String startAtomRefIdSuffix = valueParser.parseString(ctx.value().QUOTED());

    // A blank start id is skipped, so the bond keeps whatever start id it had.
    if (!startAtomRefIdSuffix.isBlank()) {
      builderStack.apply(
          BondBuilder.class,
          bondBuilder -> bondBuilder.setStartAtomReferenceId(startAtomRefIdSuffix)
      );
    }
  }

  @Override
  public void enterE(CdxmlParser.EContext ctx) {
    String endAtomRefIdSuffix = valueParser.parseString(ctx.value().QUOTED());

    // A blank end id is skipped in the same way as a blank start id.
    if (!endAtomRefIdSuffix.isBlank()) {
      builderStack.apply(
          BondBuilder.class,
          bondBuilder -> bondBuilder.setEndAtomReferenceId(endAtomRefIdSuffix)
      );
    }
  }

  @Override
  public void enterOrder(CdxmlParser.OrderContext ctx) {
    String value = valueParser.parseString(ctx.value().QUOTED());
    if (!value.isBlank()) {
      // Depends on the converter created by enterBond; outside an open bond it is null.
      bondTypeConverter.setOrder(value);
    }
  }

  @Override
  public void enterDisplay(CdxmlParser.DisplayContext ctx) {
    String value = valueParser.parseString(ctx.value().QUOTED());
    if (!value.isBlank()) {
      // The same display value feeds both the bond type conversion and a style customizer.
      bondTypeConverter.setDisplay(value);
      builderStack.apply(BondBuilder.class, bondBuilder -> bondBuilder.addCustomizer(new BondStyleCustomizer(builderContext, value)));
    }
  }

  @Override
  public void enterStep(CdxmlParser.StepContext ctx) {
    builderStack.push(new ReactionBuilder(builderContext));
  }

  @Override
  public void exitStep(CdxmlParser.StepContext ctx) {
    ReactionBuilder builder = builderStack.pop(ReactionBuilder.class);
    // Reactions are added to the document builder without a generated id.
    documentBuilder.add(builder);
  }

  @Override
  public void enterReactants(CdxmlParser.ReactantsContext ctx) {
    ReactionBuilder reactionBuilder = builderStack.peek(ReactionBuilder.class)
        .orElseThrow(() -> new IllegalStateException("No reaction for reactant"));
    TerminalNode value = ctx.value().QUOTED();
    // CDXML lists reactant ids as integers; each is stored in its toString form, so 12 becomes
    // "12".
    valueParser.parseIntList(value).forEach(id -> reactionBuilder.addReactant(id.toString()));
  }

  @Override
  public void enterReactingCenter(CdxmlParser.ReactingCenterContext ctx) {
    // The value is parsed when the bond builder runs this configurator, not when the attribute is
    // read; the lambda captures the parse context for that.
    builderStack.apply(BondBuilder.class,
        builder -> builder.addConfigurator((BondConfigurator) bondLike -> {
          String rawValue = valueParser.parseString(ctx.value().QUOTED());
          ReactingCenterType reactingCenter =
              new CdxmlReactingCenterTypeConverter().convert(rawValue);
          bondLike.getQueries().setReactingCenterType(reactingCenter);
        }));
  }

  @Override
  public void enterReactionStepArrows(CdxmlParser.ReactionStepArrowsContext ctx) {
    ReactionBuilder reactionBuilder = builderStack.peek(ReactionBuilder.class)
        .orElseThrow(() -> new IllegalStateException("No reaction for reaction arrow"));
    // One post-processor per arrow id, added to the document builder; each looks the arrow and the
    // reaction up by id when it runs.
    List<Integer> arrowIds = valueParser.parseIntList(ctx.value().QUOTED());
    arrowIds.forEach(arrowId -> {
      PostProcessor pp = createReactionArrowPostProcessor(arrowId.toString(),
          reactionBuilder::getReferenceId);
      documentBuilder.addPostProcessor(pp);
    });
  }

  private PostProcessor createReactionArrowPostProcessor(String arrowId,
      Supplier<String> referee) {
    // The reaction id is read through the supplier when the post-processor runs, so an id set on
    // the reaction builder after this attribute is still used. A found arrow becomes the
    // reaction's display arrow and is removed from the graphical elements; a missing arrow only
    // logs a warning.
    return builderContext -> {
      Optional<Arrow> arrowOpt = builderContext.getElementOptionally(arrowId, Arrow.class);
      if (arrowOpt.isPresent()) {
        var reaction = builderContext.getElement(referee.get(), Reaction.class);
        var arrow = arrowOpt.get();
        var document = builderContext.getDocument();
        document.getCustomDisplayProperties().setReactionArrow(reaction, arrow);
        document.removeGraphicalElement(arrow);
      } else {
        LOGGER.warn("No arrow instance found for reaction, ignoring it.");
      }
    };
  }

  @Override
  public void enterRectangle(CdxmlParser.RectangleContext ctx) {
    RectangleBuilder builder = new RectangleBuilder(builderContext);
    // The color configurator is attached at creation, so later color, fill and type attributes can
    // find it on the builder.
    builder.addConfigurator(new CdxmlColorConfigurator(builderContext));
    builderStack.push(builder);
  }

  @Override
  public void exitRectangle(CdxmlParser.RectangleContext ctx) {
    RectangleBuilder rectangleBuilder = builderStack.pop(RectangleBuilder.class);
    addMissingReferenceId(rectangleBuilder);
    documentBuilder.add(rectangleBuilder);
  }

  @Override
  public void enterRectangleType(CdxmlParser.RectangleTypeContext ctx) {
    List<String> types = valueParser.parseStringList(ctx.value().QUOTED());
    // Filled, Dashed and Bold are handled in common with ovals; RoundEdge is specific to
    // rectangles.
    parseCommonTypeStrings(types);
    // RoundEdge sets a fixed arc value for width and height; a cornerRadius attribute sets the
    // same two values from the file.
    if (types.contains("RoundEdge")) {
      builderStack.apply(RectangleBuilder.class, builder -> {
        double modelValue = 0.5749797559210935;
        builder.setArcHeight(modelValue);
        builder.setArcWidth(modelValue);
      });
    }
  }

  /**
   * Several flags may appear together. Filled takes effect only if a CdxmlColorConfigurator is
   * already on the builder found; Bold adds both a solid line style and thickness 2.0.
   */
  private void parseCommonTypeStrings(List<String> types) {
    if (types.contains("Filled")) {
      builderStack.findFirst(AbstractGraphicalBuilder.class)
          .flatMap(builder -> builder.getConfigurator(CdxmlColorConfigurator.class))
          .ifPresent(c -> ((CdxmlColorConfigurator) c).setFilled());
    }
    if (types.contains("Dashed")) {
      builderStack.apply(AbstractGraphicalBuilder.class,
          graphicalBuilder -> graphicalBuilder.addConfigurator(
              new LineStyleConfigurator(LineStyle.DASHED)));
    }

    if (types.contains("Bold")) {
      builderStack.apply(AbstractGraphicalBuilder.class,
          graphicalBuilder -> graphicalBuilder.addConfigurator(
              new LineStyleConfigurator(LineStyle.SOLID)));
      builderStack.apply(AbstractGraphicalBuilder.class,
          graphicalBuilder -> graphicalBuilder.addConfigurator(
              new LineThicknessConfigurator(BOLD_LINE_STYLE_THICKNESS)));
    }
  }

  @Override
  public void enterPng(CdxmlParser.PngContext ctx) {
    // Each image format attribute shares createDataURL and differs only in the format name passed
    // to the encoder.
    createDataURL(ctx.value().QUOTED(), "PNG");
  }

  @Override
  public void enterJpeg(CdxmlParser.JpegContext ctx) {
    createDataURL(ctx.value().QUOTED(), "JPEG");
  }

  @Override
  public void enterGenericNickname(CdxmlParser.GenericNicknameContext ctx) {
    builderStack.apply(CdxmlAtomBuilder.class, builder -> {
      // The generic nickname becomes the atom's symbol.
      String value = valueParser.strictParseString(ctx.value().QUOTED());
      builder.setSymbol(value);
    });
  }

  @Override
  public void enterGif(CdxmlParser.GifContext ctx) {
    createDataURL(ctx.value().QUOTED(), "GIF");
  }

  @Override
  public void enterTiff(CdxmlParser.TiffContext ctx) {
    createDataURL(ctx.value().QUOTED(), "TIFF");
  }

  @Override
  public void enterTopology(CdxmlParser.TopologyContext ctx) {
    // As with the reacting center, the topology value is parsed only when the bond builder runs
    // this configurator.
    builderStack.apply(BondBuilder.class,
        builder -> builder.addConfigurator((BondConfigurator) bondLike -> {
          String rawValue = valueParser.parseString(ctx.value().QUOTED());
          Topology topology = new CdxmlTopologyConverter().convert(rawValue);
          bondLike.getQueries().setTopology(topology);
        }));
  }

  @Override
  public void enterBmp(CdxmlParser.BmpContext ctx) {
    createDataURL(ctx.value().QUOTED(), "BMP");
  }

  private void createDataURL(TerminalNode node, String format) {
    String content = valueParser.parseString(node);
    // Blank image data is skipped. If encoding fails the image builder is left without base64
    // content and parsing goes on.
    if (content.isBlank()) {
      return;
    }
    builderStack.apply(ImageBuilder.class, builder -> {
      try {
        builder.setBase64(new ImageDataEncoder().encode(content, format));
      } catch (ImageDataEncodingException e) {
        LOGGER.warn("Image encoding problem. No base64 content added to ImageBuilder", e);
      }
    });
  }

  @Override
  public void enterProducts(CdxmlParser.ProductsContext ctx) {
    ReactionBuilder reactionBuilder = builderStack.peek(ReactionBuilder.class)
        .orElseThrow(() -> new IllegalStateException("No reaction for product"));
    TerminalNode value = ctx.value().QUOTED();
    // Product ids are stored in the same toString form as reactant ids.
    valueParser.parseIntList(value).forEach(id -> reactionBuilder.addProduct(id.toString()));
  }

  @Override
  public void enterAgents(CdxmlParser.AgentsContext ctx) {
    ReactionBuilder reactionBuilder = builderStack.peek(ReactionBuilder.class)
        .orElseThrow(() -> new IllegalStateException("No reaction for agent"));
    TerminalNode value = ctx.value().QUOTED();
    // Agent ids are stored in the same toString form as reactant ids.
    valueParser.parseIntList(value).forEach(id -> reactionBuilder.addAgent(id.toString()));
  }

  @Override
  public void enterAltgroup(CdxmlParser.AltgroupContext ctx) {
    // Opens a Markush R-definition that later ids, text and alternatives are routed into until
    // exitAltgroup closes it.
    markushBuilderManager.addRDefinition();
  }

  @Override
  public void exitAltgroup(CdxmlParser.AltgroupContext ctx) {
    markushBuilderManager.closeRDefinition();
  }

  @Override
  public void enterAltGroupId(CdxmlParser.AltGroupIdContext ctx) {
    // Fails when no CdxmlAtomBuilder is reached. The atom becomes an R atom, and the R-definition
    // is registered under the reference id of the molecule builder that applySecondOrFail selects,
    // together with the parsed alt-group id.
    builderStack.applyOrFail(CdxmlAtomBuilder.class, atomBuilder -> {
      TerminalNode value = ctx.value().QUOTED();
      String rDefId = valueParser.parseString(value);
      atomBuilder.setRAtom();

      builderStack.applySecondOrFail(MoleculeBuilder.class,
          mb -> markushBuilderManager.addRDefinition(mb.getReferenceId(), rDefId)
      );
    });
  }

  @Override
  public void enterAnnotationKeyword(CdxmlParser.AnnotationKeywordContext ctx) {
    String key = valueParser.strictParseString(ctx.value().QUOTED());
    // Keys and values are appended to the referenceable builder's extra properties as their
    // attributes are read.
    builderStack.apply(ReferenceableBuilder.class, builder -> builder.appendExtraPropertyKey(key));
  }

  @Override
  public void enterAnnotationContent(CdxmlParser.AnnotationContentContext ctx) {
    String value = valueParser.parseString(ctx.value().QUOTED());
    builderStack.apply(ReferenceableBuilder.class, builder -> builder.appendExtraPropertyValue(value));
  }

  @Override
  public void enterAtomMap(CdxmlParser.AtomMapContext ctx) {
    ReactionBuilder reactionBuilder = builderStack.peek(ReactionBuilder.class)
        .orElseThrow(() -> new IllegalStateException("No reaction for agent"));
    List<Integer> mappingIds = valueParser.parseIntList(ctx.value().QUOTED());
    // Mapping ids are converted to strings and given, with the context storage, to a reaction
    // configurator.
    List<String> atomPairIds = mappingIds.stream()
        .map(Object::toString).toList();
    reactionBuilder.addConfigurator(
        new ReactionAtomMappingConfigurator(builderContext.getStorage(), atomPairIds));
  }

  @Override
  public void enterBracket(CdxmlParser.BracketContext ctx) {
    builderStack.push(new CdxmlBracketBuilder(builderContext));
  }

  @Override
  public void exitBracket(CdxmlParser.BracketContext ctx) {
    CdxmlBracketBuilder bracketBuilder = builderStack.pop(CdxmlBracketBuilder.class);
    // Brackets get their id only on exit, after any object tags have been added to them.
    addMissingReferenceId(bracketBuilder);
    documentBuilder.add(bracketBuilder);
  }

  @Override
  public void enterBracketType(CdxmlParser.BracketTypeContext ctx) {
    String value = valueParser.parseString(ctx.value().QUOTED());
    if (value.isBlank()) {
      return;
    }

    // Type and orientation come from the same raw value through two converters.
    var bracketType = converterFactory.getBracketTypeConverter().convert(value);
    builderStack.apply(CdxmlBracketBuilder.class, bracketBuilder -> bracketBuilder.setType(bracketType));
    var orientation = converterFactory.getBracketOrientationConverter().convert(value);
    builderStack.apply(CdxmlBracketBuilder.class, bracketBuilder -> bracketBuilder.setOrientation(orientation));
  }

  @Override
  public void enterBracketUsage(CdxmlParser.BracketUsageContext ctx) {
    String value = valueParser.parseString(ctx.value().QUOTED());
    builderStack.apply(CdxmlBracketBuilder.class, builder -> builder.setBracketUsage(value));
  }

  @Override
  public void enterPolymerRepeatPattern(CdxmlParser.PolymerRepeatPatternContext ctx) {
    String value = valueParser.parseString(ctx.value().QUOTED());
    builderStack.apply(CdxmlBracketBuilder.class,
        builder -> builder.setPolymerRepeatPattern(value));
  }

  @Override
  public void enterPolymerFlipType(CdxmlParser.PolymerFlipTypeContext ctx) {
    String value = valueParser.parseString(ctx.value().QUOTED());
    builderStack.apply(CdxmlBracketBuilder.class,
        builder -> builder.setPolymerFlipType(value));
  }

  @Override
  public void enterBoundingBox(CdxmlParser.BoundingBoxContext ctx) {
    // Only a two-point value is used: as the bounds of a graphical builder and as the arc's two
    // points. Any other count is ignored.
    List<Point> points = valueParser.parsePoints(ctx.value().QUOTED());
    if (points.size() == 2) {
      builderStack.findFirst(AbstractGraphicalBuilder.class)
          .ifPresent(builder -> builder.setBounds(points.get(0), points.get(1)));
      builderStack.findFirst(CdxmlArcBuilder.class)
          .ifPresent(builder -> builder.setPoints(points.get(0), points.get(1)));
    }
  }

  @Override
  public void enterCornerRadius(CdxmlParser.CornerRadiusContext ctx) {
    valueParser.parseDouble(ctx.value().QUOTED()).ifPresent(
        value -> {
          builderStack.apply(RectangleBuilder.class,
              builder -> {
                // Scales the CDXML radius by ROUNDEDNESS_VALUE; a radius of 1043.515 gives 1.0 for
                // both arc width and height.
                double modelValue = value / ROUNDEDNESS_VALUE;
                builder.setArcHeight(modelValue);
                builder.setArcWidth(modelValue);
              });
        }
    );
  }

  @Override
  public void enterCurve(CdxmlParser.CurveContext ctx) {
    builderStack.push(new CdxmlCurveDelegatingBuilder(builderContext));
  }

  @Override
  public void exitCurve(CdxmlParser.CurveContext ctx) {
    CdxmlCurveDelegatingBuilder curveBuilder = builderStack.pop(CdxmlCurveDelegatingBuilder.class);
    addMissingReferenceId(curveBuilder);
    documentBuilder.add(curveBuilder);
  }

  @Override
  public void enterCurvePoints(CdxmlParser.CurvePointsContext ctx) {
    String curvePoints = valueParser.parseString(ctx.value().QUOTED());
    if (!curvePoints.isBlank()) {
      // Blank curve point strings are skipped.
      builderStack.apply(CdxmlCurveDelegatingBuilder.class,
          cdxmlCurveDelegatingBuilder -> cdxmlCurveDelegatingBuilder.setCurvePoints(curvePoints));
    }
  }

  @Override
  public void enterFillType(CdxmlParser.FillTypeContext ctx) {
    String value = valueParser.parseString(ctx.value().QUOTED());
    // The match ignores case; filling needs a CdxmlColorConfigurator already on the builder.
    if (value.equalsIgnoreCase("solid")) {
      builderStack.apply(AbstractGraphicalBuilder.class, builder -> builder
          .getConfigurator(CdxmlColorConfigurator.class)
          .ifPresent(
              c -> ((CdxmlColorConfigurator) c).setFilled()
          )
      );
    }
  }

  @Override
  public void enterClosed(CdxmlParser.ClosedContext ctx) {
    boolean closed = valueParser.parseYes(ctx.value().QUOTED());
    // Only a yes value closes the curve; any other value leaves it open.
    if (closed) {
      builderStack.apply(CdxmlCurveDelegatingBuilder.class,
          CdxmlCurveDelegatingBuilder::setClosed);
    }
  }

  @Override
  public void enterColortableColor(CdxmlParser.ColortableColorContext ctx) {
    // Color table entries are built from R, G and B attributes and stored in the color manager,
    // not in the document.
    builderStack.push(new ColorBuilder());
  }

  @Override
  public void enterConnectionOrder(CdxmlParser.ConnectionOrderContext ctx) {
    // Connection order is used only inside an abbreviation; elsewhere it is ignored.
    if (abbreviationSupport != null) {
      abbreviationSupport.setConnectionOrder(valueParser.parseStringList(ctx.value().QUOTED()));
    }
  }

  @Override
  public void exitColortableColor(CdxmlParser.ColortableColorContext ctx) {
    ColorBuilder colorBuilder = builderStack.pop(ColorBuilder.class);
    // A color is stored only when the builder yields one.
    colorBuilder.build().ifPresent(color -> builderContext.getColorManager().add(color));
  }

  @Override
  public void enterColorR(CdxmlParser.ColorRContext ctx) {
    valueParser.parseDouble(ctx.value().QUOTED())
        .ifPresent(value -> {
          builderStack.apply(ColorBuilder.class, builder -> {
            builder.setR(value);
          });
        });
  }

  @Override
  public void enterColorG(CdxmlParser.ColorGContext ctx) {
    valueParser.parseDouble(ctx.value().QUOTED())
        .ifPresent(value -> {
          builderStack.apply(ColorBuilder.class, builder -> {
            builder.setG(value);
          });
        });
  }

  @Override
  public void enterColorB(CdxmlParser.ColorBContext ctx) {
    valueParser.parseDouble(ctx.value().QUOTED())
        .ifPresent(value -> {
          builderStack.apply(ColorBuilder.class, builder -> {
            builder.setB(value);
          });
        });
  }

  @Override
  public void enterColor(CdxmlParser.ColorContext ctx) {
    // The raw color string is applied to each builder kind reached. Atom and bond colors are
    // converted lazily through a supplier, when their customizer calls it; the graphical color
    // configurator gets the raw string.
    String colorString = valueParser.parseString(ctx.value().QUOTED());
    builderStack.apply(AtomBuilder.class, builder -> {
      Supplier<Color> supplier =
          () -> builderContext.getConverterFactory().getColorConverter().convert(colorString);
      builder.addCustomizer(new AtomColorCustomizer(supplier));
    });

    builderStack.apply(BondBuilder.class,
        builder ->
        {
          Supplier<Color> supplier = () -> builderContext
              .getConverterFactory().getColorConverter().convert(colorString);
          builder
              .addCustomizer(new BondColorCustomizer(supplier));
        }
    );

    builderStack.apply(AbstractGraphicalBuilder.class, builder -> builder
        .getConfigurator(CdxmlColorConfigurator.class)
        .ifPresent(c -> ((CdxmlColorConfigurator) c)
            .setColor(colorString)));

    // A numeric value also sets the color index of a text section.
    Optional<Integer> optColorIndex = valueParser.parseInt(ctx.value().QUOTED());
    optColorIndex.ifPresent(colorIndex -> builderStack
        .apply(CdxmlSectionBuilder.class, builder -> builder.setColorIndex(colorIndex)));

    // Inside a stereo-label object tag the color is converted at once and set as the stereo label
    // color on the atom and bond builders found below.
    builderStack.findFirst(ObjectTagBuilder.class).ifPresent(objectTagBuilder -> {
      if (objectTagBuilder.isStereoLabelProperty()) {
        // Checked only when the JVM runs with assertions enabled.
        assert (builderStack.peek(CdxmlTextBoxBuilder.class).isPresent());
        Color color = builderContext.getConverterFactory().getColorConverter().convert(colorString);
        builderStack.findFirst(AtomBuilder.class).ifPresent(builder -> {
          var customizer = new AtomStereoSettingsCustomizer();
          customizer.setColor(color);
          builder.addCustomizer(customizer);
        });
        builderStack.findFirst(BondBuilder.class).ifPresent(builder -> {
          var customizer = new BondStereoSettingsCustomizer();
          customizer.setColor(color);
          builder.addCustomizer(customizer);
        });
      }
    });
  }

  @Override
  public void enterFonttableFont(CdxmlParser.FonttableFontContext ctx) {
    builderStack.push(new FontTableFontBuilder());
  }

  @Override
  public void exitFonttableFont(CdxmlParser.FonttableFontContext ctx) {
    FontTableFontBuilder fontBuilder = builderStack.pop(FontTableFontBuilder.class);
    // A font is added to the font manager only when the builder yields one.
    fontBuilder.build().ifPresent(f -> builderContext.getFontManager().add(f));
  }

  @Override
  public void enterFontName(CdxmlParser.FontNameContext ctx) {
    String name = valueParser.parseString(ctx.value().QUOTED());
    if (!name.isBlank()) {
      builderStack.apply(FontTableFontBuilder.class, builder -> builder.setName(name));
    }
  }

  @Override
  public void enterCustomLabelFont(CdxmlParser.CustomLabelFontContext ctx) {
    applyFontIndex(ctx.value().QUOTED());
  }

  @Override
  public void enterSectionFont(CdxmlParser.SectionFontContext ctx) {
    applyFontIndex(ctx.value().QUOTED());
  }

  @Override
  public void enterLabelFont(CdxmlParser.LabelFontContext ctx) {
    applyFontIndex(ctx.value().QUOTED());
  }

  /**
   * The index goes to the top builder when it is FontBuildable; otherwise it becomes the
   * document-wide default. Face and size follow the same rule.
   */
  private void applyFontIndex(TerminalNode quoted) {
    valueParser.parseInt(quoted).ifPresent(
        size -> {
          builderStack.peek(FontBuildable.class)
              .ifPresentOrElse(
                  builder -> builder.setFontIndex(size),
                  () -> documentBuilder.setFontIndex(size)
              );
        });
  }

  @Override
  public void enterSectionFace(CdxmlParser.SectionFaceContext ctx) {
    applyFontFace(ctx.value().QUOTED());
  }

  @Override
  public void enterCustomLabelFace(CdxmlParser.CustomLabelFaceContext ctx) {
    applyFontFace(ctx.value().QUOTED());
  }

  @Override
  public void enterLabelFace(CdxmlParser.LabelFaceContext ctx) {
    applyFontFace(ctx.value().QUOTED());
  }

  private void applyFontFace(TerminalNode quoted) {
    valueParser.parseInt(quoted).ifPresent(
        face -> {
          builderStack.peek(FontBuildable.class)
              .ifPresentOrElse(
                  buildable -> buildable.setFontFace(face),
                  () -> documentBuilder.setFontFace(face)
              );
        });
  }

  @Override
  public void enterSectionSize(CdxmlParser.SectionSizeContext ctx) {
    applyFontSize(ctx.value().QUOTED());
  }

  @Override
  public void enterCustomLabelSize(CdxmlParser.CustomLabelSizeContext ctx) {
    applyFontSize(ctx.value().QUOTED());
  }

  @Override
  public void enterLabelSize(CdxmlParser.LabelSizeContext ctx) {
    applyFontSize(ctx.value().QUOTED());
  }

  private void applyFontSize(TerminalNode quoted) {
    valueParser.parseInt(quoted).ifPresent(
        size -> {
          builderStack.peek(FontBuildable.class)
              .ifPresentOrElse(
                  buildable -> buildable.setFontSize(size),
                  () -> documentBuilder.setFontSize(size)
              );
        });
  }

  @Override
  public void enterJustification(CdxmlParser.JustificationContext ctx) {
    String alignment = valueParser.parseString(ctx.value().QUOTED());
    // Blank justification values are skipped.
    if (!alignment.isBlank()) {
      builderStack.apply(
          CdxmlTextBoxBuilder.class,
          builder -> builder.addConfigurator(
              new HorizontalAlignmentConfigurator(builderContext, alignment))
      );
    }
  }

  @Override
  public void enterLine(CdxmlParser.LineContext ctx) {
    builderStack.push(new CdxmlLineAsPathBuilder(builderContext));
  }

  @Override
  public void exitLine(CdxmlParser.LineContext ctx) {
    CdxmlLineAsPathBuilder lineBuilder = builderStack.pop(CdxmlLineAsPathBuilder.class);
    addMissingReferenceId(lineBuilder);
    documentBuilder.add(lineBuilder);
  }

  @Override
  public void enterSupersededBy(CdxmlParser.SupersededByContext ctx) {
    String id = valueParser.parseString(ctx.value().QUOTED());
    builderStack.apply(Supersedable.class, builder -> builder.setSupersededBy(id));
  }

  @Override
  public void enterLineType(CdxmlParser.LineTypeContext ctx) {
    String lineStyle = valueParser.parseString(ctx.value().QUOTED());
    if (lineStyle.isBlank()) {
      return;
    }
    // Any non-blank style is configured by name; Bold additionally gets thickness 2.0.
    builderStack.apply(AbstractGraphicalBuilder.class, cdxmlPathBuilder ->
        cdxmlPathBuilder.addConfigurator(new LineStyleConfigurator(builderContext, lineStyle)));
    if (lineStyle.equals("Bold")) {
      builderStack.apply(AbstractGraphicalBuilder.class, cdxmlPathBuilder ->
          cdxmlPathBuilder.addConfigurator(new LineThicknessConfigurator(
              BOLD_LINE_STYLE_THICKNESS)));
    }
  }

  @Override
  public void enterLineWidth(CdxmlParser.LineWidthContext ctx) {
    valueParser.parseDouble(ctx.value().QUOTED()).ifPresent(
        width -> {
          // The width sets both the line thickness of a graphical builder and the thickness of a
          // bond.
          builderStack.apply(AbstractGraphicalBuilder.class, graphicalBuilder ->
              graphicalBuilder.addConfigurator(new LineThicknessConfigurator(width)));
          builderStack.apply(BondBuilder.class,
              bondBuilder -> bondBuilder.addCustomizer(new BondThicknessCustomizer(width)));
        }
    );
  }

  @Override
  public void enterLinkCountHigh(CdxmlParser.LinkCountHighContext ctx) {
    // Link counts go to the current link node builder; they are added to the molecule only if the
    // node type marks this atom as a link node.
    valueParser.parseInt(ctx.value().QUOTED()).ifPresent(linkNodeBuilder::setRangeEnd);
  }

  @Override
  public void enterLinkCountLow(CdxmlParser.LinkCountLowContext ctx) {
    valueParser.parseInt(ctx.value().QUOTED()).ifPresent(linkNodeBuilder::setRangeStart);

  }

  @Override
  public void enterEllipse(CdxmlParser.EllipseContext ctx) {
    builderStack.push(new CdxmlEllipseBuilder(builderContext));
  }

  @Override
  public void exitEllipse(CdxmlParser.EllipseContext ctx) {
    // Popped as EllipseBuilder, the type pushed in enterEllipse builds on.
    EllipseBuilder ellipseBuilder = builderStack.pop(EllipseBuilder.class);
    addMissingReferenceId(ellipseBuilder);
    documentBuilder.add(ellipseBuilder);
  }

  @Override
  public void enterOvalType(CdxmlParser.OvalTypeContext ctx) {
    List<String> ovalTypes = valueParser.parseStringList(ctx.value().QUOTED());
    parseCommonTypeStrings(ovalTypes);
  }

  @Override
  public void enterCenter3D(CdxmlParser.Center3DContext ctx) {
    // The 3D center and axis ends go to the ellipse builder found anywhere on the stack;
    // unparsable values are skipped.
    valueParser.parseLocation3D(
            ctx.value().QUOTED()).ifPresent(
            center -> builderStack.findFirst(CdxmlEllipseBuilder.class)
                    .ifPresent(builder -> builder.setCenter3D(center)));
  }

  @Override
  public void enterMajorAxisEnd3D(CdxmlParser.MajorAxisEnd3DContext ctx) {
    valueParser.parseLocation3D(
            ctx.value().QUOTED()).ifPresent(
            point -> builderStack.findFirst(CdxmlEllipseBuilder.class)
                    .ifPresent(builder -> builder.setMajorAxisEnd3D(point)));
  }

  @Override
  public void enterMinorAxisEnd3D(CdxmlParser.MinorAxisEnd3DContext ctx) {
    valueParser.parseLocation3D(
            ctx.value().QUOTED()).ifPresent(
            point -> builderStack.findFirst(CdxmlEllipseBuilder.class)
                    .ifPresent(builder -> builder.setMinorAxisEnd3D(point)));
  }

  @Override
  public void enterArc(CdxmlParser.ArcContext ctx) {
    builderStack.push(new CdxmlArcBuilder(builderContext));
  }

  @Override
  public void exitArc(CdxmlParser.ArcContext ctx) {
    CdxmlArcBuilder arcBuilder = builderStack.pop(CdxmlArcBuilder.class);
    addMissingReferenceId(arcBuilder);
    documentBuilder.add(arcBuilder);
  }

  @Override
  public void enterArrow(CdxmlParser.ArrowContext ctx) {
    // Cleared so a tail alignment from a previous arrow cannot apply to this one.
    arrowTailAlignment = null;
    ArrowBuilder builder = new ArrowBuilder(builderContext);
    builder.addConfigurator(new CdxmlColorConfigurator(builderContext));
    builderStack.push(builder);
  }

  @Override
  public void enterHead3D(CdxmlParser.Head3DContext ctx) {
    valueParser.parseLocation(ctx.value().QUOTED()).ifPresent(
            headLocation -> builderStack.apply(ArrowBuilder.class,
                    arrowBuilder -> arrowBuilder.setHeadLocation(headLocation))
    );
  }

  @Override
  public void enterTail3D(CdxmlParser.Tail3DContext ctx) {
    valueParser.parseLocation(ctx.value().QUOTED()).ifPresent(
            tailLocation -> builderStack.apply(ArrowBuilder.class,
                    arrowBuilder -> arrowBuilder.setTailLocation(tailLocation))
    );
  }

  @Override
  public void enterNoGo(CdxmlParser.NoGoContext ctx) {
    String value = valueParser.parseString(ctx.value().QUOTED());
    // Only the value Cross changes the line style; other values are ignored.
    if (value.equals("Cross")) {
      builderStack.apply(ArrowBuilder.class,
          arrowBuilder -> arrowBuilder.addConfigurator(new LineStyleConfigurator(LineStyle.CROSSED)));
    }
  }

  @Override
  public void enterAngularSize(CdxmlParser.AngularSizeContext ctx) {
    // The arc gets the angle as read and the arrow gets it negated, so 120 becomes -120 for the
    // arrow.
    valueParser.parseDouble(ctx.value().QUOTED()).ifPresent(
        angularSize -> {
          builderStack.findFirst(CdxmlArcBuilder.class)
              .ifPresent(builder -> builder.setAngularSize(angularSize));
          builderStack.apply(ArrowBuilder.class,
              arrowBuilder -> arrowBuilder.setCircularArcAngle(-angularSize));
        }
    );
  }

  @Override
  public void enterHeadSize(CdxmlParser.HeadSizeContext ctx) {
    // A head size of 1000 becomes a head length of 10.0.
    valueParser.parseDouble(ctx.value().QUOTED()).ifPresent(
        headSize -> builderStack.apply(ArrowBuilder.class,
            arrowBuilder -> arrowBuilder.setHeadLength(headSize / 100.0))
    );
  }

  @Override
  public void enterHeadWidth(CdxmlParser.HeadWidthContext ctx) {
    // A head width of 500 becomes 10.0.
    valueParser.parseDouble(ctx.value().QUOTED()).ifPresent(
        headWidth -> builderStack.apply(ArrowBuilder.class,
            arrowBuilder -> arrowBuilder.setHeadWidth(headWidth / 50.0))
    );
  }

  @Override
  public void enterArrowheadHead(CdxmlParser.ArrowheadHeadContext ctx) {
    String value = valueParser.parseString(ctx.value().QUOTED());
    if (!value.isBlank()) {
      // The head alignment is set at once; the tail alignment is held until exitArrow.
      ArrowEndingStyle.Alignment headAlignment = converterFactory
          .getArrowEndingAlignmentConverter().convert(value);
      builderStack.apply(ArrowBuilder.class,
          arrowBuilder -> arrowBuilder.setHeadAlignment(headAlignment));
    }
  }

  @Override
  public void enterArrowheadTail(CdxmlParser.ArrowheadTailContext ctx) {
    String value = valueParser.parseString(ctx.value().QUOTED());
    if (!value.isBlank()) {
      arrowTailAlignment = converterFactory
          .getArrowEndingAlignmentConverter().convert(value);
    }
  }

  @Override
  public void enterArrowShaftSpacing(CdxmlParser.ArrowShaftSpacingContext ctx) {
    // Fails when no arrow is on top. Whatever the attribute order, ASYMMETRIC_DOUBLE wins: this
    // callback leaves it in place, and the equilibrium ratio sets it unconditionally.
    ArrowBuilder arrowBuilder = builderStack.peek(ArrowBuilder.class).orElseThrow();
    if (arrowBuilder.getType() != Arrow.ArrowType.ASYMMETRIC_DOUBLE) {
      arrowBuilder.setType(Arrow.ArrowType.DOUBLE);
    }
  }

  @Override
  public void enterArrowEquilibriumRatio(CdxmlParser.ArrowEquilibriumRatioContext ctx) {
    builderStack.apply(ArrowBuilder.class,
        arrowBuilder -> arrowBuilder.setType(Arrow.ArrowType.ASYMMETRIC_DOUBLE));
  }

  @Override
  public void enterArrowheadType(CdxmlParser.ArrowheadTypeContext ctx) {
    String value = valueParser.parseString(ctx.value().QUOTED());
    // Only the value Angle gives an open head; other values keep the builder's head type.
    if (value.equals("Angle")) {
      builderStack.apply(ArrowBuilder.class,
          arrowBuilder -> arrowBuilder.setHeadType(ArrowEndingStyle.Type.OPEN));
    }
  }

  //Must be defined in exit to copy styles after head* attributes are read
  @Override
  public void exitArrow(CdxmlParser.ArrowContext ctx) {
    // The head style is copied to the tail before the tail alignment is set, so the tail ends up
    // with the head's style and its own alignment.
    if (null != arrowTailAlignment) {
      builderStack.apply(ArrowBuilder.class, arrowBuilder -> {
        arrowBuilder.copyHeadStyleToTail();
        arrowBuilder.setTailAlignment(arrowTailAlignment);
      });
    }
    ArrowBuilder arrowBuilder = builderStack.pop(ArrowBuilder.class);
    addMissingReferenceId(arrowBuilder);
    documentBuilder.add(arrowBuilder);
  }

  @Override
  public void enterRxnStereo(CdxmlParser.RxnStereoContext ctx) {
    // Matching ignores case; values other than retention and inversion add no query.
    String lowerCaseValue = valueParser.parseString(ctx.value().QUOTED()).toLowerCase();
    ReactionStereoType reactionStereoType = "retention".equals(lowerCaseValue)
        ? ReactionStereoType.RETENTION
        : "inversion".equals(lowerCaseValue)
            ? ReactionStereoType.INVERSION
            : null;

    if (null != reactionStereoType) {
      builderStack.apply(AtomBuilder.class, atomBuilder -> {
        AtomQueries queries = new AtomQueries();
        queries.setReactionStereoType(reactionStereoType);
        atomBuilder.addConfigurator(new AtomQueryConfigurator(queries));
      });
    }
  }

  @Override
  public void enterUnsaturatedBonds(CdxmlParser.UnsaturatedBondsContext ctx) {
    String lowerCaseValue = valueParser.parseString(ctx.value().QUOTED()).toLowerCase();
    // Only mustbepresent, in any case, adds the unsaturated query; other values are ignored.
    if ("mustbepresent".equals(lowerCaseValue)) {
      builderStack.apply(AtomBuilder.class, atomBuilder -> {
        AtomQueries queries = new AtomQueries();
        queries.setUnsaturated(true);
        atomBuilder.addConfigurator(new AtomQueryConfigurator(queries));
      });
    }
  }

  @Override
  public void enterRingBondCount(CdxmlParser.RingBondCountContext ctx) {
    String value = valueParser.parseString(ctx.value().QUOTED());
    Optional<Integer> convertedValue = converterFactory.getRingBondCountConverter().convert(value);

    // Values the converter cannot map yield an empty Optional and add no query.
    convertedValue.ifPresent(ringBondCount -> {
          AtomQueries queries = new AtomQueries();
          queries.setRingBondCount(ringBondCount);
          builderStack.apply(AtomBuilder.class,
              atomBuilder -> atomBuilder.addConfigurator(new AtomQueryConfigurator(queries)));
        }
    );
  }

  @Override
  public void enterRlogicItem(CdxmlParser.RlogicItemContext ctx) {
    builderStack.push(new CdxmlRLogicBuilder(builderContext));
  }

  @Override
  public void exitRlogicItem(CdxmlParser.RlogicItemContext ctx) {
    // R-logic items are handed to the Markush manager instead of the document builder.
    markushBuilderManager.addRLogicBuilder(builderStack.pop(CdxmlRLogicBuilder.class));
  }

  @Override
  public void enterRLogicGroup(CdxmlParser.RLogicGroupContext ctx) {
    String rGroupName = valueParser.parseString(ctx.value().QUOTED());
    // Fails when no R-logic builder is reached.
    builderStack.applyOrFail(CdxmlRLogicBuilder.class,
            builder -> builder.setDefinitionName(rGroupName)
    );
  }

  @Override
  public void enterRLogicIfThenGroup(CdxmlParser.RLogicIfThenGroupContext ctx) {
    // An absent value leaves the then-group unset.
    Optional<String> rGroupNameOpt = valueParser.parseOptionalString(ctx.value().QUOTED());
    rGroupNameOpt.ifPresent(rGroupName -> builderStack.applyOrFail(CdxmlRLogicBuilder.class,
            builder -> builder.setThen(rGroupName)
    ));
  }

  @Override
  public void enterRLogicOccurence(CdxmlParser.RLogicOccurenceContext ctx) {
    Optional<String> occurenceOpt = valueParser.parseOptionalString(ctx.value().QUOTED());
    occurenceOpt.ifPresent(occurence -> builderStack.applyOrFail(CdxmlRLogicBuilder.class,
            builder -> builder.setOccurenceCount(occurence)
    ));
  }

  @Override
  public void enterRLogicRestH(CdxmlParser.RLogicRestHContext ctx) {
    // Any value other than yes sets restH to false.
    boolean restH = valueParser.parseYes(ctx.value().QUOTED());
    builderStack.applyOrFail(CdxmlRLogicBuilder.class,
            builder -> builder.setRestH(restH)
    );
  }

  @Override
  public void enterSubstituentsExactly(CdxmlParser.SubstituentsExactlyContext ctx) {
    Optional<Integer> value = valueParser.parseInt(ctx.value().QUOTED());
    // Non-integer values add no substitution query.
    value.ifPresent(substitutionCount -> {
          AtomQueries queries = new AtomQueries();
          queries.setSubstitutionCount(substitutionCount);
          builderStack.apply(AtomBuilder.class,
              atomBuilder -> atomBuilder.addConfigurator(new AtomQueryConfigurator(queries)));
        }
    );
  }

  //only freesites="0" is expected; it is stored as substitution count -1
  @Override
  public void enterFreeSites(CdxmlParser.FreeSitesContext ctx) {
    // The assert runs only with assertions enabled; otherwise any value sets the count to -1.
    assert "0".equals(valueParser.parseString(ctx.value().QUOTED()));
    AtomQueries queries = new AtomQueries();
    queries.setSubstitutionCount(-1);
    builderStack.apply(AtomBuilder.class,
        atomBuilder -> atomBuilder.addConfigurator(new AtomQueryConfigurator(queries)));
  }

  @Override
  public void enterEnhancedStereoType(CdxmlParser.EnhancedStereoTypeContext ctx) {
    String value = valueParser.parseString(ctx.value().QUOTED());
    if (!value.isBlank()) {
      // Type and group number are only stored here; exitN builds the enhanced stereo from them.
      EnhancedStereoType type = converterFactory.getEnhancedStereoTypeConverter().convert(value);
      builderStack.apply(CdxmlAtomBuilder.class,
          atomBuilder -> atomBuilder.setEnhancedStereoType(type)
      );
    }
  }

  @Override
  public void enterEnhancedStereoGroupNum(CdxmlParser.EnhancedStereoGroupNumContext ctx) {
    valueParser.parseInt(ctx.value().QUOTED()).ifPresent(
        groupNum -> builderStack.apply(CdxmlAtomBuilder.class,
            builder -> builder.setEnhancedStereoGroupId(groupNum))
    );
  }

  @Override
  public void enterExternalConnectionNum(CdxmlParser.ExternalConnectionNumContext ctx) {
    // The connection number becomes the atom's R-group attachment order.
    valueParser.parseInt(ctx.value().QUOTED()).ifPresent(
        connectionNum -> builderStack.apply(CdxmlAtomBuilder.class,
            builder -> builder.addConfigurator(new RGroupAttachmentOrderConfigurator(connectionNum)))
    );
  }

  @Override
  public void enterAtomNumber(CdxmlParser.AtomNumberContext ctx) {
    String value = valueParser.parseString(ctx.value().QUOTED());
    // The raw value, even when blank, becomes the atom's numbering label.
    builderStack.apply(AtomBuilder.class, atomBuilder -> {
      AtomNumberingCustomizer atomNumbering = new AtomNumberingCustomizer();
      atomNumbering.setLabel(value);
      atomBuilder.addCustomizer(atomNumbering);
    });
  }

  @Override
  public void enterPositioningOffset(CdxmlParser.PositioningOffsetContext ctx) {
    // The offset is kept as a point builder on the object tag and used in exitObjectTag.
    valueParser.parseLocation(ctx.value().QUOTED()).ifPresent(
        location -> {
          var positioningOffsetBuilder = new PointBuilder(builderContext);
          positioningOffsetBuilder.setX(location.getX());
          positioningOffsetBuilder.setY(location.getY());
          builderStack.apply(ObjectTagBuilder.class,
              builder -> builder.setPositioningOffsetBuilder(positioningOffsetBuilder));
        }
    );
  }

  @Override
  public void enterBoldWidth(CdxmlParser.BoldWidthContext ctx) {
    // Bond display settings are document-wide and apply however deep the attribute sits.
    valueParser.parseDouble(ctx.value().QUOTED()).ifPresent(
        value -> getBondDisplayProperties().setBoldBondWidth(value)
    );
  }

  @Override
  public void enterHashSpacing(CdxmlParser.HashSpacingContext ctx) {
    valueParser.parseDouble(ctx.value().QUOTED()).ifPresent(
        value -> getBondDisplayProperties().setBondHashSpacing(value)
    );
  }

  @Override
  public void enterBondLength(CdxmlParser.BondLengthContext ctx) {
    valueParser.parseDouble(ctx.value().QUOTED()).ifPresent(
        value -> {
          getBondDisplayProperties().setBondLength(value);
          // The value parser also receives the bond length.
          valueParser.setBondLength(value);
        }
    );
  }

  @Override
  public void enterBondOrdering(CdxmlParser.BondOrderingContext ctx) {
    List<String> bondOrdering = valueParser.parseStringList(ctx.value().QUOTED());
    if (!bondOrdering.isEmpty()) {
      // Inside an abbreviation the ordering belongs to the abbreviation, otherwise to the atom.
      if (abbreviationSupport != null) {
        abbreviationSupport.setBondOrdering(bondOrdering);
      } else {
        builderStack.apply(CdxmlAtomBuilder.class,
            cdxmlAtomBuilder -> cdxmlAtomBuilder.setBondOrdering(bondOrdering));
      }
    }
  }

  @Override
  public void enterHDot(CdxmlParser.HDotContext ctx) {
    if (valueParser.parseYes(ctx.value().QUOTED())) {
      // Only a yes value sets the flag; exitN turns it into an explicit hydrogen with an up stereo
      // bond.
      builderStack.apply(CdxmlAtomBuilder.class, CdxmlAtomBuilder::addExplicitHydrogenWithStereoUpBond);
    }
  }

  @Override
  public void enterHDash(CdxmlParser.HDashContext ctx) {
    if (valueParser.parseYes(ctx.value().QUOTED())) {
      // Only a yes value sets the flag; exitN turns it into an explicit hydrogen with a down
      // stereo bond.
      builderStack.apply(CdxmlAtomBuilder.class, CdxmlAtomBuilder::addExplicitHydrogenWithStereoDownBond);
    }
  }

  @Override
  public void enterBondSpacingAbs(CdxmlParser.BondSpacingAbsContext ctx) {
    valueParser.parseDouble(ctx.value().QUOTED()).ifPresent(
        value -> getBondDisplayProperties().setBondSpacing(value)
    );
  }

  @Override
  public void enterMarginWidth(CdxmlParser.MarginWidthContext ctx) {
    valueParser.parseDouble(ctx.value().QUOTED()).ifPresent(
        value -> getBondDisplayProperties().setMargin(value)
    );
  }

  private BondDisplayProperties getBondDisplayProperties() {
    return builderContext.getDocument().getDisplayProperties().getBondDisplayProperties();
  }

  @Override
  public void enterDoublePosition(CdxmlParser.DoublePositionContext ctx) {
    String value = valueParser.parseString(ctx.value().QUOTED());
    builderStack.apply(BondBuilder.class,
        bondBuilder -> bondBuilder.addCustomizer(new BondAlignmentCustomizer(builderContext, value)));
  }

  @Override
  public void enterShowBondStereo(CdxmlParser.ShowBondStereoContext ctx) {
    // Read as the document-wide E/Z visibility only when no bond builder is on top.
    if (builderStack.peek(BondBuilder.class).isEmpty()) {
      boolean ezVisible = valueParser.parseYes(ctx.value().QUOTED());
      builderContext.getDocument().getDisplayProperties().getMoleculeDisplayProperties()
          .setEzVisible(ezVisible);
    }
  }

  @Override
  public void enterShowAtomStereo(CdxmlParser.ShowAtomStereoContext ctx) {
    String value = valueParser.parseString(ctx.value().QUOTED());
    // Always written to the document-wide molecule display properties.
    RsVisibility rsVisible = converterFactory.getRsVisibilityConverter().convert(value);
    builderContext.getDocument().getDisplayProperties().getMoleculeDisplayProperties()
        .setRsVisible(rsVisible);
  }

  @Override
  public void enterBgColor(CdxmlParser.BgColorContext ctx) {
    Optional<Integer> value = valueParser.parseInt(ctx.value().QUOTED());
    value.ifPresent(documentBuilder::setColorIndex);
  }

  @Override
  public void enterZ(CdxmlParser.ZContext ctx) {
    Optional<Integer> value = valueParser.parseInt(ctx.value().QUOTED());
    // Records the index under the top builder's current reference id, so it depends on an id
    // already being set when z is read.
    value.ifPresent(index -> builderStack.peek(ReferenceableBuilder.class)
            .ifPresent(referenceableBuilder ->
                    zIndexCustomizer.add(index, referenceableBuilder.getReferenceId())
            ));
  }

  @Override
  public void enterBracketedGroup(CdxmlParser.BracketedGroupContext ctx) {
    var builder = new CdxmlGroupBuilder(builderContext);
    // Bracketed groups include every bond between their atoms.
    builder.toggleAddAllBondsBetweenAtoms();
    builderStack.push(builder);
  }

  @Override
  public void enterBracketedObjectIds(CdxmlParser.BracketedObjectIdsContext ctx) {
    List<String> ids = valueParser.parseStringList(ctx.value().QUOTED());
    builderStack.apply(CdxmlGroupBuilder.class, builder ->
        ids.forEach(builder::addAtomReferenceId));
  }

  @Override
  public void enterBracketAttachment(CdxmlParser.BracketAttachmentContext ctx) {
    // Starts a new bracket info; the following GraphicId and BondId attributes fill the last one
    // added.
    builderStack.apply(CdxmlGroupBuilder.class,
        b -> b.addGroupBracketInfo(new GroupBracketInfo()));
  }

  @Override
  public void enterGraphicId(CdxmlParser.GraphicIdContext ctx) {
    // Ignored when no group builder or no bracket info is present.
    valueParser.parseInt(ctx.value().QUOTED())
        .ifPresent(id -> builderStack.peek(CdxmlGroupBuilder.class).flatMap(
            CdxmlGroupBuilder::getLastGroupBracketInfo)
                .ifPresent(gbi -> gbi.setBracketId(id.toString())));
  }

  @Override
  public void enterBondId(CdxmlParser.BondIdContext ctx) {
    // Crossing bond ids accumulate on the last bracket info.
    valueParser.parseInt(ctx.value().QUOTED())
        .ifPresent(id -> builderStack.peek(CdxmlGroupBuilder.class)
            .flatMap(CdxmlGroupBuilder::getLastGroupBracketInfo).ifPresent(gbi ->
                gbi.addCrossingBondId(id.toString())));
  }

  @Override
  public void exitBracketedGroup(CdxmlParser.BracketedGroupContext ctx) {
    var groupBuilder = builderStack.pop(CdxmlGroupBuilder.class);
    // A nested group becomes a child of its parent; only top-level groups go to the group manager.
    builderStack.peek(CdxmlGroupBuilder.class).ifPresentOrElse(parentGroupBuilder -> {
      parentGroupBuilder.addChild(groupBuilder);
    }, () -> groupBuilderManager.addGroupBuilder(groupBuilder));

  }

  @Override
  public void enterChemicalproperty(CdxmlParser.ChemicalpropertyContext ctx) {
    // Later attribute callbacks use getLast, which throws NoSuchElementException if no chemical
    // property was entered.
    chemicalProperties.addLast(new CdxmlChemicalProperty(documentBuilder, builderContext));
  }

  @Override
  public void enterChemicalPropertyDisplayId(CdxmlParser.ChemicalPropertyDisplayIdContext ctx) {
    chemicalProperties.getLast().setDisplayId(valueParser.strictParseString(ctx.value().QUOTED()));
  }

  @Override
  public void enterChemicalPropertyName(CdxmlParser.ChemicalPropertyNameContext ctx) {
    chemicalProperties.getLast().setName(valueParser.strictParseString(ctx.value().QUOTED()));
  }

  @Override
  public void enterChemicalPropertyType(CdxmlParser.ChemicalPropertyTypeContext ctx) {
    chemicalProperties.getLast().setType(valueParser.strictParseString(ctx.value().QUOTED()));
  }

  @Override
  public void enterChemicalPropertyBasisObjects(CdxmlParser.ChemicalPropertyBasisObjectsContext ctx) {
    List<String> refIdList = valueParser.parseStringList(ctx.value().QUOTED());
    // Basis object ids are kept as strings and resolved when the property is processed in
    // exitCdxml.
    chemicalProperties.getLast().setBasisObjectIds(refIdList);
  }
}
