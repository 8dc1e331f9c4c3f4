/*
 * Builds the document's chemistry from a parsed InChI or RInChI file by passing the text to an
 * InChIService and turning each returned structure into a model molecule. During the tree walk,
 * enterInchiFile clears the captured reaction strings and the RInChI and auxiliary-info callbacks
 * store their text. exitInchiFile runs after those child callbacks: it takes the reaction path
 * when a RInChI was seen and the single-molecule path otherwise. Each structure is built in a
 * fixed order: atoms first, then bonds that find their atoms by "a"+index ids, then stereo marks
 * that need both. Service failures surface as ModelBuildException.
 */
package com.beldetia.noam.importers.iupac.inchi;

import com.beldetia.noam.generative.grammars.InChIParser;
import com.beldetia.noam.generative.grammars.InChIParserBaseListener;
import com.beldetia.noam.importers.exceptions.ModelBuildException;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ChiralityInterpretation;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.geom.PointFactory;
import com.beldetia.noam.model.stereo.StereoCenterBondType;
import com.beldetia.noam.model.stereo.StereoCenterParity;
import com.beldetia.noam.model.stereo.StereoCenterType;
import com.beldetia.noam.model.utility.ElementUtils;

import java.util.List;
import java.util.Optional;

import org.beldetia.inchi.connector.AtomDTO;
import org.beldetia.inchi.connector.BondDTO;
import org.beldetia.inchi.connector.InChIService;
import org.beldetia.inchi.connector.InChIServiceException;
import org.beldetia.inchi.connector.ReactionDTO;
import org.beldetia.inchi.connector.ReactionDirection;
import org.beldetia.inchi.connector.StereoInfoDTO;
import org.beldetia.inchi.connector.StructureDTO;

class InChIModelBuildListener extends InChIParserBaseListener {

  /**
   * Offset the service adds to isotopic masses; createNOAMAtom removes it.
   */
  private static final int NATIVE_ISOTOPIC_SHIFT = 10000;
  private final InChIService inchiService;
  private final ComponentFactory componentFactory;
  private final ChemicalDocument document;

  /**
   * Written by exitRinchi and exitRauxInfo and read by exitInchiFile; an empty rinchi selects the
   * single-molecule path.
   */
  private String rinchi = "";
  private String rauxinfo = "";
  /**
   * Passed unchanged to restoreStructureFromInChI; the RInChI path does not use it.
   */
  private String options = "";


  /**
   * Each listener owns its own InChIService, and exitInchiFile fills the given document in place.
   */
  InChIModelBuildListener(ChemicalDocument document, String options, ComponentFactory componentFactory) {
    this.inchiService = new InChIService();
    this.componentFactory = componentFactory;
    this.document = document;
    this.options = options;
  }


  /**
   * Resetting here stops a reused listener from keeping the previous file's RInChI and wrongly
   * taking the reaction path.
   */
  @Override
  public void enterInchiFile(InChIParser.InchiFileContext ctx) {
    //ensure that rinchi and rauxinfo values are reset
    rinchi = "";
    rauxinfo = "";
  }


  @Override
  public void exitRinchi(InChIParser.RinchiContext ctx) {
    // Stores the whole RInChI text for exitInchiFile, which runs after this child callback.
    rinchi = ctx.getText();
  }


  @Override
  public void exitRauxInfo(InChIParser.RauxInfoContext ctx) {
    rauxinfo = ctx.getText();
  }


