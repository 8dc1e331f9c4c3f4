/*
 * Builds a molecule from a SMILES parse tree as the ANTLR walker fires enter and exit callbacks. A
 * builder stack keeps the molecule builder at the bottom and the atom being read on top, at times
 * with a previous atom or a pending bond between them. exitAtom joins the current atom to what
 * lies beneath it and hands the previous atom to the molecule. Branch roots and ring-opening atoms
 * are kept aside so later bonds can return to them. Stereo marks go to the two support objects
 * while atoms are read, and they become stereo entries in exitSingleMolecule, after the molecule
 * is built.
 */
package com.beldetia.noam.importers.daylight.smiles;

import com.beldetia.noam.generative.grammars.SMILESParser;
import com.beldetia.noam.generative.grammars.SMILESParserBaseListener;
import com.beldetia.noam.importers.exceptions.UnparsableInputException;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ChiralityInterpretation;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.stereo.Rotation;
import com.beldetia.noam.tools.model.builders.AtomBuilder;
import com.beldetia.noam.tools.model.builders.BondBuilder;
import com.beldetia.noam.tools.model.builders.Builder;
import com.beldetia.noam.tools.model.builders.MoleculeBuilder;
import com.beldetia.noam.tools.model.builders.stack.ModelBuilderStack;
import com.beldetia.noam.tools.numbering.CentralIdGenerator;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One listener serves one walk: the sets of added and aromatic atom ids only grow, and
 * SmilesImporter creates a new listener for each parse.
 */
class SmilesModelBuildListener extends SMILESParserBaseListener {

  private final ComponentFactory componentFactory;
  private final ChemicalDocument document;
  private final CentralIdGenerator referenceIdGenerator;

  /**
   * Holds each open branch's root atom, pushed at enterBranch and popped at exitBranch, so nested
   * branches return to their own roots in last-in first-out order.
   */
  private Deque<AtomBuilder> branchStack = new ArrayDeque<>();
  /**
   * Reference ids of atoms already added to the molecule, so no atom is added twice.
   */
  private Set<String> addedAtomBuilderRefIds = new HashSet<>();
  /**
   * Maps an open ring number to the atom that opened it; closing removes the entry, so the same
   * number can start another ring.
   */
  private Map<Integer, AtomBuilder> ringStartMap = new HashMap<>();
  /**
   * Keeps a bond written at ring opening, such as the '=' in 'C=1CCCC1', until closing, where it
   * is used unless the closing digit carries its own bond.
   */
  private Map<Integer, BondBuilder> ringBondMap = new HashMap<>();
  /**
   * True when the atom just entered was aromatic; implicit and default ring bonds then become
   * AROMATIC when the atom at their other end is aromatic as well.
   */
  private boolean aromaticState = false;
  /**
   * Reference ids of atoms written with an aromatic symbol.
   */
  private Set<String> aromaticAtomRefIds = new HashSet<>();
  private ModelBuilderStack builders = new ModelBuilderStack();

  private final DoubleBondStereoSupport doubleBondStereoSupport;
  private final TetrahedralStereoSupport tetrahedralStereoSupport;

  /**
   * Creates a listener with a new reference id generator.
   */
  SmilesModelBuildListener(ChemicalDocument document, ComponentFactory componentFactory) {
    this(document, componentFactory, new CentralIdGenerator());
  }

  /**
   * Creates a listener with the given reference id generator.
   */
  SmilesModelBuildListener(ChemicalDocument document, ComponentFactory componentFactory, CentralIdGenerator idGenerator) {
    this.document = document;
    this.componentFactory = componentFactory;
    this.referenceIdGenerator = idGenerator;

    doubleBondStereoSupport = new DoubleBondStereoSupport(document);
    tetrahedralStereoSupport = new TetrahedralStereoSupport(document);
  }

  /**
   * {@inheritDoc}
   *
   * @throws UnparsableInputException when not parseable token-stream is processed.
   */
  @Override
  public void enterS(SMILESParser.SContext ctx) {
    // The ANTLR context keeps the recognition exception when this rule failed, so bad input stops
    // here before any child rule is walked.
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

    MoleculeBuilder moleculeBuilder = new MoleculeBuilder(componentFactory,
        document.getDisplayProperties(), document.getExtraProperties());

    // Every molecule from this listener gets the reference id "m1", and its chirality marks are
    // read as absolute.
    moleculeBuilder.setRefId("m1");

    moleculeBuilder.setChiralityInterpretation(ChiralityInterpretation.ABSOLUTE);

    builders.push(moleculeBuilder);
  }

