/*
 * Fills a chemical document from the parse tree of a MOL V2 file while an ANTLR walker visits it,
 * building a single molecule in the field model. Atom and bond lines create atoms and bonds with
 * sequential refids. The later property lines (charges, isotopes, radicals, queries, link atoms,
 * atom lists and substructure groups) look up atoms, bonds and groups by their 1-based position in
 * the file, so they rely on the atom and bond blocks having been walked first. An R# atom switches
 * the result to a Markush structure. When the walk leaves the start rule, the molecule is added to
 * the document either directly or as that Markush scaffold.
 */
package com.beldetia.noam.importers.mdl.v2.mol;

import com.beldetia.noam.generative.grammars.MDLMolParser;
import com.beldetia.noam.generative.grammars.MDLMolParserBaseListener;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.GroupNature;
import com.beldetia.noam.model.LinkAtom;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.elements.ElementEnumRetrieverService;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.geom.PointFactory;
import com.beldetia.noam.model.query.Quantity;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.QueryType;

import java.util.Collection;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * ANTLR v4 listener to parse incoming tokens and build the NOAM model.
 * 
 * The main logic when walking the tree is as follows. If there are multiple entries within a line, i.e in case of the
 * atom block where there are multiple atoms listed, then add each of them in an appropriate place and go back
 * (pop-back). If reached a complete, single object through the parsing (for example we have a complete Atom from the
 * atoms block and not just the X coordinate of it), then we can add it to the model.
 *
 */
class MOLV2ModelBuildListener extends MDLMolParserBaseListener {

    /**
     * Used only to report bond stereo code 3, which is not mapped to a bond type.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(MOLV2ModelBuildListener.class);

    /**
     * Refid given to every Markush structure created here; at most one structure reaches the
     * document per walk.
     */
    private static final String REF_ID_FOR_MARKUSH = "Markush";

    /**
     * Maps element symbols and atomic numbers to elements; it can be supplied through the second
     * constructor.
     */
    private final ElementEnumRetrieverService elementEnumRetrieverService;

    /**
     * Molecule being built; it is created once in the constructor with refid m0, and every
     * property line indexes into its atom and bond lists.
     */
    private NOAMMolecule model;

    private NOAMChemicalDocument document;

    private NOAMComponentFactory componentFactory;

    /**
     * Stays null until an R# atom is seen; exitS uses it to choose between adding a plain molecule
     * and a Markush structure.
     */
    private NOAMMarkushStructure markush;

    // Refids for atoms and bonds are incremented in these variables.
    private int atomIndex;
    private int bondIndex;

    /**
     * Uses a fresh element retriever service.
     */
    MOLV2ModelBuildListener(final NOAMChemicalDocument document, final NOAMComponentFactory componentFactory) {
        this(document, componentFactory, new ElementEnumRetrieverService());
    }

    MOLV2ModelBuildListener(final NOAMChemicalDocument document,
                            final NOAMComponentFactory componentFactory,
                            final ElementEnumRetrieverService elementEnumRetrieverService) {
        this.componentFactory = componentFactory;
        model = componentFactory.createEmptyMolecule("m0");
        this.document = document;
        atomIndex = 1;
        bondIndex = 1;
        this.elementEnumRetrieverService = elementEnumRetrieverService;
    }

    @Override
    public void enterS(final MDLMolParser.SContext ctx) {
        // Reset the refid counters.
        atomIndex = 1;
        bondIndex = 1;
    }

    @Override
    public void exitS(final MDLMolParser.SContext ctx) {
        // Finalize model and add it to the document.
        if (null == markush) {
            document.addMolecule(model);
        } else {
            // The molecule holding the R# atoms becomes the scaffold; createMarkush has already
            // set its role to RGROUP_ROOT.
            markush.setScaffold(model);
            try {
                document.addMarkushStructure(markush);
            } catch (final IdentifierNotUniqueException e) {
                // There is only one scaffold of a Markush, so there should be only one Markush of a document in MOL V2.
                throw new CodeShouldBeUnreachableException(e);
            }
        }
    }