  @Override
  public void exitInchiFile(InChIParser.InchiFileContext ctx) {
    try {
      String input = ctx.getText();
      if (!rinchi.isEmpty()) {
        final Reaction reaction = componentFactory.createEmptyReaction("r0");
        document.addReaction(reaction);
        boolean equilibrium = false;
        // A trailing "/d" is rewritten to "/d+" before the service sees it, and the reaction is
        // then marked as equilibrium whatever direction the service reports.
        if (rinchi.endsWith("/d")) {
          rinchi = rinchi.replace("/d", "/d+");
          equilibrium = true;
        }
        ReactionDTO serviceResult = inchiService.restoreStructureFromRInChI(rinchi, rauxinfo);
        // Each id is the role prefix plus the structure's position in its list, found by indexOf,
        // so the second product becomes "p1".
        serviceResult.getReactants().forEach(x -> reaction.addReactant(
            createMoleculeFromStructureDTO("r" + serviceResult.getReactants().indexOf(x), x)));
        serviceResult.getAgents().forEach(x -> reaction.addAgent(
            createMoleculeFromStructureDTO("a" + serviceResult.getAgents().indexOf(x), x)));
        serviceResult.getProducts().forEach(x -> reaction.addProduct(
            createMoleculeFromStructureDTO("p" + serviceResult.getProducts().indexOf(x), x)));

        // The equilibrium flag or an EQUILIBRIUM result wins, BACKWARD is kept, and anything else,
        // including a null direction, becomes FORWARD.
        if (equilibrium || serviceResult.getDirection() == ReactionDirection.EQUILIBRIUM) {
          reaction.setDirection(com.beldetia.noam.model.ReactionDirection.EQUILIBRIUM);
        } else {
          if (serviceResult.getDirection() == ReactionDirection.BACKWARD) {
            reaction.setDirection(com.beldetia.noam.model.ReactionDirection.BACKWARD);
          } else {
            reaction.setDirection(com.beldetia.noam.model.ReactionDirection.FORWARD);
          }
        }
      } else {
        // Without a RInChI, the whole file text goes to the service with the listener's options
        // and yields one molecule with id "m0".
        StructureDTO serviceResult = inchiService.restoreStructureFromInChI(input, options);
        Molecule molecule = createMoleculeFromStructureDTO("m0", serviceResult);
        document.addMolecule(molecule);

        // "/s1" anywhere in the text marks the molecule with absolute chirality.
        if (input.contains("/s1")) {
          molecule.setChiralityInterpretation(ChiralityInterpretation.ABSOLUTE);
        }

      }
    } catch (InChIServiceException e) {
      // Only InChIServiceException is wrapped; other runtime errors, such as the
      // IllegalStateException from createNOAMBond, pass through unchanged.
      throw new ModelBuildException("InChI to Structure restoration failed", e);
    }
  }


  private Molecule createMoleculeFromStructureDTO(String referenceId, StructureDTO structure) {
    Molecule mol = componentFactory.createEmptyMolecule(referenceId);
    // All atoms must exist before any bond, since createNOAMBond finds both end atoms by id and
    // throws if either is missing. Stereo comes last because it looks up both atoms and bonds.
    structure.getAtoms().stream().forEach(x -> createNOAMAtom(componentFactory, x, mol));
    structure.getBonds().stream()
        .forEach(x -> mol.addBond(createNOAMBond(componentFactory, mol, x)));
    //set stereo things
    processStereoInfo(structure, mol);
    return mol;
  }


  /**
   * Dispatches each stereo descriptor by its type; a type outside the three cases leaves the
   * molecule untouched.
   */
  private void processStereoInfo(StructureDTO structure, Molecule mol) {
    for (StereoInfoDTO stereoInfo : structure.getStereoInfos()) {
      Optional<AtomDTO> centralAtom = stereoInfo.getCentralAtom();
      switch (stereoInfo.getType()) {
        case DOUBLE_BOND:
          handleDoubleBondStereo(mol, stereoInfo);
          break;
        case TETRAHEDRAL:
          handleTetrahedral(mol, stereoInfo, centralAtom);
          break;
        case ALLENE:
          handleAllene(mol, stereoInfo, centralAtom);
          break;
      }
    }
  }


  /**
   * Marks the central atom as an allene centre and copies the parity without swapping. Nothing
   * happens when the descriptor has no central atom or the molecule has no matching "a"+index
   * atom.
   */
  private void handleAllene(Molecule mol, StereoInfoDTO stereoInfo,
      Optional<AtomDTO> centralAtom) {
    if (centralAtom.isPresent()) {
      Optional<Atom> atom = mol.findAtom("a" + centralAtom.get().getIndex());
      if (atom.isPresent()) {
        atom.get().setStereoCenterType(StereoCenterType.ALLENE);
        translateParity(stereoInfo, atom.get(), false);
      }
    }
  }


  private void handleTetrahedral(Molecule mol, StereoInfoDTO stereoInfo,
      Optional<AtomDTO> centralAtom) {
    if (centralAtom.isPresent()) {
      Optional<Atom> atom = mol.findAtom("a" + centralAtom.get().getIndex());
      if (atom.isPresent()) {
        atom.get().setStereoCenterType(StereoCenterType.TETRAHEDRAL);
        // InChI's parity is even with the other three clockwise seen from the first neighbour; the
        // atom's is odd with the first three clockwise and the last pointing away, its neighbours
        // in index order and its hydrogen (the centre in InChI's list) last. The same order gives
        // the other parity, and each swap between the two orders turns it once more.
        boolean even = true;
        List<AtomDTO> n = stereoInfo.getNeighbors();
        // Counts inverted pairs in the neighbour list under indexOrder and toggles even once for
        // each. Example: neighbours 1, 3, 2, 5 have one inverted pair (3,2), so even ends false
        // and the parity is kept. Neighbours 3, 1, 2, 5 have two inverted pairs, so even stays
        // true and EVEN becomes ODD.
        for (int i = 0; i < n.size(); i++) {
          for (int j = i + 1; j < n.size(); j++) {
            even ^= indexOrder(n.get(i), centralAtom.get()) > indexOrder(n.get(j), centralAtom.get());
          }
        }
        translateParity(stereoInfo, atom.get(), even);
      }
    }
  }