  /**
   * Atoms reach the molecule by several paths (bonding, branch exit, fragment close, ring close,
   * end of molecule), and a branch root passes through more than one of them. In 'C(O)C' the first
   * C is added when O bonds to it and is skipped when the last C bonds to it.
   */
  private void addAtomBuilderIfNeeded(MoleculeBuilder moleculeBuilder, AtomBuilder atomBuilder) {

    String refId = atomBuilder.getRefId();

    if (!addedAtomBuilderRefIds.contains(refId)) {
      moleculeBuilder.addAtomBuilder(atomBuilder);
      addedAtomBuilderRefIds.add(refId);
    }
  }

  @Override
  public void exitSingleMolecule(SMILESParser.SingleMoleculeContext ctx) {

    MoleculeBuilder moleculeBuilder;

    if (builders.peekType(AtomBuilder.class)) {
      // The last atom is still on the stack and may not be added yet.
      AtomBuilder lastAtomBuilder = builders.pop(AtomBuilder.class);
      moleculeBuilder = builders.pop(MoleculeBuilder.class);
      addAtomBuilderIfNeeded(moleculeBuilder, lastAtomBuilder);
    } else {
      moleculeBuilder = builders.pop(MoleculeBuilder.class);
    }

    // Stereo processing must follow build, because both supports resolve reference ids against the
    // built Molecule; an empty build result throws NoSuchElementException.
    Molecule molecule = moleculeBuilder.build().orElseThrow();
    document.addMolecule(molecule);

    doubleBondStereoSupport.processDoubleBondStereo(molecule);
    tetrahedralStereoSupport.processTetrahedralStereo(molecule);
  }

  @Override
  public void enterAtom(SMILESParser.AtomContext ctx) {

    // Each atom gets a fresh id from the shared generator; the callbacks that follow for this atom
    // find its builder on top of the stack.
    AtomBuilder atomBuilder = new AtomBuilder(componentFactory,
        document.getExtraProperties());
    String refId = referenceIdGenerator.getNextAtomId();
    atomBuilder.setRefId(refId);

    builders.push(atomBuilder);
  }

  @Override
  public void enterAliphaticAtomSymbol(SMILESParser.AliphaticAtomSymbolContext ctx) {

    aromaticState = false;
    AtomBuilder atomBuilder = builders.peek(AtomBuilder.class);
    atomBuilder.setNature(AtomNature.NATURAL);
    atomBuilder.setLabel(ctx.getText());
  }

  @Override
  public void enterAromaticAtomSymbol(SMILESParser.AromaticAtomSymbolContext ctx) {

    aromaticState = true;
    String lowerCaseSymbol = ctx.getText();
    AtomBuilder atomBuilder = builders.peek(AtomBuilder.class);
    aromaticAtomRefIds.add(atomBuilder.getRefId());
    atomBuilder.setNature(AtomNature.NATURAL);
    // Aromatic symbols are lower case, so the first letter is capitalised: 'c' becomes 'C' and
    // 'se' becomes 'Se'. Aromaticity is kept in aromaticAtomRefIds instead.
    atomBuilder.setLabel(lowerCaseSymbol.substring(0, 1).toUpperCase() + lowerCaseSymbol.substring(1));
  }

  @Override
  public void enterStarAtomSymbol(SMILESParser.StarAtomSymbolContext ctx) {

    aromaticState = false;
    AtomBuilder atomBuilder = builders.peek(AtomBuilder.class);
    atomBuilder.setNature(AtomNature.QUERY);
    atomBuilder.setLabel(ctx.getText());
  }

  @Override
  public void exitCharge(SMILESParser.ChargeContext ctx) {

    AtomBuilder atomBuilder = builders.peek(AtomBuilder.class);
    String charge = ctx.getText();
    // A run of signs counts its length: '--' gives -2 and '+++' gives 3. Any other text goes to
    // Integer.valueOf, so '+2' gives 2, and text that is not a number throws
    // NumberFormatException.
    if (charge.matches("^[-]+$")) {

      atomBuilder.setCharge(-1 * charge.length());
    } else if (charge.matches("^[+]+$")) {

      atomBuilder.setCharge(charge.length());
    } else {
      atomBuilder.setCharge(Integer.valueOf(charge));
    }
  }

  @Override
  public void exitWeight(SMILESParser.WeightContext ctx) {

    AtomBuilder atomBuilder = builders.peek(AtomBuilder.class);
    String weight = ctx.getText();
    atomBuilder.setIsotope(Integer.valueOf(weight));
  }