    @Override
    public void exitAtom(final MDLMolParser.AtomContext ctx) {
        // This is the atom-block charge code, converted by calculateCharge; a charge property line
        // handled in exitChargeLine later overwrites it.
        final int charge = Integer.parseInt(ctx.charge().getText());
        // Refids follow the order of the atom lines (a1, a2 and so on), which matches the 1-based
        // positions used by bond and property lines; the symbol is trimmed because its text may
        // carry surrounding spaces.
        final NOAMAtom atom = componentFactory.createAtom("a" + atomIndex, resolveElementFromSymbol(ctx
            .CHEMSYMBOL().getText().trim()));
        atom.setCharge(calculateCharge(charge));
        atomIndex++;
        final double x = Double.parseDouble(ctx.x().getText());
        final double y = Double.parseDouble(ctx.y().getText());
        final double z = Double.parseDouble(ctx.z().getText());
        atom.setLocation(new PointFactory().create(x, y, z));
        model.addAtom(atom);
    }

    /**
     * Special symbols are handled before the general lookup: R# also creates the Markush structure
     * as a side effect, and L yields the LIST placeholder that atom list queries refine.
     */
    private ElementEnum resolveElementFromSymbol(final String symbol) {
        switch (symbol) {
            case "R#":
                // RGROUP atom coming...
                createMarkush();
                return ElementEnum.RGROUP_ATOM;
            case "L":
                // Atom list is created.
                return ElementEnum.LIST;
            default:
                return elementEnumRetrieverService.getElementForSymbol(symbol);
        }
    }

    /**
     * Called for every R# atom, so each call replaces any earlier Markush with a new empty one
     * under the same refid; only the last one reaches the document.
     */
    private void createMarkush() {
        markush = componentFactory.createEmptyMarkushStructure(REF_ID_FOR_MARKUSH);
        model.setMarkushRole(MarkushRole.RGROUP_ROOT);
    }

    /**
     * Converts the atom-block charge code: 0 stays 0, and any other code c becomes 4 - c, so 3
     * gives +1, 5 gives -1 and 1 gives +3.
     */
    private int calculateCharge(final int charge) {
        return 0 == charge ? 0 : 4 - charge;
    }

    @Override
    public void exitBond(final MDLMolParser.BondContext ctx) {
        // Bond lines name atoms by 1-based position, and the filter compares each atom's list
        // position plus one with the parsed index. For example, startIndex 2 selects list index 1
        // (atom a2), and an index with no atom throws NoSuchElementException.
        final NOAMAtom start = model.getAtoms().stream()
            .filter(a -> model.getAtoms().indexOf(a) + 1 == Integer.valueOf(ctx.startIndex().getText()))
            .findFirst()
            .orElseThrow(NoSuchElementException::new);
        final NOAMAtom end = model.getAtoms().stream()
            .filter(a -> model.getAtoms().indexOf(a) + 1 == Integer.valueOf(ctx.endIndex().getText()))
            .findFirst()
            .orElseThrow(NoSuchElementException::new);
        BondType type;
        // Type codes 2 to 8 map to their bond types; code 1 and any unrecognised code give SINGLE.
        switch (ctx.type().getText()) {
            case "2":
                type = BondType.DOUBLE;
                break;
            case "3":
                type = BondType.TRIPLE;
                break;
            case "4":
                type = BondType.AROMATIC;
                break;
            case "5":
                type = BondType.SINGLE_OR_DOUBLE;
                break;
            case "6":
                type = BondType.SINGLE_OR_AROMATIC;
                break;
            case "7":
                type = BondType.DOUBLE_OR_AROMATIC;
                break;
            case "8":
                type = BondType.ANY;
                break;
            case "1":
            default:
                type = BondType.SINGLE;
                break;
        }
        BondStyle style = null;
        // A stereo code replaces the type chosen above. Codes 1 and 6 make the bond UP or DOWN and
        // also record a display style, code 4 gives UP_OR_DOWN without a style, and other codes
        // keep the type; code 3 is only logged.
        switch (ctx.stereo().getText()) {
            case "1":
                type = BondType.UP;
                style = BondStyle.UP;
                break;
            case "4":
                type = BondType.UP_OR_DOWN;
                break;
            case "6":
                type = BondType.DOWN;
                style = BondStyle.DOWN;
                break;
            case "3":
                LOGGER.error("CIS/Trans not implemented yet.");
                break;
        }
        // Bond refids b1, b2 and so on follow bond-line order, the same 1-based order that sgroup
        // bond and attachment lines refer to.
        final NOAMBond bond = componentFactory.createBond("b" + bondIndex, start, end, type);
        bondIndex++;
        model.addBond(bond);
        // The style is stored for this bond in the document's display properties, not on the bond
        // itself.
        if (null != style) {
            document.getDisplayProperties().getBondDisplayProperties().setBondStyle(bond, style);
        }
    }

