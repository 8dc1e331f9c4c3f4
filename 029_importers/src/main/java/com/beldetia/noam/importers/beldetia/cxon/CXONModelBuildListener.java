/*
 * Builds a chemical document model from a CXON parse tree, reacting to the walker's enter and exit
 * callbacks. Molecules, atoms, bonds and reactions are made through the component factory and
 * attached to the document or the current reaction. Drawings are filled into a builder that is
 * created when each kind of shape is entered, and exitGraphicalObject adds it to the document.
 * Mutable fields carry context between callbacks: moleculeListRole decides where a finished
 * molecule goes, state tells which section a property belongs to, and the other fields hold the
 * element being filled. Results depend on each enter coming before its children and each exit
 * after them.
 */
package com.beldetia.noam.importers.beldetia.cxon;

import com.beldetia.noam.generative.grammars.CXONParser;
import com.beldetia.noam.generative.grammars.CXONParserBaseListener;
import com.beldetia.noam.importers.TerminalNodeUtils;
import com.beldetia.noam.importers.beldetia.cxon.internal.graphical.ArrowBuilder;
import com.beldetia.noam.importers.beldetia.cxon.internal.graphical.BracketBuilder;
import com.beldetia.noam.importers.beldetia.cxon.internal.graphical.EllipseBuilder;
import com.beldetia.noam.importers.beldetia.cxon.internal.graphical.GraphicalObjectBuilder;
import com.beldetia.noam.importers.beldetia.cxon.internal.graphical.HavingFillColor;
import com.beldetia.noam.importers.beldetia.cxon.internal.graphical.HavingPoints;
import com.beldetia.noam.importers.beldetia.cxon.internal.graphical.HavingStroke;
import com.beldetia.noam.importers.beldetia.cxon.internal.graphical.ImageBuilder;
import com.beldetia.noam.importers.beldetia.cxon.internal.graphical.LineBuilder;
import com.beldetia.noam.importers.beldetia.cxon.internal.graphical.RectangleBuilder;
import com.beldetia.noam.importers.beldetia.cxon.internal.graphical.TextBoxBuilder;
import com.beldetia.noam.importers.exceptions.UnparsableInputException;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.NOAMReaction;
import com.beldetia.noam.model.ReactionDirection;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.display.FontWrapper;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.geom.PointFactory;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.text.FormattedText;
import com.beldetia.noam.model.utility.ModelElementSearchService;

import java.util.ArrayList;
import java.util.Optional;

/**
 * One instance per parse, because every field below holds state from earlier callbacks that later
 * callbacks read.
 */