  @Override
  public void exitHCount(SMILESParser.HCountContext ctx) {

    AtomBuilder atomBuilder = builders.peek(AtomBuilder.class);
    // "H3" gives 3; a bare "H" gives 1.
    String hCount = ctx.getText().replace("H", "");

    if (!hCount.isEmpty()) {
      atomBuilder.setImplicitHydrogenCount(Integer.valueOf(hCount));
    } else {
      atomBuilder.setImplicitHydrogenCount(1);
    }
  }

  @Override
  public void exitAtomMap(SMILESParser.AtomMapContext ctx) {

    AtomBuilder atomBuilder = builders.peek(AtomBuilder.class);
    String mapping = ctx.getText();
    atomBuilder.setMapping(Integer.valueOf(mapping));
  }

  @Override
  public void exitAtom(SMILESParser.AtomContext ctx) {

    // The current atom is popped to see what lies under it: a previous atom means an implicit
    // bond, and a pending BondBuilder means an explicit one. The molecule builder alone (first
    // atom, or first after '.') means no bond. The atom is pushed back afterwards so it becomes
    // the previous atom for what follows.
    AtomBuilder atomBuilder = builders.pop(AtomBuilder.class);
    if (builders.peekType(AtomBuilder.class)) {
      exitAtomWithNoBondDefined(atomBuilder);
    } else if (builders.peekType(BondBuilder.class)) {
      exitAtomWithDefinedBond(atomBuilder);
    }

    builders.push(atomBuilder);
  }

  /**
   * Handles exit from atom in case of not explicitly defined bond.
   */
  private void exitAtomWithNoBondDefined(AtomBuilder atomBuilder) {

    // Popping removes the previous atom from the stack for good; a branch root survives only
    // through branchStack.
    AtomBuilder previousAtomBuilder = builders.pop(AtomBuilder.class);

    // Implicit single bond between previous and current atom.
    BondBuilder bondBuilder = new BondBuilder(componentFactory, document.getExtraProperties());
    bondBuilder.setRefId(referenceIdGenerator.getNextBondId());
    bondBuilder.setStartAtomRefId(previousAtomBuilder.getRefId());
    bondBuilder.setEndAtomRefId(atomBuilder.getRefId());
    bondBuilder.setType(BondType.SINGLE);
    // aromaticState still reflects the current atom's symbol, so 'cc' gives AROMATIC, while 'cC'
    // and 'Cc' give SINGLE.
    if (aromaticState && aromaticAtomRefIds.contains(previousAtomBuilder.getRefId())) {
      bondBuilder.setType(BondType.AROMATIC);
    }

    addPreviousAtomBuilderToMolecule(bondBuilder, previousAtomBuilder, atomBuilder);
  }

  /**
   * Handles exit from atom in case of explicitly defined bond.
   */
  private void exitAtomWithDefinedBond(AtomBuilder atomBuilder) {

    BondBuilder bondBuilder = builders.pop(BondBuilder.class);
    AtomBuilder previousAtomBuilder = builders.pop(AtomBuilder.class);
    bondBuilder.setEndAtomRefId(atomBuilder.getRefId());

    // After a '/' or '\' this records the direction that processBondTypeString left pending; after
    // any other bond symbol it records nothing, because that call reset the direction.
    doubleBondStereoSupport.addWavingAtom(atomBuilder.getRefId());

    addPreviousAtomBuilderToMolecule(bondBuilder, previousAtomBuilder, atomBuilder);
  }

  private void addPreviousAtomBuilderToMolecule(BondBuilder bondBuilder, AtomBuilder previousAtomBuilder, AtomBuilder currentAtomBuilder) {
    MoleculeBuilder moleculeBuilder = builders.peek(MoleculeBuilder.class);
    addAtomBuilderIfNeeded(moleculeBuilder, previousAtomBuilder);

    // Each atom bonded here to a chiral centre is appended to the centre's ligand list, so the
    // list follows the order in which those bonds are read.
    if (tetrahedralStereoSupport.isCentralAtom(previousAtomBuilder.getRefId())) {
      tetrahedralStereoSupport.addNextLigandForCentralAtom(previousAtomBuilder.getRefId(), currentAtomBuilder.getRefId());
    }
    moleculeBuilder.addBondBuilder(bondBuilder);
  }

