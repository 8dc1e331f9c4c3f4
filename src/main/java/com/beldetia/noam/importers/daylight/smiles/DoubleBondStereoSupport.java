/*
 * Derives cis/trans configuration for double bonds from the '/' and '\' marks of a SMILES string.
 * While the listener parses, it records a compass direction for each marked atom, either directly
 * or through the pending next-atom direction. Once the molecule is built, processDoubleBondStereo
 * looks at each double bond whose two ends both carry a direction and adds a DoubleBondStereo
 * entry to the document. Directions are keyed by atom reference id, and a later mark for the same
 * atom replaces the earlier one.
 */
package com.beldetia.noam.importers.daylight.smiles;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.stereo.Configuration;
import com.beldetia.noam.model.stereo.DoubleBondStereo;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

final class DoubleBondStereoSupport {

  enum Direction {
    NORTH_WEST,
    NORTH_EAST,
    SOUTH_EAST,
    SOUTH_WEST
  }

  /**
   * Maps an atom reference id to the side its single-bond mark points to; only atoms in this map
   * count as ends or ligands of stereo double bonds.
   */
  private Map<String, Direction> wavingAtoms = new HashMap<>();
  private Direction nextAtomDirection = null;

  private final ChemicalDocument document;

  public DoubleBondStereoSupport(ChemicalDocument document) {
    this.document = document;
  }

  public void resetNextAtomDirection() {
    this.nextAtomDirection = null;
  }

  public void setNextAtomDirection(Direction nextAtomDirection) {
    this.nextAtomDirection = nextAtomDirection;
  }

  /**
   * Gives the atom after a '/' or '\' the direction that bond left pending; when no direction is
   * pending, nothing is recorded.
   */
  void addWavingAtom(String referenceId) {
    if (nextAtomDirection != null) {
      wavingAtoms.put(referenceId, nextAtomDirection);
    }
  }

  void addWavingAtom(String referenceId, Direction direction) {
    wavingAtoms.put(referenceId, direction);
  }

  void processDoubleBondStereo(Molecule molecule) {
    for (Bond bond : molecule.getBonds()) {
      Atom start = bond.getStart();
      Atom end = bond.getEnd();

      if (isStereoActiveDoubleBond(bond)) {
        Optional<Atom> startLigand = getActiveLigandForDoubleBondStereo(molecule, start);
        Optional<Atom> endLigand = getActiveLigandForDoubleBondStereo(molecule, end);

        Configuration ctState = calculateCisTransState(start, end);

        DoubleBondStereo doubleBondStereo = new DoubleBondStereo(
            bond, startLigand.orElseThrow(), endLigand.orElseThrow(), ctState);

        document.getStereoChemistry().add(doubleBondStereo);
      }

    }
  }

  private boolean isStereoActiveDoubleBond(Bond bond) {
    return bond.getType() == BondType.DOUBLE
        && wavingAtoms.containsKey(bond.getStart().getReferenceId())
        && wavingAtoms.containsKey(bond.getEnd().getReferenceId());
  }

  /**
   * Picks the first neighbour that carries a direction and is not joined by a double bond; if none
   * qualifies, the caller's orElseThrow raises NoSuchElementException.
   */
  private Optional<Atom> getActiveLigandForDoubleBondStereo(Molecule molecule, Atom doubleBondAtom) {
    return molecule.getNeighboursOf(doubleBondAtom).stream().filter(
        x -> wavingAtoms.containsKey(x.getReferenceId()) && molecule.getBondOf(doubleBondAtom, x)
            .filter(bond -> bond.getType() == BondType.DOUBLE).isEmpty()).findFirst();
  }

  /**
   * Opposite vertical sides give TRANS and the same side gives CIS: NORTH_EAST at the start with
   * SOUTH_WEST at the end gives TRANS, while NORTH_EAST with NORTH_WEST stays CIS.
   */
  private Configuration calculateCisTransState(Atom start, Atom end) {
    Configuration ctState = Configuration.CIS;

    Direction startDirection = wavingAtoms.get(start.getReferenceId());
    Direction endDirection = wavingAtoms.get(end.getReferenceId());

    if ((startDirection == Direction.NORTH_EAST || startDirection == Direction.NORTH_WEST)
        && (endDirection == Direction.SOUTH_EAST || endDirection == Direction.SOUTH_WEST)) {
      ctState = Configuration.TRANS;
    }
    if ((endDirection == Direction.NORTH_EAST || endDirection == Direction.NORTH_WEST)
        && (startDirection == Direction.SOUTH_EAST || startDirection == Direction.SOUTH_WEST)) {
      ctState = Configuration.TRANS;
    }
    return ctState;
  }
}