class CXONModelBuildListener extends CXONParserBaseListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(CXONModelBuildListener.class);

    private final NOAMChemicalDocument document;
    private final NOAMComponentFactory componentFactory;
    private final NOAMGraphicalElementFactory graphicalElementFactory;

    /**
     * The molecule being filled; it is attached to the document or the reaction only in
     * exitMolecule.
     */
    private NOAMMolecule molecule;
    /**
     * Routes nature, custom property, background, font and label-font callbacks to the right
     * target; the exits reset it to the enclosing section.
     */
    private CXONParserState state;
    private MoleculeListRole moleculeListRole;
    /**
     * Filled by exitId and read by the customized atom and bond exits; their enter methods reset
     * it to null.
     */
    private String refId;
    private NOAMAtom atom;
    private NOAMBond bond;
    /**
     * Last parsed color, also kept for exitCustomizedAtom and exitCustomizedBond.
     */
    private Color color;
    /**
     * Font that the fontFamily, fontSize and fontStyle callbacks edit; it may be the document's
     * own label font, in which case edits land there directly.
     */
    private FontWrapper font;
    /**
     * Non-null only between enterCoordinateObject and the callback that consumes the point; unset
     * axes stay 0.0.
     */
    private PointBuilder locationBuilder;
    private NOAMReaction reaction;

    private GraphicalObjectBuilder graphicalObjectBuilder;
    /**
     * Non-null only inside a textbox section, which makes font, color and text apply to that
     * section.
     */
    private FormattedText section;

    CXONModelBuildListener(NOAMChemicalDocument document,
            NOAMComponentFactory componentFactory,
            NOAMGraphicalElementFactory graphicalElementFactory) {

        this.document = document;
        this.componentFactory = componentFactory;
        this.graphicalElementFactory = graphicalElementFactory;

        // Starting values outside every section; exits reset these fields to the same values.
        this.state = CXONParserState.DEFAULT;
        this.moleculeListRole = MoleculeListRole.DEFAULT;
    }

    @Override
    public void enterS(CXONParser.SContext ctx) {
        LOGGER.trace("Parsing cxon started.");
        // A set exception on the start rule means the input did not match the grammar, so the
        // import stops instead of building a partial document.
        if (null != ctx.exception) {
            throw new UnparsableInputException("No rule-execution-chain satisfies token-stream.", ctx.exception);
        }
    }

    @Override
    public void enterComment(CXONParser.CommentContext ctx) {
        // getText joins the rule's token texts, so the stored comment is the raw matched text.
        document.setComment(ctx.getText());
    }

    @Override
    public void enterMolecules(CXONParser.MoleculesContext ctx) {
        moleculeListRole = MoleculeListRole.MOLECULE;
    }

    @Override
    public void exitMolecules(CXONParser.MoleculesContext ctx) {
        moleculeListRole = MoleculeListRole.DEFAULT;
    }

    @Override
    public void enterMolecule(CXONParser.MoleculeContext ctx) {
        // Created empty; atoms and bonds are added to it as their rules are entered.
        molecule = componentFactory.createEmptyMolecule(ContextUtils.getRefIdFrom(ctx));
    }

    @Override
    public void exitMolecule(CXONParser.MoleculeContext ctx) {
        // The role comes from the innermost list rule entered; a molecule outside any list leaves
        // it at DEFAULT and is treated as unreachable.
        switch (moleculeListRole) {
            case MOLECULE:
                document.addMolecule(molecule);
                break;
            case REACTANT:
                reaction.addReactant(molecule);
                break;
            case AGENT:
                reaction.addAgent(molecule);
                break;
            case PRODUCT:
                reaction.addProduct(molecule);
                break;
            default:
                throw new CodeShouldBeUnreachableException("Molecule outside of molecule list");
        }
    }

    @Override
    public void enterReaction(CXONParser.ReactionContext ctx) {
        reaction = componentFactory.createEmptyReaction(ContextUtils.getRefIdFrom(ctx));
        // Added to the document at once, so the molecules added to it later show up through the
        // document as well.
        document.addReaction(reaction);
    }

    @Override
    public void enterDirection(CXONParser.DirectionContext ctx) {
        TerminalNodeUtils.parseQuoted(ctx.QUOTED())
                .ifPresent(direction -> reaction.setDirection(ReactionDirection.valueOf(direction)));
    }

    @Override
    public void enterReactants(CXONParser.ReactantsContext ctx) {
        moleculeListRole = MoleculeListRole.REACTANT;
    }

    @Override
    public void exitReactants(CXONParser.ReactantsContext ctx) {
        // Exits reset to DEFAULT instead of restoring an outer role, so the list rules are
        // expected not to nest.
        moleculeListRole = MoleculeListRole.DEFAULT;
    }

    @Override
    public void enterAgents(CXONParser.AgentsContext ctx) {
        moleculeListRole = MoleculeListRole.AGENT;
    }

    @Override
    public void exitAgents(CXONParser.AgentsContext ctx) {
        moleculeListRole = MoleculeListRole.DEFAULT;
    }

    @Override
    public void enterProducts(CXONParser.ProductsContext ctx) {
        moleculeListRole = MoleculeListRole.PRODUCT;
    }

    @Override
    public void exitProducts(CXONParser.ProductsContext ctx) {
        moleculeListRole = MoleculeListRole.DEFAULT;
    }

    @Override
    public void enterAtom(CXONParser.AtomContext ctx) {
        // Created from its reference id and element, then added to the molecule right away, before
        // its own properties are parsed.
        atom = componentFactory.createAtom(ContextUtils.getRefIdFrom(ctx), ContextUtils.getElementFrom(ctx));
        // ATOM state lets enterNature and exitCustomProperty know an atom is open.
        state = CXONParserState.ATOM;
        molecule.addAtom(atom);
    }

    @Override
    public void enterNature(CXONParser.NatureContext ctx) {
        // Nature is only checked against the atom's own nature and never changes it;
        // equalsIgnoreCase makes case differences pass without a warning.
        String nature = TerminalNodeUtils.parseQuoted(ctx.QUOTED()).orElse(null);
        if (CXONParserState.ATOM == state) {
            if (!atom.getNature().name().equalsIgnoreCase(nature)) {
                LOGGER.warn("Inconsistent nature. Explicitly given: {}. From Atom: {}.",
                        nature, atom.getNature().name());
            }
        } else {
            LOGGER.warn("Unhandled nature: {}", nature);
        }
    }

    @Override
    public void enterLabel(CXONParser.LabelContext ctx) {
        // Applies to the last atom created, whatever the state.
        TerminalNodeUtils.parseQuoted(ctx.QUOTED()).ifPresent(atom::overrideLabel);
    }

    @Override
    public void exitX(CXONParser.XContext ctx) {
        // Runs on exit, after enterCoordinateObject made the builder; for x 1.5 and y 2 with no z,
        // the point built is (1.5, 2.0, 0.0).
        TerminalNodeUtils.parseDouble(ctx.NUMBER()).ifPresent(x -> locationBuilder.x = x);
    }

    @Override
    public void exitY(CXONParser.YContext ctx) {
        TerminalNodeUtils.parseDouble(ctx.NUMBER()).ifPresent(y -> locationBuilder.y = y);
    }

    @Override
    public void exitZ(CXONParser.ZContext ctx) {
        TerminalNodeUtils.parseDouble(ctx.NUMBER()).ifPresent(z -> locationBuilder.z = z);
    }

    @Override
    public void enterCharge(CXONParser.ChargeContext ctx) {
        TerminalNodeUtils.parseInt(ctx.NUMBER()).ifPresent(atom::setCharge);
    }

    @Override
    public void exitCustomProperty(CXONParser.CustomPropertyContext ctx) {
        // Quotes are dropped and the text is split at every colon with limit -1, so an empty value
        // is kept: "mass":"12" gives ["mass", "12"], and "note":"" gives ["note", ""].
        String[] property = ctx.getText().replace("\"", "").split(":", -1);
        if (state == CXONParserState.ATOM) {
            // Only the first two parts are used, and only for atoms.
            atom.appendExtraValue(property[0], property[1]);
        }
    }

    @Override
    public void exitAtom(CXONParser.AtomContext ctx) {
        // An atom without a coordinate object keeps whatever location the factory gave it.
        if (locationBuilder != null) {
            atom.setLocation(locationBuilder.build());
        }
        // Cleared so the next atom cannot pick up this location.
        locationBuilder = null;
        state = CXONParserState.DEFAULT;
    }

    @Override
    public void enterBond(CXONParser.BondContext ctx) {
        state = CXONParserState.BOND;
        BondType bondType = ContextUtils.getBondTypeFrom(ctx);
        // Start and end atoms are resolved against the current molecule.
        bond = componentFactory.createBond(ContextUtils.getRefIdFrom(ctx),
                ContextUtils.getStartAtomFrom(ctx, molecule),
                ContextUtils.getEndAtomFrom(ctx, molecule),
                bondType);
        molecule.addBond(bond);
        // The drawing style is stored in the document's display properties, keyed by the bond, not
        // on the bond itself.
        document.getDisplayProperties().getBondDisplayProperties().setBondStyle(bond, getStyleFor(bondType));
    }

    private static BondStyle getStyleFor(BondType bondType) {
        // Only the three wedge types have their own style; every other bond type is drawn as
        // DEFAULT.
        switch (bondType) {
            case UP:
                return BondStyle.UP;
            case DOWN:
                return BondStyle.DOWN;
            case UP_OR_DOWN:
                return BondStyle.UP_OR_DOWN;
            default:
                return BondStyle.DEFAULT;
        }
    }

    @Override
    public void exitBond(CXONParser.BondContext ctx) {
        state = CXONParserState.DEFAULT;
    }

    @Override
    public void enterLine(CXONParser.LineContext ctx) {
        // Replaces the builder; exitGraphicalObject is expected to have consumed the previous one.
        graphicalObjectBuilder = new LineBuilder(graphicalElementFactory);
    }

    @Override
    public void enterLineColor(CXONParser.LineColorContext ctx) {
        // The cast needs a builder that implements HavingStroke; any other builder throws
        // ClassCastException here.
        TerminalNodeUtils.parseColor(ctx.QUOTED()).ifPresent(((HavingStroke) graphicalObjectBuilder)::setLineColor);
    }

    @Override
    public void exitLine(CXONParser.LineContext ctx) {
        // Nothing to do.
    }

    @Override
    public void enterTextbox(CXONParser.TextboxContext ctx) {
        graphicalObjectBuilder = new TextBoxBuilder(graphicalElementFactory);
    }

    @Override
    public void enterContent(CXONParser.ContentContext ctx) {
        ((TextBoxBuilder) graphicalObjectBuilder).setContent(new ArrayList<>());
    }

    @Override
    public void enterSection(CXONParser.SectionContext ctx) {
        // A non-null section sends the following font, color and text callbacks to this section
        // instead of the textbox defaults.
        section = new FormattedText();
    }

    @Override
    public void enterFont(CXONParser.FontContext ctx) {
        // Keep an already prepared font (e.g. the shared label font) instead of replacing it.
        if (null == font) {
            font = new FontWrapper();
        }
    }

    @Override
    public void exitFont(CXONParser.FontContext ctx) {
        // if section != null, font comes from textbox, section is not being parsed elsewhere
        if (null != section) {
            section.setFont(font);
        } else if (null != graphicalObjectBuilder) {
            // graphicalObject != null and section == null, so graphicalObject is a textbox
            ((TextBoxBuilder) graphicalObjectBuilder).setSectionDefaultFont(font);
        }
        // Cleared so the next font block starts from a new wrapper instead of editing this one.
        // A customized atom keeps its font for exitCustomizedAtom.
        if (CXONParserState.CUSTOMIZED_ATOM != state) {
            font = null;
        }
    }

    @Override
    public void exitColor(CXONParser.ColorContext ctx) {
        TerminalNodeUtils.parseColor(ctx.QUOTED()).ifPresent(c -> {
            // Kept in the field even when applied here, for the customized atom and bond exits.
            color = c;
            if (null != section) {
                section.setColor(color);
            } else if (null != graphicalObjectBuilder) {
                ((TextBoxBuilder) graphicalObjectBuilder).setSectionDefaultFontColor(color);
            }
        });
    }

    @Override
    public void enterText(CXONParser.TextContext ctx) {
        // Text outside a section is ignored.
        if (null != section) {
            TerminalNodeUtils.parseQuoted(ctx.QUOTED()).ifPresent(section::setContent);
        }
    }

    @Override
    public void exitSection(CXONParser.SectionContext ctx) {
        ((TextBoxBuilder) graphicalObjectBuilder).addSectionToContent(section);
        section = null;
    }

    @Override
    public void exitAutoResize(CXONParser.AutoResizeContext ctx) {
        // Absent, unparsable and false values all leave auto-resize unchanged, since only
        // Optional.of(TRUE) matches.
        if (TerminalNodeUtils.parseBool(ctx.BOOL()).equals(Optional.of(Boolean.TRUE))) {
            ((TextBoxBuilder) graphicalObjectBuilder).setAutoResizeEnabled();
        }
    }

    @Override
    public void exitBackground(CXONParser.BackgroundContext ctx) {
        TerminalNodeUtils.parseColor(ctx.QUOTED()).ifPresent(this::setBackground);
    }

    private void setBackground(Color backgroundColor) {
        // Inside display properties the color becomes the document's default fill; anywhere else
        // the current builder must implement HavingFillColor.
        if (CXONParserState.DISPLAY_PROPERTIES == state) {
            document.getDisplayProperties().setDefaultFillColor(backgroundColor);
        } else {
            ((HavingFillColor) graphicalObjectBuilder).setFillColor(backgroundColor);
        }
    }

    @Override
    public void enterVerticalAlign(CXONParser.VerticalAlignContext ctx) {
        TerminalNodeUtils.parseVerticalAlignment(ctx.QUOTED())
                .ifPresent(((TextBoxBuilder) graphicalObjectBuilder)::setVerticalAlignment);
    }

    @Override
    public void enterAlign(CXONParser.AlignContext ctx) {
        TerminalNodeUtils.parseHorizontalAlignment(ctx.QUOTED())
                .ifPresent(((TextBoxBuilder) graphicalObjectBuilder)::setHorizontalAlignment);
    }

    @Override
    public void exitTextbox(CXONParser.TextboxContext ctx) {
        // Nothing to do.
    }

    @Override
    public void enterArrow(CXONParser.ArrowContext ctx) {
        graphicalObjectBuilder = new ArrowBuilder(graphicalElementFactory);
    }

    @Override
    public void exitArrowHeadLocation(CXONParser.ArrowHeadLocationContext ctx) {
        ((ArrowBuilder) graphicalObjectBuilder).setHead(locationBuilder.build());
        // Uses the point left by the last coordinate object, which exitCoordinateObject leaves in
        // place only for builders that do not implement HavingPoints.
        locationBuilder = null;
    }

    @Override
    public void exitArrowTailLocation(CXONParser.ArrowTailLocationContext ctx) {
        ((ArrowBuilder) graphicalObjectBuilder).setTail(locationBuilder.build());
        locationBuilder = null;
    }

    @Override
    public void exitArrowHeadLength(CXONParser.ArrowHeadLengthContext ctx) {
        TerminalNodeUtils.parseDouble(ctx.NUMBER())
                .ifPresent(((ArrowBuilder) graphicalObjectBuilder)::setHeadLength);
    }

    @Override
    public void exitArrowHeadWidth(CXONParser.ArrowHeadWidthContext ctx) {
        TerminalNodeUtils.parseDouble(ctx.NUMBER())
                .ifPresent(((ArrowBuilder) graphicalObjectBuilder)::setHeadWidth);
    }

    @Override
    public void exitThickness(CXONParser.ThicknessContext ctx) {
        TerminalNodeUtils.parseDouble(ctx.NUMBER())
                .ifPresent(((HavingStroke) graphicalObjectBuilder)::setLineThickness);
    }

    @Override
    public void exitArrow(CXONParser.ArrowContext ctx) {
        // Nothing to do.
    }

    @Override
    public void enterBracket(CXONParser.BracketContext ctx) {
        graphicalObjectBuilder = new BracketBuilder(graphicalElementFactory);
    }

    @Override
    public void enterBracketType(CXONParser.BracketTypeContext ctx) {
        TerminalNodeUtils.parseBracketType(ctx.QUOTED())
                .ifPresent(((BracketBuilder) graphicalObjectBuilder)::setBracketType);
    }

    @Override
    public void exitBracket(CXONParser.BracketContext ctx) {
        // Nothing to do.
    }

    @Override
    public void enterEllipse(CXONParser.EllipseContext ctx) {
        graphicalObjectBuilder = new EllipseBuilder(graphicalElementFactory);
    }

    @Override
    public void exitEllipse(CXONParser.EllipseContext ctx) {
        // Nothing to do.
    }

    @Override
    public void enterRectangle(CXONParser.RectangleContext ctx) {
        graphicalObjectBuilder = new RectangleBuilder(graphicalElementFactory);
    }

    @Override
    public void exitRectangle(CXONParser.RectangleContext ctx) {
        // Nothing to do.
    }

    @Override
    public void enterImage(CXONParser.ImageContext ctx) {
        graphicalObjectBuilder = new ImageBuilder(graphicalElementFactory);
    }

    @Override
    public void exitImageContent(CXONParser.ImageContentContext ctx) {
        TerminalNodeUtils.parseQuoted(ctx.QUOTED())
                .ifPresent(((ImageBuilder) graphicalObjectBuilder)::setContent);
    }

    @Override
    public void exitUrl(CXONParser.UrlContext ctx) {
        TerminalNodeUtils.parseQuoted(ctx.QUOTED())
                .ifPresent(((ImageBuilder) graphicalObjectBuilder)::setUrl);
    }

    @Override
    public void exitPlaceholder(CXONParser.PlaceholderContext ctx) {
        TerminalNodeUtils.parseQuoted(ctx.QUOTED())
                .ifPresent(((ImageBuilder) graphicalObjectBuilder)::setPlaceHolder);
    }

    @Override
    public void exitImage(CXONParser.ImageContext ctx) {
        // Nothing to do.
    }

    @Override
    public void exitGraphicalObject(CXONParser.GraphicalObjectContext ctx) {
        // build returns an Optional, and an empty one adds nothing; clearing afterwards lets
        // exitFont and exitColor see that no textbox is open.
        graphicalObjectBuilder.build().ifPresent(document::addGraphicalElement);
        graphicalObjectBuilder = null;
    }

    @Override
    public void enterFontFamily(CXONParser.FontFamilyContext ctx) {
        // font is non-null here only if enterFont or enterLabelFont prepared it.
        TerminalNodeUtils.parseQuoted(ctx.QUOTED()).ifPresent(font::setFontFamily);
    }

    @Override
    public void enterFontSize(CXONParser.FontSizeContext ctx) {
        TerminalNodeUtils.parseInt(ctx.NUMBER()).ifPresent(font::setSize);
    }

    @Override
    public void enterFontStyle(CXONParser.FontStyleContext ctx) {
        TerminalNodeUtils.parseQuoted(ctx.QUOTED_LI()).ifPresent(style -> {
            // Matched case-sensitively; each style sets one attribute, so several fontStyle
            // entries add up, such as BOLD plus ITALIC.
            switch (style) {
                case "PLAIN":
                    font.setPlain();
                    break;
                case "BOLD":
                    font.setBold(true);
                    break;
                case "ITALIC":
                    font.setItalic(true);
                    break;
                case "UNDERLINE":
                    font.setUnderline(true);
                    break;
                case "SUBSCRIPT":
                    font.setSuperScript(FontWrapper.Superscript.SUBSCRIPT);
                    break;
                case "SUPERSCRIPT":
                    font.setSuperScript(FontWrapper.Superscript.SUPERSCRIPT);
                    break;
                default:
                    // Unknown text falls back to the plain setting.
                    LOGGER.warn("Unknown or empty style: {}. Using default: PLAIN", ctx.getText());
                    font.setPlain();
                    break;
            }
        });
    }

    @Override
    public void enterCoordinateObject(CXONParser.CoordinateObjectContext ctx) {
        // A new builder for each coordinate object, so axes the object omits stay 0.0.
        locationBuilder = new PointBuilder();
    }

    @Override
    public void exitCoordinateObject(CXONParser.CoordinateObjectContext ctx) {
        // Builders that collect points take the point now; otherwise it is left for exitAtom or
        // the arrow head and tail exits.
        if (graphicalObjectBuilder instanceof HavingPoints) {
            ((HavingPoints) graphicalObjectBuilder).addPoint(locationBuilder.build());
            locationBuilder = null;
        }
    }

    @Override
    public void enterDisplayProperties(CXONParser.DisplayPropertiesContext ctx) {
        // This state makes setBackground write the document default fill.
        state = CXONParserState.DISPLAY_PROPERTIES;
    }

    @Override
    public void exitDisplayProperties(CXONParser.DisplayPropertiesContext ctx) {
        state = CXONParserState.DEFAULT;
    }

    @Override
    public void exitSaveProperties(CXONParser.SavePropertiesContext ctx) {
        TerminalNodeUtils.parseBool(ctx.BOOL())
                .ifPresent(isSaveProperties -> document.getDisplayProperties().setSaveproperties(isSaveProperties));
    }

    @Override
    public void exitScale(CXONParser.ScaleContext ctx) {
        TerminalNodeUtils.parseDouble(ctx.NUMBER()).ifPresent(scale -> document.getDisplayProperties().setScale(scale));
    }

    @Override
    public void enterAtomDisplayProperties(CXONParser.AtomDisplayPropertiesContext ctx) {
        state = CXONParserState.ATOM_DISPLAY_PROPERTIES;
    }

    @Override
    public void exitAtomDisplayProperties(CXONParser.AtomDisplayPropertiesContext ctx) {
        // Drops the reference to the shared label font so later font blocks start fresh.
        font = null;
        state = CXONParserState.DISPLAY_PROPERTIES;
    }

    @Override
    public void enterCustomizedAtom(CXONParser.CustomizedAtomContext ctx) {
        // Resets what the previous customized atom collected so it cannot leak into this one.
        state = CXONParserState.CUSTOMIZED_ATOM;
        refId = null;
        color = null;
        font = null;
    }

    @Override
    public void exitId(CXONParser.IdContext ctx) {
        // A missing or unparsable id gives null, which exitCustomizedAtom reports and skips.
        refId = TerminalNodeUtils.parseQuoted(ctx.QUOTED()).orElse(null);
    }

    @Override
    public void exitCustomizedAtom(CXONParser.CustomizedAtomContext ctx) {
        // Set before the early returns so the state is right on every path.
        state = CXONParserState.ATOM_DISPLAY_PROPERTIES;
        if (null == refId) {
            LOGGER.warn("No reference id was supplied."
                        + " No individual display properties are added to atom.");
            return;
        }
        // Searches the whole document, so the atom must have been defined earlier in the input.
        Optional<NOAMAtom> optAtom = ModelElementSearchService.findAtom(document, refId);
        if (!optAtom.isPresent()) {
            LOGGER.warn("No atom previously defined with reference id \"{}\"."
                        + " The individual display properties are ignored for this refId.", refId);
            return;
        }
        if (null != color) {
            document.getDisplayProperties().getAtomDisplayProperties().setAtomColor(optAtom.get(), color);
            // Cleared after use so the next entry does not reuse it.
            color = null;
        }
        if (null != font) {
            // It is legal to have a color without font.
            document.getDisplayProperties().getAtomDisplayProperties().toggleIndividualAtomFont(optAtom.get(), true);
            document.getDisplayProperties().getAtomDisplayProperties().getAtomFont(optAtom.get())
                    .orElseThrow(() -> new CodeShouldBeUnreachableException(
                            "Individual atom font is just toggled and still nonexistent"))
                    .inheritAllAttributesFrom(font);
            font = null;
        }
        state = CXONParserState.ATOM_DISPLAY_PROPERTIES;
    }

    @Override
    public void enterCustomizedBond(CXONParser.CustomizedBondContext ctx) {
        // Unlike customized atoms, the state and font are untouched; only the color is collected
        // for bonds.
        refId = null;
        color = null;
    }

    @Override
    public void exitCustomizedBond(CXONParser.CustomizedBondContext ctx) {
        if (null == refId) {
            LOGGER.warn("No reference id was supplied."
                        + " No individual display properties are added to bond.");
            return;
        }
        Optional<NOAMBond> optBond = ModelElementSearchService.findBond(document, refId);
        if (!optBond.isPresent()) {
            LOGGER.warn("No bond previously defined with reference id \"{}\"."
                        + " The individual display properties are ignored for this refId.", refId);
            return;
        }
        // Color is the only individual bond property applied.
        if (null != color) {
            document.getDisplayProperties().getBondDisplayProperties().setBondColor(optBond.get(), color);
            color = null;
        }
    }

    @Override
    public void enterLabelFont(CXONParser.LabelFontContext ctx) {
        if (CXONParserState.ATOM_DISPLAY_PROPERTIES == state) {
            // In the shared atom section, font points at the document's label font, so enterFont
            // keeps it and the font callbacks edit it in place.
            document.getDisplayProperties().getAtomDisplayProperties().toggleLabelFont(true);
            document.getDisplayProperties().getAtomDisplayProperties().getLabelFont()
                    .ifPresent(labelFont -> font = labelFont);
        } else if (CXONParserState.CUSTOMIZED_ATOM == state) {
            // The individual label font is only collected here; it is applied to the atom in exitCustomizedAtom.
            font = new FontWrapper();
        }
    }

    @Override
    public void exitLabelFont(CXONParser.LabelFontContext ctx) {
        // Released after the shared label font; in a customized atom the font is kept for
        // exitCustomizedAtom.
        if (CXONParserState.ATOM_DISPLAY_PROPERTIES == state) {
            font = null;
        }
    }

    @Override
    public void exitBondLength(CXONParser.BondLengthContext ctx) {
        TerminalNodeUtils.parseDouble(ctx.NUMBER())
                .ifPresent(bondLength -> document.getDisplayProperties().getBondDisplayProperties()
                        .setBondLength(bondLength));
    }

    @Override
    public void exitWireThickness(CXONParser.WireThicknessContext ctx) {
        TerminalNodeUtils.parseDouble(ctx.NUMBER())
                .ifPresent(wireThickness -> document.getDisplayProperties().getBondDisplayProperties()
                        .setWireThickness(wireThickness));
    }

    /**
     * Mutable collector for one coordinate object; the exitX, exitY and exitZ callbacks write its
     * fields directly.
     */
    private static class PointBuilder {

        double x;
        double y;
        double z;

        Point build() {
            // A new factory for each point built.
            return new PointFactory().create(x, y, z);
        }

    }


}
