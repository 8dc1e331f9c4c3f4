package com.beldetia.noam.importers.daylight.smiles;

import com.beldetia.noam.generative.grammars.SMILESParser;
import com.beldetia.noam.generative.grammars.SMILESParserBaseListener;
import com.beldetia.noam.importers.exceptions.UnparsableInputException;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.elements.ElementEnumRetrieverService;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.utility.ReferenceIdGenerator;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

class SMILESModelBuildListener extends SMILESParserBaseListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(SMILESModelBuildListener.class);

    private final NOAMComponentFactory componentFactory;
    private final NOAMChemicalDocument document;
    private final ReferenceIdGenerator referenceIdGenerator;
    private final ElementEnumRetrieverService elementEnumRetrieverService;
    private NOAMMolecule molecule;
    /**
     * State carried to the next atom: the last atom, its aromaticity and the pending bond type. A
     * null bondType means no bond is pending, as at the start or after a dot.
     */
    private AtomBondDescriptor atomBond = new AtomBondDescriptor();
    /**
     * Open ring closures keyed by ring number; an entry is removed when the same number appears
     * again.
     */
    private Map<Integer, AtomBondDescriptor> ringClosures = new HashMap<>();
    /**
     * Descriptors saved on entering a branch, restored on leaving it.
     */
    private Deque<AtomBondDescriptor> branchStack = new LinkedList<>();

    private class AtomBondDescriptor {
        private NOAMAtom atom;
        private boolean isAromatic;
        private BondType bondType;
    }

    SMILESModelBuildListener(NOAMChemicalDocument document, NOAMComponentFactory componentFactory) {
        this(document, componentFactory, new ReferenceIdGenerator(), new ElementEnumRetrieverService());
    }

    SMILESModelBuildListener(NOAMChemicalDocument document, NOAMComponentFactory componentFactory,
                             ReferenceIdGenerator referenceIdGenerator,
                             ElementEnumRetrieverService elementEnumRetrieverService) {

        this.document = document;
        this.componentFactory = componentFactory;
        this.referenceIdGenerator = referenceIdGenerator;
        this.elementEnumRetrieverService = elementEnumRetrieverService;
    }

    /**
     * A non-null exception on the start rule means the parser had to recover; failing here keeps a
     * partial model from being returned.
     */
    @Override
    public void enterS(SMILESParser.SContext ctx) {
        if (null != ctx.exception) {
            throw new UnparsableInputException("No rule-execution-chain satisfies token-stream.", ctx.exception);
        }
    }

    @Override
    public void enterReaction(SMILESParser.ReactionContext ctx) {
        throw new UnsupportedOperationException("Reactions not implemented yet.");
    }

    @Override
    public void enterSingleMolecule(SMILESParser.SingleMoleculeContext ctx) {
        molecule = componentFactory.createEmptyMolecule("m" + referenceIdGenerator.getNext());
        document.addMolecule(molecule);
    }

    /**
     * Bonds to the previous atom only when a bond is pending; the first atom and the atom after a
     * dot get no bond. Afterwards the pending bond is implicit, so adjacent atoms bond by default.
     */
    @Override
    public void enterAtom(SMILESParser.AtomContext ctx) {
        NOAMAtom atom = componentFactory.createAtom(
                "a" + referenceIdGenerator.getNext(),
                elementEnumRetrieverService.getElementForSymbol(getElementSymbolFor(ctx)));

        // Lowercase symbols, bracketed or not, mark the atom as aromatic.
        boolean isAromatic = null != ctx.AROMATIC() || null != ctx.AROMATIC_B();
        if (null != ctx.LBRACKET()) {
            // Bracket atoms have no implicit hydrogens unless an H count is given
            atom.setImplicitHydrogenCount(0);
        }

        molecule.addAtom(atom);
        if (null != atomBond.bondType) {
            molecule.addBond(componentFactory.createBond("b" + referenceIdGenerator.getNext(),
                                                         atomBond.atom, atom,
                                                         calculateBondType(
                                                                 atomBond.isAromatic,
                                                                 isAromatic,
                                                                 atomBond.bondType)));
        }

        atomBond.atom = atom;
        atomBond.isAromatic = isAromatic;
        atomBond.bondType = BondType.SINGLE_OR_AROMATIC;
    }

    /**
     * Calculate the implicit bond type based on neighbouring atoms aromaticity and specified bond types.
     * @param prevAtomIsAromatic aromaticity of previous atom
     * @param currentAtomIsAromatic aromaticity of the current atom
     * @param explicitBondTypesInOrder bond type precedence ordering of explicitly defined bond types
     * @return the resolved bond type
     */
    private static BondType calculateBondType(boolean prevAtomIsAromatic, boolean currentAtomIsAromatic,
                                              BondType... explicitBondTypesInOrder) {

        // Go through all in precedence order
        for (BondType explicitBondType : explicitBondTypesInOrder) {
            if (BondType.SINGLE_OR_AROMATIC != explicitBondType) {
                // Stop at first bond which isn't function of the decision
                return explicitBondType;
            }
        }

        // If all are functions of the decision then
        // decide based on neighbouring atoms aromaticity.
        return prevAtomIsAromatic && currentAtomIsAromatic ?
                BondType.AROMATIC : BondType.SINGLE;
    }

    /**
     * Calculates correct element symbol for atoms.
     * @param ctx parser context for atom
     * @return atom symbol
     */
    private static String getElementSymbolFor(SMILESParser.AtomContext ctx) {
        if (null != ctx.STAR() || null != ctx.STAR_B()) {
            return "A";
        }
        if (null != ctx.ORGANIC()) {
            return ctx.ORGANIC().getText();
        }
        if (null != ctx.ATOM_SYMBOL()) {
            return ctx.ATOM_SYMBOL().getText();
        }

        String lowerCaseSymbol;
        if (null != ctx.AROMATIC()) {
            lowerCaseSymbol = ctx.AROMATIC().getText();
        } else if (null != ctx.AROMATIC_B()) {
            lowerCaseSymbol = ctx.AROMATIC_B().getText();
        } else {
            throw new CodeShouldBeUnreachableException("Atom has no element");
        }
        return lowerCaseSymbol.substring(0, 1).toUpperCase() + lowerCaseSymbol.substring(1);
    }

    /**
     * Weight, H count, charge and atom map all write to atomBond.atom, the atom most recently
     * created in enterAtom.
     */
    @Override
    public void enterWeight(SMILESParser.WeightContext ctx) {
        atomBond.atom.setIsotope(Integer.parseInt(ctx.getText()));
    }

    @Override
    public void enterHCount(SMILESParser.HCountContext ctx) {
        // "H" means one hydrogen; "H3" means three.
        int hCount = "H".equals(ctx.getText()) ? 1 : Integer.parseInt(ctx.getText().substring(1));
        atomBond.atom.setImplicitHydrogenCount(hCount);
    }

    @Override
    public void enterCharge(SMILESParser.ChargeContext ctx) {
        atomBond.atom.setCharge(calculateCharge(ctx.getText()));
    }

    /**
     * A lone sign gives ±1; a repeated sign counts characters, "++" gives 2 and "---" gives -3;
     * otherwise the digits follow the sign, "+2" gives 2.
     */
    private static int calculateCharge(String chargeText) {
        int sgn = '-' == chargeText.charAt(0) ? -1 : 1;
        if (1 == chargeText.length()) {
            return sgn;
        }
        int abs = chargeText.charAt(0) == chargeText.charAt(1) ?
                chargeText.length() : Integer.parseInt(chargeText.substring(1));
        return sgn * abs;
    }

    @Override
    public void enterChiral(SMILESParser.ChiralContext ctx) {
        LOGGER.warn("Chirality not implemented yet. Chiral {} should be on atom {}", ctx.getText(), atomBond.atom);
    }

    @Override
    public void enterAtomMap(SMILESParser.AtomMapContext ctx) {
        atomBond.atom.setAtomMap(Integer.parseInt(ctx.getText()));
    }

    @Override
    public void enterChain(SMILESParser.ChainContext ctx) {
        // A "." stores null here, which enterAtom and enterRingClosure read as no bond.
        if (null != ctx.BOND()) {
            // If bond type was defined it will overwrite the temporary bond descriptor...
            atomBond.bondType = getBondTypeFor(ctx.BOND().getText());
        }
    }

    /**
     * "." yields null, which leaves no bond pending so the next atom starts a disconnected
     * fragment.
     */
    private static BondType getBondTypeFor(String ch) {
        switch (ch) {
            case "-":
                return BondType.SINGLE;
            case "=":
                return BondType.DOUBLE;
            case "#":
                return BondType.TRIPLE;
            case ":":
                return BondType.AROMATIC;
            case ".":
                return null;
            default:
                throw new CodeShouldBeUnreachableException("Unknown bond type character: " + ch);

        }
    }

    @Override
    public void enterRingClosure(SMILESParser.RingClosureContext ctx) {
        // Read ring-closure ID number
        int key;
        // "%12" gives key 12; a single digit such as "1" gives key 1.
        if (null != ctx.PERCENT()) {
            key = Integer.parseInt(ctx.getText().substring(1));
        } else {
            key = Integer.parseInt(ctx.getText());
        }

        // Search for it among the open ring-closures
        AtomBondDescriptor ringClosure = ringClosures.remove(key);
        if (null == ringClosure) {
            if (null == atomBond.bondType) {
                // In case a ring-closure is directly after a dot(.) that is an error.
                throw new UnparsableInputException("Dot (.) precedes a ring-closure.");
            }
            // And if not found does not exists => store what is the current atom and bond state.
            // This is trickier then it looks like,
            // since further atoms could overwrite (atomBond) fields, store atomBond.atom and isAromatic
            // in a new AtomBondDescriptor.
            ringClosure = atomBond;

            // The copy has a null bondType until the reset below restores the implicit bond.
            atomBond = new AtomBondDescriptor();
            atomBond.atom = ringClosure.atom;
            atomBond.isAromatic = ringClosure.isAromatic;
            ringClosures.put(key, ringClosure);
        } else {
            // If the same id was found before => create bond; it is already removed from the open ring-closures.
            molecule.addBond(componentFactory.createBond("b" + referenceIdGenerator.getNext(),
                                                         ringClosure.atom, atomBond.atom,
                                                         calculateBondType(
                                                                 ringClosure.isAromatic,
                                                                 atomBond.isAromatic,
                                                                 atomBond.bondType, ringClosure.bondType)));
        }

        // After opening or closing a ring, a bond symbol written before the ring number must not
        // carry over to the next chain atom.
        atomBond.bondType = BondType.SINGLE_OR_AROMATIC;
    }

    @Override
    public void enterBranch(SMILESParser.BranchContext ctx) {
        // The saved descriptor keeps the state from before the branch, so the atom after ")" bonds
        // to the atom before "(".
        branchStack.addLast(atomBond); // Save current atom & bond state
        AtomBondDescriptor clone = new AtomBondDescriptor(); // Create new
        clone.atom = atomBond.atom;
        clone.isAromatic = atomBond.isAromatic;
        // A bond symbol right after "(" applies to the first atom inside the branch.
        clone.bondType = null != ctx.BOND() ? getBondTypeFor(ctx.BOND().getText()) : BondType.SINGLE_OR_AROMATIC;
        atomBond = clone; // Step into branch area
    }

    @Override
    public void exitBranch(SMILESParser.BranchContext ctx) {
        atomBond = branchStack.removeLast(); // Restore atom & bond state from before the branch
    }
}