  /**
   * Handles user defined chirality in SMILES.
   *
   * @param ctx the chiral parse-tree that is a subrule of atom parse-tree.
   */
  @Override
  public void exitChiral(SMILESParser.ChiralContext ctx) {

    // The atom written before the centre, if any, becomes its first ligand.
    AtomBuilder centralAtomBuilder = builders.pop(AtomBuilder.class);

    tetrahedralStereoSupport.addCentralAtom(centralAtomBuilder.getRefId());
    // With the centre popped, the top shows what preceded it: an atom for an implicit bond, or a
    // pending bond with its start atom beneath.
    if (builders.peekType(AtomBuilder.class)) {
      AtomBuilder ligandAtomBuilder = builders.peek(AtomBuilder.class);
      tetrahedralStereoSupport.addNextLigandForCentralAtom(centralAtomBuilder.getRefId(), ligandAtomBuilder.getRefId());
    } else if (builders.peekType(BondBuilder.class)) {
      // The bond is lifted off only to reach the atom under it, and it is pushed back so exitAtom
      // still finds it.
      BondBuilder bondBuilder = builders.pop(BondBuilder.class);
      AtomBuilder ligandAtomBuilder = builders.peek(AtomBuilder.class);
      tetrahedralStereoSupport.addNextLigandForCentralAtom(centralAtomBuilder.getRefId(), ligandAtomBuilder.getRefId());
      builders.push(bondBuilder);
    }

    // Only the exact text "@@" maps to Rotation.R; any other chiral text, '@' included, maps to
    // Rotation.S.
    if (ctx.getText().equals("@@")) {
      tetrahedralStereoSupport.setRotationForCentralAtom(centralAtomBuilder.getRefId(), Rotation.R);
    } else {
      tetrahedralStereoSupport.setRotationForCentralAtom(centralAtomBuilder.getRefId(), Rotation.S);
    }

    builders.push(centralAtomBuilder);
  }

  @Override
  public void enterBond(SMILESParser.BondContext ctx) {
    enterBond(ctx.getText());
  }

  /**
   * Handles bond entry.
   */
  private void enterBond(String bondSymbol) {
    // The new bond starts at the atom on top, which stays beneath the bond until the next atom's
    // exitAtom pops both of them.
    AtomBuilder previousAtomBuilder = builders.peek(AtomBuilder.class);

    if (!bondSymbol.equals(".")) {
      BondBuilder bondBuilder = new BondBuilder(componentFactory, document.getExtraProperties());
      bondBuilder.setRefId(referenceIdGenerator.getNextBondId());
      BondType bondType = processBondTypeString(bondSymbol);
      bondBuilder.setType(bondType);
      bondBuilder.setStartAtomRefId(previousAtomBuilder.getRefId());

      builders.push(bondBuilder);

    } else {
      // Close Chemical fragment. New one can be started from next atom.
      closeFragment();
    }

    aromaticState = false;
  }

  /**
   * Pops the last atom of the fragment or branch and adds it, leaving nothing to bond to, so the
   * next atom gets no bond unless a branch root is pushed back first.
   */
  private void closeFragment() {
    // Adds the last atom of the fragment to the molecule.
    AtomBuilder lastAtomBuilder = builders.pop(AtomBuilder.class);
    MoleculeBuilder moleculeBuilder = builders.peek(MoleculeBuilder.class);
    addAtomBuilderIfNeeded(moleculeBuilder, lastAtomBuilder);

    aromaticState = false;
  }

  /**
   * Handles branch parsing entry.
   */
  @Override
  public void enterBranch(SMILESParser.BranchContext ctx) {

    // The root is only peeked, not popped: it stays on the stack until the branch's first atom
    // bonds to it, and from then on lives in branchStack.
    branchStack.push(builders.peek(AtomBuilder.class));

    // A BOND token directly inside the branch rule is a terminal, not a bond rule, so no enterBond
    // callback fires for it and it is handled here.
    if (ctx.BOND() != null) {
      // Use local parsed bond with branch.
      enterBond(ctx.BOND().getText());
    }
  }

  /**
   * Handles branch parsing exit.
   */
  @Override
  public void exitBranch(SMILESParser.BranchContext ctx) {

    // After the branch's last atom is added, the root goes back on top, so the atom after ')'
    // bonds to it; 'C(O)C' therefore bonds both O and the last C to the first C.
    closeFragment();

    // Returns back to branch root atom.
    builders.push(branchStack.pop());
  }

  /**
   * Handles parsing of ring closure.
   */
  @Override
  public void exitRingClosure(SMILESParser.RingClosureContext ctx) {

    // '%' marks two-digit ring numbers, so stripping it gives 12 for '%12' and 1 for '1'. The
    // first use of a number opens a ring and the next use closes it.
    int ringId = Integer.parseInt(ctx.getText().replace("%", ""));
    if (ringStartMap.containsKey(ringId)) {
      closeRing(ringId);
    } else {
      openRing(ringId);
    }
  }