  /**
   * Gives the centre Integer.MAX_VALUE so it ranks after every real neighbour, wherever it sits in
   * InChI's list.
   */
  private static int indexOrder(AtomDTO neighbor, AtomDTO center) {
    return neighbor.getIndex() == center.getIndex() ? Integer.MAX_VALUE : neighbor.getIndex();
  }


  private void handleDoubleBondStereo(Molecule mol, StereoInfoDTO stereoInfo) {
    // Needs four neighbours. The bond between neighbours 1 and 2 gets the cis/trans
    // mark, and nothing is set if either atom or the bond is absent.
    AtomDTO n1 = stereoInfo.getNeighbors().get(1);
    AtomDTO n2 = stereoInfo.getNeighbors().get(2);
    // Neighbours are matched through the same "a"+index ids the atoms were created with.
    Optional<Atom> a1 = mol.findAtom("a" + n1.getIndex());
    Optional<Atom> a2 = mol.findAtom("a" + n2.getIndex());
    if (a1.isPresent() && a2.isPresent()) {
      Optional<Bond> bond = mol.getBondOf(a1.get(), a2.get());
      if (bond.isPresent()) {
        // InChI's parity is for its first and last neighbours, cis/trans for the first other
        // neighbour of each end in bond order
        boolean flip = firstOther(mol, a1.get(), a2.get()) != atomOf(mol, stereoInfo.getNeighbors().get(0))
            ^ firstOther(mol, a2.get(), a1.get()) != atomOf(mol, stereoInfo.getNeighbors().get(3));
        // Because != binds tighter than ^, flip is (first end differs) XOR (second end differs),
        // so there is no flip when neither or both ends differ. Example: if only neighbour 0
        // differs from its end's first other atom, EVEN becomes CIS. Two nulls count as equal.
        // UNKNOWN parity ignores flip.
        switch (stereoInfo.getParity()) {
          case EVEN:
            bond.get().setStereoCenterType(flip ? StereoCenterBondType.CIS : StereoCenterBondType.TRANS);
            break;
          case ODD:
            bond.get().setStereoCenterType(flip ? StereoCenterBondType.TRANS : StereoCenterBondType.CIS);
            break;
          case UNKNOWN:
            bond.get().setStereoCenterType(StereoCenterBondType.CIS_OR_TRANS);
            break;
        }
      }
    }
  }


  /**
   * Resolves a descriptor neighbour to its model atom by id. It returns null for a null neighbour
   * or for an id with no atom.
   */
  private static Atom atomOf(Molecule mol, AtomDTO atom) {
    return atom == null ? null : mol.findAtom("a" + atom.getIndex()).orElse(null);
  }


  /**
   * Walks bonds in the order mol.getBonds() gives them and returns the neighbour of end on the
   * first bond that does not lead to partner. It returns null if end has no other neighbour. Atoms
   * are compared by identity.
   */
  private static Atom firstOther(Molecule mol, Atom end, Atom partner) {
    for (Bond b : mol.getBonds()) {
      Atom other = b.getStart() == end ? b.getEnd() : b.getEnd() == end ? b.getStart() : null;
      if (other != null && other != partner) {
        return other;
      }
    }
    return null;
  }


  /**
   * A true swap exchanges EVEN and ODD, and UNKNOWN is kept. Any other parity leaves the atom's
   * parity unset.
   */
  private void translateParity(StereoInfoDTO stereoInfo, Atom atom, boolean swap) {
    switch (stereoInfo.getParity()) {
      case EVEN:
        atom.setStereoCenterParity(swap ? StereoCenterParity.ODD : StereoCenterParity.EVEN);
        break;
      case ODD:
        atom.setStereoCenterParity(swap ? StereoCenterParity.EVEN : StereoCenterParity.ODD);
        break;
      case UNKNOWN:
        atom.setStereoCenterParity(StereoCenterParity.UNKNOWN);
        break;
    }
  }


