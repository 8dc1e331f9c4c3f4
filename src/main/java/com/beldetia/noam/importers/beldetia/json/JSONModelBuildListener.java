/*
 * Builds the chemical model while ANTLR's walker fires enter and exit callbacks over the JSON
 * parse tree. Molecules, atoms and bonds are created and attached to the document on entry. Nested
 * coordinates, charges, natures and custom properties then update the current atom through shared
 * fields that hold the current molecule, atom, bond, point builder and graphical object builder.
 * The state field records whether the walker is inside an atom or a bond, so nature checks and
 * custom properties apply only to atoms. The callbacks rely on the grammar's nesting: atoms and
 * bonds need an enclosing molecule, and coordinate values need a point builder opened by an
 * enclosing context.
 */
package com.beldetia.noam.importers.beldetia.json;

import com.beldetia.noam.generative.grammars.JSONParser;
import com.beldetia.noam.generative.grammars.JSONParserBaseListener;
import com.beldetia.noam.importers.exceptions.UnparsableInputException;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;

/**
 *
 * During the parsing of the JSON-format input each important {@link org.antlr.v4.runtime.ParserRuleContext}
 * triggers a callback function implemented in this class and saves temporarily important information.
 */
class JSONModelBuildListener extends JSONParserBaseListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(JSONModelBuildListener.class);

    private final ChemicalDocument document;
    private final ComponentFactory componentFactory;
    private final GraphicalElementFactory graphicalElementFactory;
    /**
     * Depth of nested undefined blocks; only the outermost block is logged, and the exit callback
     * checks that the depth never drops below zero.
     */
    private int undefinedStackSize = 0;

    private Molecule molecule;
    private JSONParserState state;

    private Atom atom;
    private Bond bond;

    /**
     * Shared by atom coordinates, graphical points and arrow ends; each opening context replaces
     * it with a fresh builder.
     */
    private Point.Builder locationBuilder;
    private GraphicalObjectBuilder graphicalObjectBuilder;

    JSONModelBuildListener(ChemicalDocument document,
                           ComponentFactory componentFactory,
                           GraphicalElementFactory graphicalElementFactory) {
        this.document = document;
        this.componentFactory = componentFactory;
        this.graphicalElementFactory = graphicalElementFactory;
        this.state = JSONParserState.DEFAULT;
    }

    @Override
    public void enterS(JSONParser.SContext ctx) {
        LOGGER.trace("Parsing Json started.");
        // ANTLR stores a recognition error on the start rule's context when parsing failed, so the
        // import aborts before any callback adds to the document.
        if (null != ctx.exception) {
            throw new UnparsableInputException("No rule-execution-chain satisfies token-stream.", ctx.exception);
        }
    }

    @Override
    public void enterUndefined(JSONParser.UndefinedContext ctx) {
        // The post-increment compares the old depth. For example, depth 0 logs and becomes 1,
        // while a nested entry at depth 1 returns silently and becomes 2.
        if (undefinedStackSize++ > 0) {
            return;
        }
        LOGGER.warn("Encountered unknown attribute {} with value {}. This will be skipped.",
                ctx.UNDEFINED_LEFT().getText(), ctx.undefinedRightSide().getText());

    }

    @Override
    public void exitUndefined(JSONParser.UndefinedContext ctx) {
        if (--undefinedStackSize < 0) {
            throw new UnparsableInputException("More closing of undefined-blocks, than opening (json).");
        }
    }

    @Override
    public void enterMolecule(JSONParser.MoleculeContext ctx) {
        // The molecule becomes current; the following atoms and bonds attach to it until the next
        // molecule replaces it.
        molecule = componentFactory.createEmptyMolecule(ContextUtils.getRefIdFrom(ctx));
        document.addMolecule(molecule);
    }

    @Override
    public void exitMolecule(JSONParser.MoleculeContext ctx) {
        //No action required.
    }

    @Override
    public void enterAtom(JSONParser.AtomContext ctx) {
        // The id and element are read from the atom's own attributes before its children are
        // visited. The atom then becomes current, so nested callbacks update it.
        atom = componentFactory.createAtom(ContextUtils.getRefIdFrom(ctx), ContextUtils.getElementFrom(ctx));
        state = JSONParserState.ATOM;
        molecule.addAtom(atom);

    }

    @Override
    public void enterNature(JSONParser.NatureContext ctx) {
        // Nothing on the atom changes; a mismatch, compared ignoring case, is only logged, and
        // natures outside an atom are not checked.
        String nature = ContextUtils.stripQuoteMarks(ctx.QUOTED().getText());
        if (JSONParserState.ATOM == state) {
            if (!atom.getNature().name().equalsIgnoreCase(nature)) {
                LOGGER.warn("Inconsistent nature. Explicitly given: {}. From Atom: {}.", nature, atom.getNature().name());
            }
        }
    }

    @Override
    public void enterX(JSONParser.XContext ctx) {
        // Needs a point builder opened by an enclosing context; x, y and z each accept a plain or
        // a quoted number.
        locationBuilder.withX(ContextUtils.calculateDoubleValue(ctx.NUMBER(), ctx.QUOTED()));
    }

    @Override
    public void enterY(JSONParser.YContext ctx) {
        locationBuilder.withY(ContextUtils.calculateDoubleValue(ctx.NUMBER(), ctx.QUOTED()));
    }

    @Override
    public void enterZ(JSONParser.ZContext ctx) {
        locationBuilder.withZ(ContextUtils.calculateDoubleValue(ctx.NUMBER(), ctx.QUOTED()));
    }

    @Override
    public void enterCharge(JSONParser.ChargeContext ctx) {
        // The charge must be an integer token; text such as "1.5" throws NumberFormatException.
        atom.setCharge(Integer.parseInt(ctx.NUMBER().getText()));

    }

    @Override
    public void exitCustomProperty(JSONParser.CustomPropertyContext ctx) {
        // Quotes are removed and the text is split on colons with limit -1, so empty trailing
        // values are kept. For example, "\"pKa\":\"4.2\"" becomes ["pKa", "4.2"]. Properties
        // outside an atom are dropped.
        String[] property = ctx.getText().replace("\"", "").split(":", -1);
        if (state == JSONParserState.ATOM) {
            document.getExtraProperties().add(atom, property[0], property[1]);
        }
    }

    @Override
    public void exitAtom(JSONParser.AtomContext ctx) {
        // An atom without coordinates keeps no location. Clearing the builder stops one atom's
        // point from reaching the next atom.
        if (locationBuilder != null) {
            atom.setLocation(locationBuilder.build());
        }
        locationBuilder = null;
        state = JSONParserState.DEFAULT;
    }

    @Override
    public void enterBond(JSONParser.BondContext ctx) {
        // The start and end atoms must already be in the current molecule. The bond's display
        // style is recorded in the document next to the bond itself.
        BondType bondType = ContextUtils.getBondTypeFrom(ctx);
        bond = componentFactory.createBond(ContextUtils.getRefIdFrom(ctx),
                                           ContextUtils.getStartAtomFrom(ctx, molecule),
                                           ContextUtils.getEndAtomFrom(ctx, molecule),
                                           bondType);
        molecule.addBond(bond);
        state = JSONParserState.BOND;
        document.getDisplayProperties().getBondDisplayProperties().setBondStyle(bond, getStyleFor(bondType));
    }

    /**
     * Only the wedge types UP, DOWN and UP_OR_DOWN get matching styles; every other type, listed
     * or not, gets DEFAULT.
     */
    private static BondStyle getStyleFor(BondType bondType) {
        switch (bondType) {
        case UP:
            return BondStyle.UP;
        case DOWN:
            return BondStyle.DOWN;
        case UP_OR_DOWN:
            return BondStyle.UP_OR_DOWN;
        case SINGLE:
        case DOUBLE:
        case TRIPLE:
        case AROMATIC:
        case COORDINATE:
        case ANY:
        default:
            return BondStyle.DEFAULT;
        }
    }

    @Override
    public void exitBond(JSONParser.BondContext ctx) {
        state = JSONParserState.DEFAULT;
    }

    @Override
    public void enterGraphicalObject(JSONParser.GraphicalObjectContext ctx) {
        // Ids count up from the number of graphical elements already in the document, e.g. two
        // existing elements give "go3". An object whose build yields empty adds nothing, so the
        // next object gets the same id.
        graphicalObjectBuilder = new GraphicalObjectBuilder(graphicalElementFactory,
                "go" + (document.getGraphicalElements().size() + 1));
    }

    @Override
    public void enterShape(JSONParser.ShapeContext ctx) {
        graphicalObjectBuilder.setShapeStr(ContextUtils.stripQuoteMarks(ctx.QUOTED().getText()));
    }

    @Override
    public void enterCoordinateObject(JSONParser.CoordinateObjectContext ctx) {
        // The builder is not cleared on exit, so exitAtom can still read it when the coordinate
        // belongs to an atom.
        locationBuilder = new Point.Builder();
    }

    @Override
    public void exitCoordinateObject(JSONParser.CoordinateObjectContext ctx) {
        // A point is handed to the graphical object builder only once a graphical object has been
        // entered.
        if (graphicalObjectBuilder != null) {
            graphicalObjectBuilder.addPoint(locationBuilder.build());
        }
    }

    @Override
    public void enterArrowHead(JSONParser.ArrowHeadContext ctx) {
        locationBuilder = new Point.Builder();
    }

    @Override
    public void exitArrowHead(JSONParser.ArrowHeadContext ctx) {
        // The arrow head takes the built point, and the builder is cleared so later coordinates
        // start fresh.
        graphicalObjectBuilder.setArrowHead(locationBuilder.build());
        locationBuilder = null;
    }

    @Override
    public void enterArrowTail(JSONParser.ArrowTailContext ctx) {
        locationBuilder = new Point.Builder();
    }

    @Override
    public void enterArrowHeadAttribute(JSONParser.ArrowHeadAttributeContext ctx) {
        // Length and width are optional and independent; each one given is parsed like a
        // coordinate value.
        if (null != ctx.length()) {
            graphicalObjectBuilder.setArrowHeadLength(ContextUtils.calculateDoubleValue(ctx.length().NUMBER(),
                                                                    ctx.length().QUOTED()));
        }
        if (null != ctx.width()) {
            graphicalObjectBuilder.setArrowHeadWidth(ContextUtils.calculateDoubleValue(ctx.width().NUMBER(),
                                                                          ctx.width().QUOTED()));
        }
    }

    @Override
    public void exitArrowTail(JSONParser.ArrowTailContext ctx) {
        // The arrow tail takes the built point, and the builder is cleared, as for the arrow head.
        graphicalObjectBuilder.setArrowTail(locationBuilder.build());
        locationBuilder = null;
    }

    @Override
    public void enterGraphicalObjectLineColor(JSONParser.GraphicalObjectLineColorContext ctx) {
        graphicalObjectBuilder.setLineColorStr(ContextUtils.stripQuoteMarks(ctx.QUOTED().getText()));
    }

    @Override
    public void exitGraphicalObject(JSONParser.GraphicalObjectContext ctx) {
        // Objects whose build yields empty are dropped; only built elements are added to the
        // document.
        graphicalObjectBuilder.build().ifPresent(document::addGraphicalElement);
    }

}