  private void closeRing(int ringId) {
    // The ring bond is chosen first, because a closing bond symbol such as the '=' in 'C1CCCC=1'
    // sits above the last atom on the stack.
    BondBuilder bondBuilder = selectRingClosingBondBuilder(ringId);

    // last atom-builder in the molecule.
    AtomBuilder lastAtomBuilder = builders.pop(AtomBuilder.class);
    MoleculeBuilder moleculeBuilder = builders.peek(MoleculeBuilder.class);
    addAtomBuilderIfNeeded(moleculeBuilder, lastAtomBuilder);

    // The ring bond runs from the closing atom back to the opening atom, overriding any start that
    // an opening bond got in enterBond.
    bondBuilder.setStartAtomRefId(lastAtomBuilder.getRefId());

    AtomBuilder ringStartAtomBuilder = ringStartMap.remove(ringId);
    bondBuilder.setEndAtomRefId(ringStartAtomBuilder.getRefId());

    moleculeBuilder.addBondBuilder(bondBuilder);

    builders.push(lastAtomBuilder);
  }

  /**
   * A bond given at closing replaces any bond from opening, which is then dropped. Without either,
   * the ring bond is SINGLE, or AROMATIC between two aromatic atoms.
   */
  private BondBuilder selectRingClosingBondBuilder(int ringId) {

    BondBuilder ringClosureBondBuilder = null;
    if (builders.peekType(BondBuilder.class)) {
      // A bond given at ring closure has precedence over one given at ring opening.
      ringClosureBondBuilder = builders.pop(BondBuilder.class);
    }

    BondBuilder bondBuilder = new BondBuilder(componentFactory, document.getExtraProperties());

    if (ringClosureBondBuilder != null) {
      bondBuilder = ringClosureBondBuilder;
      ringBondMap.remove(ringId);
    } else if (ringBondMap.containsKey(ringId)) {
      bondBuilder = ringBondMap.remove(ringId);
    } else {
      // With no bond symbol, a new bond is made: 'c1ccccc1' closes AROMATIC because the closing
      // atom set aromaticState and the opening c is aromatic, while 'C1CCCCC1' closes SINGLE.
      bondBuilder.setRefId(referenceIdGenerator.getNextBondId());
      bondBuilder.setType(BondType.SINGLE);

      if (aromaticState && aromaticAtomRefIds.contains(ringStartMap.get(ringId).getRefId())) {
        bondBuilder.setType(BondType.AROMATIC);
      }
    }

    return bondBuilder;
  }

  private void openRing(int ringId) {
    // A bond before the digit, as in 'C=1', is pending on top; it is stored with the opening atom,
    // which stays on the stack.
    if (builders.peekType(BondBuilder.class)) {

      BondBuilder bondBuilder = builders.pop(BondBuilder.class);
      // Remember the ring-opening atom and its bond for closing the ring.
      ringStartMap.put(ringId, builders.peek(AtomBuilder.class));
      ringBondMap.put(ringId, bondBuilder);

    } else {
      // Remember the ring-opening atom for closing the ring.
      ringStartMap.put(ringId, builders.peek(AtomBuilder.class));
    }
  }

  /**
   * Helper function. Converts from bondTypeString to BondType and records double bond stereo directions.
   */
  private BondType processBondTypeString(String bondType) {
    // Cleared first so a direction from an earlier '/' or '\' never reaches the atom after a plain
    // bond; in 'F/C=C' the '=' stops the second C taking NORTH_EAST.
    doubleBondStereoSupport.resetNextAtomDirection();

    switch (bondType) {
      case "=":
        return BondType.DOUBLE;

      case "#":
        return BondType.TRIPLE;

      // '/' marks the atom before it SOUTH_WEST and the atom after it NORTH_EAST; '\' gives
      // NORTH_WEST and SOUTH_EAST. In 'F/C=C/F' the first C gets NORTH_EAST and the second
      // SOUTH_WEST, which is later read as TRANS.
      case "/":
        doubleBondStereoSupport.addWavingAtom(builders.peek(AtomBuilder.class).getRefId(), DoubleBondStereoSupport.Direction.SOUTH_WEST);
        doubleBondStereoSupport.setNextAtomDirection(DoubleBondStereoSupport.Direction.NORTH_EAST);
        return BondType.SINGLE;

      case "\\":
        doubleBondStereoSupport.addWavingAtom(builders.peek(AtomBuilder.class).getRefId(), DoubleBondStereoSupport.Direction.NORTH_WEST);
        doubleBondStereoSupport.setNextAtomDirection(DoubleBondStereoSupport.Direction.SOUTH_EAST);
        return BondType.SINGLE;

      default:
        return BondType.SINGLE;
    }
  }

}
