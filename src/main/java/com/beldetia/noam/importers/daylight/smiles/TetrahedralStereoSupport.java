/*
 * Gathers tetrahedral stereo marks during parsing and turns them into document entries once the
 * molecule is built. Each central atom id maps to its ligand ids, in the order they were added,
 * and to a rotation. addCentralAtom must come before addNextLigandForCentralAtom for the same id,
 * since the list is created there and get would otherwise return null. processTetrahedralStereo
 * resolves every id with findAtom and adds one TetrahedralStereo per centre, in HashMap iteration
 * order.
 */
package com.beldetia.noam.importers.daylight.smiles;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.stereo.Rotation;
import com.beldetia.noam.model.stereo.TetrahedralStereo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class TetrahedralStereoSupport {
  private ChemicalDocument document;
  private Map<String, List<String>> orderedLigandIdsForCentralAtom = new HashMap<>();
  private Map<String, Rotation> rotationForCentralAtom = new HashMap<>();

  TetrahedralStereoSupport(ChemicalDocument document) {
    this.document = document;
  }

  void addCentralAtom(String centralAtomId) {
    orderedLigandIdsForCentralAtom.put(centralAtomId, new ArrayList<>());
  }

  void addNextLigandForCentralAtom(String centralAtomId, String ligandAtomId) {
    orderedLigandIdsForCentralAtom.get(centralAtomId).add(ligandAtomId);
  }

  void setRotationForCentralAtom(String centralAtomId, Rotation rotation) {
    rotationForCentralAtom.put(centralAtomId, rotation);
  }

  boolean isCentralAtom(String referenceId) {
    return orderedLigandIdsForCentralAtom.containsKey(referenceId);
  }


  void processTetrahedralStereo(Molecule molecule) {
    for (String key : orderedLigandIdsForCentralAtom.keySet()) {
      // An id with no atom in the molecule makes orElseThrow raise NoSuchElementException.
      Atom centralAtom = molecule.findAtom(key).orElseThrow();
      List<Atom> ligands = orderedLigandIdsForCentralAtom.get(key).stream()
          .map(x -> molecule.findAtom(x).orElseThrow()).collect(Collectors.toList());

      TetrahedralStereo stereo = new TetrahedralStereo(
          centralAtom, ligands, rotationForCentralAtom.get(key));
      document.getStereoChemistry().add(stereo);
    }
  }
}