    @Override
    public void exitChargeLine(final MDLMolParser.ChargeLineContext ctx) {
        // Each entry pairs a 1-based atom position with a charge that is set as read, with no code
        // conversion, replacing the atom-block value; a position beyond the atom count throws
        // IndexOutOfBoundsException.
        final int entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        int atom, value;
        for (int i = 0; i < entryCount; i++) {
            atom = Integer.parseInt(ctx.modIndex(i).getText());
            value = Integer.parseInt(ctx.modValue(i).getText());
            model.getAtoms().get(atom - 1).setCharge(value);
        }
    }

    @Override
    public void exitAtomAlias(final MDLMolParser.AtomAliasContext ctx) {
        // This local atomIndex hides the refid counter field and holds a 1-based atom position.
        final int atomIndex = Integer.parseInt(ctx.modIndex().getText());
        model.getAtoms().get(atomIndex - 1).setAlias(ctx.TEXT().getText());
    }

    @Override
    public void exitAtomValue(final MDLMolParser.AtomValueContext ctx) {
        final int atomIndex = Integer.parseInt(ctx.VALUE_ATOM_INDEX().getText());
        model.getAtoms().get(atomIndex - 1).setExtraLabel(ctx.VALUE().getText());
    }

    @Override
    public void exitRadicalLine(final MDLMolParser.RadicalLineContext ctx) {
        // Each value is turned into a radical centre through RadicalCenter.byValue.
        final int entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        int atom, value;
        for (int i = 0; i < entryCount; i++) {
            atom = Integer.parseInt(ctx.modIndex(i).getText());
            value = Integer.parseInt(ctx.modValue(i).getText());
            model.getAtoms().get(atom - 1).setRadical(RadicalCenter.byValue(value));
        }
    }

    @Override
    public void exitIsotopeLine(final MDLMolParser.IsotopeLineContext ctx) {
        // Each value is stored as the atom's isotope exactly as read.
        final int entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        int atom, value;
        for (int i = 0; i < entryCount; i++) {
            atom = Integer.parseInt(ctx.modIndex(i).getText());
            value = Integer.parseInt(ctx.modValue(i).getText());
            model.getAtoms().get(atom - 1).setIsotope(value);
        }
    }

    @Override
    public void exitRingbondLine(final MDLMolParser.RingbondLineContext ctx) {
        // Only value 0 is skipped outright; every other value goes through v below.
        final int entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        int atom, value;
        for (int i = 0; i < entryCount; i++) {
            atom = Integer.parseInt(ctx.modIndex(i).getText());
            value = Integer.parseInt(ctx.modValue(i).getText());
            if (0 == value) {
                // No query needed.
                continue;
            }
            // v is the required ring bond count: a positive value is used as is (for example 3
            // requires 3), and -1 means a count of 0.
            int v = -1;
            if (value > 0) {
                v = value;
            } else if (-1 == value) {
                v = 0;
            }
            // else: v stays -1; only -2 gets a query without quantity.
            if (v >= 0) {
                model.getAtoms().get(atom - 1).addQuery(new Query.Builder(QueryType.RING_BOND_COUNT)
                    .withQuantity(Quantity.of(v)).build());
            } else if (value == -2) {
                model.getAtoms().get(atom - 1).addQuery(new Query.Builder(QueryType.RING_BOND_COUNT)
                    .build());
            }
        }
    }

    @Override
    public void exitSubstitutionLine(final MDLMolParser.SubstitutionLineContext ctx) {
        // Every entry adds a SUBSTITUTION_COUNT query: -1 gives a quantity of 0, -2 an indefinite
        // quantity, and for example a value of 2 gives a quantity of 2.
        final int entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        int atom, value;
        for (int i = 0; i < entryCount; i++) {
            atom = Integer.parseInt(ctx.modIndex(i).getText());
            value = Integer.parseInt(ctx.modValue(i).getText());
            Quantity qty;
            if (value == -1) {
                qty = Quantity.of(0);
            } else if (value == -2) {
                qty = Quantity.ofIndefinit();
            } else {
                // >= 0
                qty = Quantity.of(value);
            }
            model.getAtoms().get(atom - 1).addQuery(new Query.Builder(QueryType.SUBSTITUTION_COUNT)
                .withQuantity(qty)
                .build());
        }
    }

    @Override
    public void exitSaturationLine(final MDLMolParser.SaturationLineContext ctx) {
        final int entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        int atom, value;
        for (int i = 0; i < entryCount; i++) {
            atom = Integer.parseInt(ctx.modIndex(i).getText());
            value = Integer.parseInt(ctx.modValue(i).getText());
            // Only value 1 adds the UNSATURATED query.
            if (value == 1) {
                model.getAtoms().get(atom - 1).addQuery(new Query.Builder(QueryType.UNSATURATED).build());
            }
            // else: nothing to be done.
        }
    }

