/*
 * Builds the document's model while an ANTLR tree walker visits a parsed molfile. Atom and bond
 * records become the atoms and bonds of one molecule. Property and Sgroup lines then change those
 * atoms, bonds and groups, which they look up by one-based index, so they need the atom and bond
 * records to come first. The callbacks share the molecule, two running counters that name new
 * atoms and bonds, and a Markush structure that exists only once an R# atom is read. When the
 * start rule exits, the molecule goes into the document either directly or as the scaffold of that
 * Markush structure.
 */
package com.beldetia.noam.importers.mdl.v2.mol;

import com.beldetia.noam.generative.grammars.MDLMolParser;
import com.beldetia.noam.generative.grammars.MDLMolParserBaseListener;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomList;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.LinkAtom;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.model.atomquery.AtomListType;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.elements.ElementEnumValueProvider;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.tools.geom.PointFactory;

import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.regex.Pattern;

class MOLV2ModelBuildListener extends MDLMolParserBaseListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(MOLV2ModelBuildListener.class);
    /**
     * Every Markush structure gets this fixed identifier, and each R# atom replaces the field with
     * a new structure.
     */
    private static final String REF_ID_FOR_MARKUSH = "Markush";
    /**
     * Resolves element symbols and atomic numbers into elements for atoms and atom lists.
     */
    private final ElementEnumValueProvider elementEnumValueProvider;
    /**
     * The single molecule that receives every record of the parse, created under identifier m0.
     */
    private final Molecule model;
    private final ChemicalDocument document;
    private final ComponentFactory componentFactory;
    /**
     * Stays null unless an R# atom is read, and exitS uses it to choose how the molecule is added.
     */
    private MarkushStructure markush;
    /**
     * Next one-based numbers for atom and bond identifiers, which yield a1, a2, ... and b1, b2,
     * ...
     */
    private int atomIndex;
    private int bondIndex;

    /**
     * Uses a new ElementEnumValueProvider, while the three-argument constructor lets a caller pass
     * another one.
     */
    MOLV2ModelBuildListener(ChemicalDocument document, ComponentFactory componentFactory) {
        this(document, componentFactory, new ElementEnumValueProvider());
    }

    MOLV2ModelBuildListener(ChemicalDocument document, ComponentFactory componentFactory, ElementEnumValueProvider elementEnumValueProvider) {
        this.componentFactory = componentFactory;
        // The molecule exists from construction, so exitS adds it even when no atom records were
        // read.
        this.model = componentFactory.createEmptyMolecule("m0");
        this.document = document;
        this.atomIndex = 1;
        this.bondIndex = 1;
        this.elementEnumValueProvider = elementEnumValueProvider;
    }

    @Override
    public void enterS(MDLMolParser.SContext ctx) {
        // Counters restart at 1 when the start rule is entered, so identifiers follow record order
        // within this parse.
        this.atomIndex = 1;
        this.bondIndex = 1;
    }

    @Override
    public void exitS(MDLMolParser.SContext ctx) {
        // No R# atom was seen, so the molecule is added as a plain molecule.
        if (null == markush) {
            this.document.addMolecule(model);
        } else {
            // With an R# atom the molecule becomes the scaffold, and only the Markush structure is
            // added. An IdentifierNotUniqueException is rethrown as
            // CodeShouldBeUnreachableException.
            markush.setScaffold(model);
            try {
                this.document.addMarkushStructure(markush);
            } catch (IdentifierNotUniqueException e) {
                throw new CodeShouldBeUnreachableException(e);
            }
        }
    }

    @Override
    public void exitAtom(MDLMolParser.AtomContext ctx) {
        double x;
        double y;
        double z;
        // The charge field is parsed before the atom is created, so non-numeric text throws
        // NumberFormatException and no atom is made.
        int charge = Integer.parseInt(ctx.charge().getText());
        // The symbol is trimmed before lookup, and resolving R# also creates the Markush structure
        // as a side effect.
        Atom atom = this.componentFactory.createAtom("a" + atomIndex, resolveElementFromSymbol(ctx.CHEMSYMBOL().getText().trim()));
        atom.setCharge(calculateCharge(charge));
        // The counter advances once per atom record, so the k-th atom record of this parse gets
        // identifier ak.
        atomIndex++;
        x = Double.parseDouble(ctx.x().getText());
        y = Double.parseDouble(ctx.y().getText());
        z = Double.parseDouble(ctx.z().getText());
        // Coordinates are parsed as doubles from the x, y and z fields.
        atom.setLocation(new PointFactory().create(x, y, z));

        this.model.addAtom(atom);
    }

    private ElementEnum resolveElementFromSymbol(String symbol) {
        ElementEnum ee;
        // R# maps to an R-group atom and L to a list atom, and any other symbol is resolved by the
        // provider.
        switch (symbol) {
            case "R#":
                createMarkush();
                ee = ElementEnum.RGROUP_ATOM;
                break;
            case "L":
                ee = ElementEnum.LIST;
                break;
            default:
                ee = this.elementEnumValueProvider.getElementForSymbol(symbol);
                break;
        }
        return ee;
    }

    private void createMarkush() {
        // Each call replaces any earlier Markush structure, so only the one from the last R# atom
        // reaches exitS, and it also marks the molecule as R-group root.
        this.markush = this.componentFactory.createEmptyMarkushStructure(REF_ID_FOR_MARKUSH);
        this.model.setMarkushRole(MarkushRole.RGROUP_ROOT);
    }

    /**
     * Code 0 means no charge, and other codes become 4 minus the code: 1 gives +3, 3 gives +1, 5
     * gives -1 and 7 gives -3. Code 4 also yields 0.
     */
    private int calculateCharge(int charge) {
        return charge == 0 ? 0 : (4 - charge);
    }


    @Override
    public void exitBond(MDLMolParser.BondContext ctx) {
        // The start atom is the one whose one-based position in the atom list equals the start
        // index, and if no atom matches, NoSuchElementException is thrown.
        Atom start = this.model
                .getAtoms()
                .stream()
                .filter(a -> model.getAtoms().indexOf(a)+1==Integer.valueOf(ctx.startIndex().getText()))
                .findFirst()
                .orElseThrow(NoSuchElementException::new);
        // Same positional lookup for the end atom.
        Atom end = this.model
                .getAtoms()
                .stream()
                .filter(a -> model.getAtoms().indexOf(a)+1==Integer.valueOf(ctx.endIndex().getText()))
                .findFirst()
                .orElseThrow(NoSuchElementException::new);
        final BondType type;
        // Type codes 2 to 8 map to the listed bond types, and 1 or any other text falls back to
        // SINGLE.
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
            default:
                type = BondType.SINGLE;
                break;
        }
        // The stereo field can override the type: 1 gives UP, 6 gives DOWN and 4 gives UP_OR_DOWN.
        // For example, type 2 with stereo 1 yields an UP bond and DOUBLE is lost. Stereo 3 only
        // logs an error and keeps the type from the type field.
        BondType bondType = type;
        // A style is set only for the UP and DOWN wedges, and only then is a display style
        // recorded for the bond.
        BondStyle style = null;
        switch (ctx.stereo().getText()) {
            case "1":
                bondType = BondType.UP;
                style = BondStyle.UP;
                break;
            case "4":
                bondType = BondType.UP_OR_DOWN;
                break;
            case "6":
                bondType = BondType.DOWN;
                style = BondStyle.DOWN;
                break;
            case "3":
                LOGGER.error("CIS/Trans not implemented yet.");
                break;
            default:
                break;
        }
        // Bonds are named b1, b2, ... in record order.
        Bond bond = this.componentFactory.createBond("b" + bondIndex, start, end, bondType);
        bondIndex++;
        this.model.addBond(bond);
        if (null != style) {
            this.document.getDisplayProperties().getBondDisplayProperties().setBondStyle(bond, style);
        }
    }

    @Override
    public void exitChargeLine(MDLMolParser.ChargeLineContext ctx) {
        // Each entry sets the charge of the atom at the one-based index to the raw value. Unlike
        // atom records, calculateCharge is not applied, and the charge from the atom record is
        // replaced.
        int entryCount = Integer.parseInt(ctx.modEntryCount().getText());

        for (int i = 0; i < entryCount; ++i) {
            int atom;
            int value;

            atom = Integer.parseInt(ctx.modIndex(i).getText());
            value = Integer.parseInt(ctx.modValue(i).getText());
            // The index is shifted to zero-based for the list lookup, so atom 1 is the first atom
            // added.
            this.model.getAtoms().get(atom - 1).setCharge(value);
        }
    }

    @Override
    public void exitAtomAlias(MDLMolParser.AtomAliasContext ctx) {
        int modAtomIndex;

        modAtomIndex = Integer.parseInt(ctx.modIndex().getText());
        // The alias is the TEXT token, stored unchanged on the atom at the one-based index.
        this.model.getAtoms().get(modAtomIndex - 1).setAlias(ctx.TEXT().getText());
    }

    @Override
    public void exitAtomValue(MDLMolParser.AtomValueContext ctx) {
        int valueAtomIndex;

        valueAtomIndex = Integer.parseInt(ctx.VALUE_ATOM_INDEX().getText());
        // The VALUE token is stored as the atom's extra label.
        this.model.getAtoms().get(valueAtomIndex - 1).setExtraLabel(ctx.VALUE().getText());
    }

    @Override
    public void exitRadicalLine(MDLMolParser.RadicalLineContext ctx) {
        int entryCount =Integer.parseInt(ctx.modEntryCount().getText());

        for (int i = 0; i < entryCount; ++i) {
            int atom;
            int value;

            atom = Integer.parseInt(ctx.modIndex(i).getText());
            value = Integer.parseInt(ctx.modValue(i).getText());
            // Each value is turned into a RadicalCenter by byValue before it is set.
            this.model.getAtoms().get(atom - 1).setRadical(RadicalCenter.byValue(value));
        }
    }

    @Override
    public void exitIsotopeLine(MDLMolParser.IsotopeLineContext ctx) {
        int entryCount;

        entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        for (int i = 0; i < entryCount; ++i) {
            int atom;
            int value;

            atom = Integer.parseInt(ctx.modIndex(i).getText());
            value = Integer.parseInt(ctx.modValue(i).getText());
            // Only positive values set an isotope, so zero or a negative value leaves the atom as
            // it was.
            if (0 < value) {
                this.model.getAtoms().get(atom - 1).setIsotope(value);
            }
        }
    }

    @Override
    public void exitRingbondLine(MDLMolParser.RingbondLineContext ctx) {
        int entryCount;

        entryCount = Integer.parseInt(ctx.modEntryCount().getText());

        for (int i = 0; i < entryCount; ++i) {
            int atom;
            int value;
            atom = Integer.parseInt(ctx.modIndex(i).getText());
            value = Integer.parseInt(ctx.modValue(i).getText());
            // Value 0 is skipped, -1 becomes a ring bond count of 0, and positive values are kept.
            // Other negative values, such as -2, leave v at -1 and set nothing.
            if (0 != value) {
                int v;

                v = -1;
                if (value > 0) {
                    v = value;
                } else if (value == -1) {
                    v = 0;
                }
                if (v >= 0) {
                    this.model.getAtoms().get(atom - 1).getQueries().setRingBondCount(v);
                }
            }
        }
    }

    @Override
    public void exitSubstitutionLine(MDLMolParser.SubstitutionLineContext ctx) {
        int entryCount;

        entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        for (int i = 0; i < entryCount; ++i) {
            int atom;
            Integer qty;
            int value;

            atom = Integer.parseInt(ctx.modIndex(i).getText());
            qty = null;
            value = Integer.parseInt(ctx.modValue(i).getText());
            // -1 maps to a count of 0 and -2 to null, while any other value passes through. Unlike
            // the ring bond line, the null from -2 is still passed to setSubstitutionCount.
            if (value == -1) {
                qty = 0;
            } else if (value != -2) {
                qty = value;
            }
            this.model.getAtoms().get(atom - 1).getQueries().setSubstitutionCount(qty);
        }
    }

    @Override
    public void exitSaturationLine(MDLMolParser.SaturationLineContext ctx) {
        int entryCount;

        entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        for (int i = 0; i < entryCount; ++i) {
            int atom;
            int value;

            atom = Integer.parseInt(ctx.modIndex(i).getText());
            value = Integer.parseInt(ctx.modValue(i).getText());
            // Only value 1 marks the atom unsaturated, and any other value leaves the flag
            // untouched.
            if (value == 1) {
                this.model.getAtoms().get(atom - 1).getQueries().setUnsaturated(true);
            }
        }
    }

    @Override
    public void exitLinkatomLine(MDLMolParser.LinkatomLineContext ctx) {
        int entryCount;

        entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        for (int i = 0; i < entryCount; ++i) {
            int atom;
            int value;
            int substituentAIndex;
            int substituentBIndex;

            atom = Integer.parseInt(ctx.modIndex(i).getText());
            value = Integer.parseInt(ctx.modValue(i).getText());
            // Substituent indexes are stored zero-based, so link entries 3 and 5 store 2 and 4,
            // while the repetition value is kept as read.
            substituentAIndex = Integer.parseInt(ctx.modLinkA(i).getText()) - 1;
            substituentBIndex = Integer.parseInt(ctx.modLinkB(i).getText()) - 1;
            LinkAtom linkAtom;

            linkAtom = new LinkAtom();
            linkAtom.setRepetition(value);
            linkAtom.setSubstituentAIndex(substituentAIndex);
            linkAtom.setSubstituentBIndex(substituentBIndex);
            this.model.getAtoms().get(atom - 1).setLinkAtom(linkAtom);
        }
    }

    @Override
    public void exitAtomList(MDLMolParser.AtomListContext ctx) {
        // Elements are looked up by atomic number and collected in a set, so a repeated number
        // counts once.
        Set<Element> atoms = new HashSet<>();

        int listAtomIndex = Integer.parseInt(ctx.listAtomIndex().getText());
        int entryCount = Integer.parseInt(ctx.listEntryCount().getText());
        for (int i = 0; i < entryCount; ++i) {
            int atom = Integer.parseInt(ctx.listElement(i).getText());
            atoms.add(this.elementEnumValueProvider.getElementForAtomicNumber(atom));
        }
        // T in the not-list field gives NONE_OF, and anything else gives ANY_OF.
        AtomListType type = ctx.listIsNotList().getText().equals("T") ? AtomListType.NONE_OF : AtomListType.ANY_OF;
        AtomList atomList = new AtomList(type, atoms);
        // The list replaces the atom list of the atom at the one-based list index.
        this.model.getAtoms().get(listAtomIndex - 1).setAtomList(atomList);
    }

    @Override
    public void exitAtomlistLine(MDLMolParser.AtomlistLineContext ctx) {
        // Same as exitAtomList, but entries are element symbols resolved through the provider.
        Set<Element> atoms = new HashSet<>();

        int modIndex = Integer.parseInt(ctx.modIndex().getText());
        int entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        for (int i = 0; i < entryCount; ++i) {
            atoms.add(elementEnumValueProvider.getElementForSymbol(ctx.atomListEntry(i).getText()));
        }
        AtomListType type = ctx.isNotList().getText().equals("T") ? AtomListType.NONE_OF : AtomListType.ANY_OF;
        AtomList atomList = new AtomList(type, atoms);
        this.model.getAtoms().get(modIndex - 1).setAtomList(atomList);
    }

    @Override
    public void exitSgroupTypeLine(MDLMolParser.SgroupTypeLineContext ctx) {
        int entryCount;

        entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        for (int i = 0; i < entryCount; ++i) {
            String id;
            Group group;

            id = ctx.modIndex(i).getText();
            // An existing group with this id is reused, and otherwise a new Abbreviation is
            // created. Either way the group is marked contracted for display.
            group = this.model.findGroup(id).orElseGet(() -> this.model.createGroup(id, Abbreviation.class));
            this.document.getDisplayProperties().getGroupDisplayProperties().contract(group);
        }
    }


    @Override
    public void exitSgroupAtomListLine(MDLMolParser.SgroupAtomListLineContext ctx) {
        int entryCount;

        entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        Group group;
        // The group must already exist, for example from exitSgroupTypeLine, or
        // getGroupFromModIndex throws NoSuchElementException.
        group = getGroupFromModIndex(ctx.modIndex().getText());


        // The group location is the mean of its member atoms' coordinates, so atoms at x=0 and x=2
        // place the group at x=1. With an entry count of 0, each 0.0/0 division gives NaN.
        double x = 0.0;
        double y = 0.0;
        double z = 0.0;

        for (int i = 0; i < entryCount; ++i) {
            int modAtomIndex;
            Atom atom;

            modAtomIndex = Integer.parseInt(ctx.modValue().get(i).getText()) - 1;
            atom = this.model.getAtoms().get(modAtomIndex);
            group.addAtom(atom);
            x += atom.getLocation().getX();
            y += atom.getLocation().getY();
            z += atom.getLocation().getZ();
        }

        x /= entryCount;
        y /= entryCount;
        z /= entryCount;

        group.setLocation(new PointFactory().create(x, y, z));
    }

    @Override
    public void exitSgroupBondListLine(MDLMolParser.SgroupBondListLineContext ctx) {
        int entryCount;

        entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        Group group;
        group = getGroupFromModIndex(ctx.modIndex().getText());
        // The listed bonds are crossing bonds, with indexes shifted to zero-based to match
        // positions in the bond list.
        Set<Integer> crossingBondsIndexes = new HashSet<>();

        for (int i = 0; i < entryCount; ++i) {
            int modBondIndex;

            modBondIndex = Integer.parseInt(ctx.modValue().get(i).getText()) - 1;
            crossingBondsIndexes.add(modBondIndex);
        }

        /*
         * Identify all bonds added to the group.
         */
        for (int i = 0; i < this.model.getBonds().size(); ++i) {
            Bond bond;
            boolean startInGroup;
            boolean endInGroup;

            bond = this.model.getBonds().get(i);
            startInGroup = group.getAtoms().contains(bond.getStart());
            endInGroup = group.getAtoms().contains(bond.getEnd());
            // An unlisted bond joins the group when either end is a member, and the assertion,
            // when enabled, expects both ends to be inside.
            if (!crossingBondsIndexes.contains(i)) {
                if (startInGroup || endInGroup) {
                    assert startInGroup && endInGroup;
                    group.addBond(bond);
                }
            } else {
                // For a listed crossing bond, the assertion expects exactly one end inside the
                // group, and the bond is never added.
                assert (startInGroup || endInGroup) && (!startInGroup || !endInGroup);
                /* crossing bonds are to be ignored */
            }
        }
    }

    @Override
    public void exitSgroupNameLine(MDLMolParser.SgroupNameLineContext ctx) {
        Group group;

        group = getGroupFromModIndex(ctx.modIndex().getText());
        // The group's name is set from the name token unchanged.
        group.setName(ctx.SGROUP_NAME_VALUE().getText());
    }

    private Group getGroupFromModIndex(String modIndex) {
        // Quoting makes regex characters in the id match literally, and a missing group throws
        // NoSuchElementException.
        Pattern sgroupId = Pattern.compile(Pattern.quote(modIndex));
        return model.findGroup(sgroupId).orElseThrow(NoSuchElementException::new);
    }

    @Override
    public void exitSgroupAttachmentPointLine(MDLMolParser.SgroupAttachmentPointLineContext ctx) {
        int entryCount;

        entryCount = Integer.parseInt(ctx.modEntryCount().getText());

        Abbreviation group;
        // The cast holds for groups created by exitSgroupTypeLine, which are Abbreviations, but
        // any other Group subtype throws ClassCastException.
        group = (Abbreviation)getGroupFromModIndex(ctx.modIndex().getText());

        for (int i = 0; i < entryCount; ++i) {
            int modAtomIndex;
            int modBondIndex;
            Atom atom;
            Bond bond;
            Integer order;

            modAtomIndex = Integer.parseInt(ctx.attachmentPoint(i).modValue(0).getText()) - 1;
            modBondIndex = Integer.parseInt(ctx.attachmentPoint(i).modValue(1).getText()) - 1;
            // A bond field of 0 becomes -1 after the shift, which means the attachment point has
            // no bond.
            bond = (-1 == modBondIndex) ? null : this.model.getBonds().get(modBondIndex);
            order = null;
            try {
                // The order stays null when the third field is not a number.
                order = Integer.valueOf(ctx.attachmentPoint(i).modValue(2).getText());
            } catch (NumberFormatException ignore) {
            }
            if (null == bond) {
                // Without a bond, the attachment point records only the atom and the order.
                group.addAttachmentPoint(order, this.model.getAtoms().get(modAtomIndex));
            } else {
                group.addAttachmentPoint(order, this.model.getAtoms().get(modAtomIndex), bond);
            }
        }
    }

    @Override
    public void exitSgroupExpansionStateLine(MDLMolParser.SgroupExpansionStateLineContext ctx) {
        int entryCount;

        entryCount = Integer.parseInt(ctx.modEntryCount().getText());
        for (int i = 0; i < entryCount; ++i) {
            // Every listed group is marked expanded, and each must already exist.
            this.document.getDisplayProperties().getGroupDisplayProperties().expand(getGroupFromModIndex(ctx.modIndex(i).getText()));
        }
    }

}