  private void createNOAMAtom(ComponentFactory componentFactory, AtomDTO atomDTO,
      Molecule mol) {
    Element element = ElementUtils.getElementForSymbol(atomDTO.getElement());
    // Bond creation and stereo lookups rebuild this "a"+index id later, so the three id formats
    // must stay in step.
    Atom atom = componentFactory.createAtom("a" + atomDTO.getIndex(), element);
    Point point = new PointFactory().create(atomDTO.getX(), atomDTO.getY(), atomDTO.getZ());
    atom.setLocation(point);
    atom.setCharge(atomDTO.getCharge());
    int isotopicMass = atomDTO.getIsotopicMass();
    // Masses from 10000 minus the truncated atomic weight upward are a shift from that weight.
    // For carbon (weight 12.011), 10001 becomes 1 + 12 = 13 and 9999 becomes 11.
    if (isotopicMass > NATIVE_ISOTOPIC_SHIFT - (int) element.getAtomicWeight()) {
      isotopicMass = isotopicMass - NATIVE_ISOTOPIC_SHIFT + (int) element
          .getAtomicWeight();
    }
    // Slot 0 of the hydrogen counts is the implicit hydrogen count; a negative value leaves it
    // unset.
    if (atomDTO.getHydrogenCounts()[0] >= 0) {
      atom.setImplicitHydrogenCount(atomDTO.getHydrogenCounts()[0]);
    }
    // 0 means the natural isotope mix; the model takes positive isotopes only.
    if (isotopicMass > 0) {
      atom.setIsotope(isotopicMass);
    }
    atom.setRadical(RadicalCenter.byValue(atomDTO.getRadical()));
    mol.addAtom(atom);

    //Add implicit protons
    byte protonCount = atomDTO.getHydrogenCounts()[1];
    // Slots 1 to 3 hold counts of H, D and T that become explicit atoms, each joined to this atom
    // by a single bond. Example: atom index 3 with one H gives atom "a3h0" and bond "a3a3h0".
    if (protonCount >= 0) {
      for (int i = 0; i < protonCount; i++) {
        Atom h = componentFactory
            .createAtom("a" + atomDTO.getIndex() + "h" + i, ElementEnum.HYDROGEN);
        mol.addAtom(h);
        mol.addBond(componentFactory.createBond(atom.getReferenceId() + h.getReferenceId(),
           atom, h, BondType.SINGLE));
      }
    }

    //Add implicit deuterium
    byte deuteriumCount = atomDTO.getHydrogenCounts()[2];
    // Deuterium follows the same pattern, with ids such as "a3d0".
    if (deuteriumCount >= 0) {
      for (int i = 0; i < deuteriumCount; i++) {
        Atom d = componentFactory
            .createAtom("a" + atomDTO.getIndex() + "d" + i, ElementEnum.DEUTERIUM);
        mol .addAtom(d);
        mol.addBond(componentFactory.createBond(atom.getReferenceId() + d.getReferenceId(),
            atom, d, BondType.SINGLE));
      }
    }

    //add implicit tritium
    byte tritiumCount = atomDTO.getHydrogenCounts()[3];
    // Tritium follows the same pattern, with ids such as "a3t0".
    if (tritiumCount >= 0) {
      for (int i = 0; i < tritiumCount; i++) {
        Atom t = componentFactory
            .createAtom("a" + atomDTO.getIndex() + "t" + i, ElementEnum.TRITIUM);
        mol.addAtom(t);
        mol.addBond(componentFactory.createBond(atom.getReferenceId() + t.getReferenceId(),
            atom, t, BondType.SINGLE));
      }
    }
  }


  private Bond createNOAMBond(ComponentFactory componentFactory, Molecule molecule,
      BondDTO bondDTO) {
    // The id joins the two DTO indices, so a bond from atom 1 to atom 4 is "b1-4".
    String referenceId = "b" + bondDTO.getStart().getIndex() + "-" + bondDTO.getEnd().getIndex();
    Optional<Atom> start = molecule.findAtom("a" + bondDTO.getStart().getIndex());
    Optional<Atom> end = molecule.findAtom("a" + bondDTO.getEnd().getIndex());
    if (start.isPresent() && end.isPresent()) {
      BondType translatedBondType = translateBondType(bondDTO.getType());
      Bond createdBond = componentFactory
          .createBond(referenceId, start.get(), end.get(), translatedBondType);
      // UP and DOWN bonds also record a matching BondStyle for the new bond in the document's bond
      // display properties.
      if (translatedBondType == BondType.UP) {
        document.getDisplayProperties().getBondDisplayProperties().setBondStyle(createdBond, BondStyle.UP);
      }
      if (translatedBondType == BondType.DOWN) {
        document.getDisplayProperties().getBondDisplayProperties().setBondStyle(createdBond, BondStyle.DOWN);
      }
      return createdBond;
    } else {
      // should never happen
      throw new IllegalStateException("Bond atoms not added yet.");
    }
  }


  /**
   * ALTERN maps to AROMATIC, and SINGLE and every type without its own case fall through to
   * SINGLE.
   */
  private BondType translateBondType(org.beldetia.inchi.connector.BondType type) {
    switch (type) {
      case DOUBLE:
        return BondType.DOUBLE;
      case TRIPLE:
        return BondType.TRIPLE;
      case ALTERN:
        return BondType.AROMATIC;
      case DOWN:
        return BondType.DOWN;
      case UP:
        return BondType.UP;
      case UP_OR_DOWN:
        return BondType.UP_OR_DOWN;
      case SINGLE:
      default:
        return BondType.SINGLE;
    }
  }
}