    @Override
    public void exitLinkatomLine(final MDLMolParser.LinkatomLineContext ctx) {
        // Each entry gives a link atom position, its repetition count and two substituent atoms.
        // The link atom position stays 1-based for the lookup, while the substituent positions are
        // stored 0-based, so 4 becomes 3.
        final int entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        int atom, value, a, b;
        for (int i = 0; i < entryCount; i++) {
            atom = Integer.parseInt(ctx.modIndex(i).getText());
            value = Integer.parseInt(ctx.modValue(i).getText());
            a = Integer.parseInt(ctx.modLinkA(i).getText()) - 1;
            b = Integer.parseInt(ctx.modLinkB(i).getText()) - 1;
            final LinkAtom linkAtom = new LinkAtom();
            linkAtom.setRepetition(value);
            linkAtom.setSubstituentAIndex(a);
            linkAtom.setSubstituentBIndex(b);
            model.getAtoms().get(atom - 1).setLinkAtom(linkAtom);
        }
    }

    /**
     * Adds an ANY_OF or NONE_OF atom list query, built from the listed atomic numbers, to the atom given in the first
     * column of the line.
     */
    @Override
    public void exitAtomList(final MDLMolParser.AtomListContext ctx) {
        // Repeated atomic numbers collapse in the set; the text T selects NONE_OF, and any other
        // text selects ANY_OF.
        final Collection<Element> atoms = new HashSet<>();
        final int listAtomIndex = Integer.parseInt(ctx.listAtomIndex().getText());
        final int entryCount = Integer.parseInt(ctx.listEntryCount().getText());
        for (int i = 0; i < entryCount; i++) {
            int atom = Integer.parseInt(ctx.listElement(i).getText());
            atoms.add(elementEnumRetrieverService.getElementForAtomicNumber(atom));
        }
        final QueryType queryType = ctx.listIsNotList().getText().equals("T") ? QueryType.ATOM_LIST_NONE_OF
            : QueryType.ATOM_LIST_ANY_OF;
        model.getAtoms().get(listAtomIndex - 1).addQuery(new Query.Builder(queryType).
            withAtoms(atoms)
            .build());
    }

    @Override
    public void exitAtomlistLine(final MDLMolParser.AtomlistLineContext ctx) {
        // Builds the same kind of query as exitAtomList, but the entries are element symbols
        // resolved by symbol rather than atomic numbers.
        final Collection<Element> atoms = new HashSet<>();
        final int modIndex = Integer.parseInt(ctx.modIndex().getText());
        final int entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        for (int i = 0; i < entryCount; i++) {
            atoms.add(elementEnumRetrieverService.getElementForSymbol(ctx.atomListEntry(i).getText()));
        }
        final QueryType queryType = ctx.isNotList().getText().equals("T") ? QueryType.ATOM_LIST_NONE_OF
            : QueryType.ATOM_LIST_ANY_OF;
        model.getAtoms().get(modIndex - 1).addQuery(new Query.Builder(queryType).
            withAtoms(atoms)
            .build());
    }

    @Override
    public void exitSgroupTypeLine(final MDLMolParser.SgroupTypeLineContext ctx) {
        int entryCount;
        // Each listed id reuses an existing group or creates an ABBREVIATION group, and the group
        // starts contracted; an expansion state line can later expand it. Groups must be declared
        // here before the atom, bond, name and attachment lines that look them up.
        entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        for (int i = 0; i < entryCount; i++) {
            final String id = ctx.modIndex(i).getText();
            final SubstructureGroup group = model.findGroup(id)
                .orElseGet(() -> model.createGroup(id, GroupNature.ABBREVIATION));
            document.getDisplayProperties().getGroupDisplayProperties().contract(group, id);
        }
    }

    @Override
    public void exitSgroupAtomListLine(final MDLMolParser.SgroupAtomListLineContext ctx) {
        final int entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        // Throws NoSuchElementException if no type line declared this id.
        final SubstructureGroup group = getGroupFromModIndex(ctx.modIndex().getText());
        double x = 0d;
        double y = 0d;
        double z = 0d;
        // Adds each listed atom by its 1-based position and sums its coordinates so the group can
        // be placed at their mean.
        for (int i = 0; i < entryCount; i++) {
            final int modAtomIndex = Integer.parseInt(ctx.modValue().get(i).getText()) - 1;
            final NOAMAtom atom = model.getAtoms().get(modAtomIndex);
            group.addAtom(atom);
            x += atom.getLocation().getX();
            y += atom.getLocation().getY();
            z += atom.getLocation().getZ();
        }
        // For example, atoms at x 0 and x 2 put the group at x 1; with zero entries the divisions
        // give NaN.
        x /= entryCount;
        y /= entryCount;
        z /= entryCount;
        group.setLocation(new PointFactory().create(x, y, z));
    }

    @Override
    public void exitSgroupBondListLine(final MDLMolParser.SgroupBondListLineContext ctx) {
        final int entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        final SubstructureGroup group = getGroupFromModIndex(ctx.modIndex().getText());
        // Crossing bonds are listed by 1-based bond position and stored 0-based to match the loop
        // index below.
        final Set<Integer> crossingBondsIndexes = new HashSet<>();
        for (int i = 0; i < entryCount; i++) {
            final int modBondIndex = Integer.parseInt(ctx.modValue().get(i).getText()) - 1;
            crossingBondsIndexes.add(modBondIndex);
        }
        /*
         * Iterate over all the bonds. LOGIC: If bond is NOT a crossing bond, add it if any or both of its atoms are in
         * the group (should be both, but any/or for safety). If bond IS a crossing bond, then it should have exactly one
         * of its atoms in the group.
         */
        for (int i = 0; i < model.getBonds().size(); i++) {
            // Crossing bonds are never added to the group; the asserts only check atom membership
            // when assertions are enabled.
            final NOAMBond bond = model.getBonds().get(i);
            // Membership is tested against the group's current atoms, so the group's atom list
            // line must be handled first, or no bond is added.
            boolean startInGroup = group.getAtoms().contains(bond.getStart());
            boolean endInGroup = group.getAtoms().contains(bond.getEnd());
            if (!crossingBondsIndexes.contains(i)) {
                if (startInGroup || endInGroup) {
                    assert startInGroup && endInGroup;
                    group.addBond(bond);
                }
            } else {
                assert (startInGroup | endInGroup) && !(startInGroup && endInGroup);
            }
        }
    }

    @Override
    public void exitSgroupNameLine(final MDLMolParser.SgroupNameLineContext ctx) {
        final SubstructureGroup group = getGroupFromModIndex(ctx.modIndex().getText());
        group.setName(ctx.SGROUP_NAME_VALUE().getText());
    }

    private SubstructureGroup getGroupFromModIndex(final String modIndex) {
        // The id text is compiled as a regular expression pattern for findGroup; if no group is
        // found, NoSuchElementException is thrown.
        final Pattern sgroupId = Pattern.compile(modIndex);
        return model.findGroup(sgroupId).orElseThrow(NoSuchElementException::new);
    }

    @Override
    public void exitSgroupAttachmentPointLine(final MDLMolParser.SgroupAttachmentPointLineContext ctx) {
        final int entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        final SubstructureGroup group = getGroupFromModIndex(ctx.modIndex().getText());
        for (int i = 0; i < entryCount; i++) {
            // Each attachment point holds an atom position, a bond position and an order, all
            // 1-based, so a bond value of 0 becomes -1 and means no bond (null).
            final int modAtomIndex = Integer.valueOf(ctx.attachmentPoint(i).modValue(0).getText()) - 1;
            final int modBondIndex = Integer.valueOf(ctx.attachmentPoint(i).modValue(1).getText()) - 1;
            final NOAMBond bond = modBondIndex == -1 ? null : model.getBonds().get(modBondIndex);
            Integer order;
            // A non-numeric order becomes null rather than failing the import.
            try {
                order = Integer.valueOf(ctx.attachmentPoint(i).modValue(2).getText());
            } catch (final NumberFormatException e) {
                order = null;
            }
            group.addAttachmentPoint(order, model.getAtoms().get(modAtomIndex), bond);
        }
    }

    @Override
    public void exitSgroupExpansionStateLine(final MDLMolParser.SgroupExpansionStateLineContext ctx) {
        final int entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        // Each listed group is switched to expanded, overriding the contraction set by the type
        // line; an unknown id throws NoSuchElementException.
        for (int i = 0; i < entryCount; i++) {
            document.getDisplayProperties().getGroupDisplayProperties()
                .expand(getGroupFromModIndex(ctx.modIndex(i).getText()));
        }
    }
}
