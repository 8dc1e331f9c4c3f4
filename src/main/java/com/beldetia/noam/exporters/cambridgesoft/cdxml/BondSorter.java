/*
 * Orders bonds for output: bonds with no R atom keep their input order and come first, then bonds
 * touching an R atom follow an order that respects each R atom's ligand order. sort calls init to
 * index and split the bonds, fillDirectedGraph to link consecutive ligand bonds, then a
 * topological pass where ties go to the lowest input index. The collections are filled by init and
 * never cleared, so the state belongs to one sort call.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Molecule;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.PriorityQueue;
import java.util.Set;

class BondSorter {

  private final Molecule root;

  BondSorter(Molecule root) {
    this.root = root;
  }

  // Global index of each bond in originalOrder
  Map<Bond, Integer> globalIndex = new HashMap<>();

  // Bond without any R atom
  List<Bond> bondsWithoutRAtom = new ArrayList<>();

  // Bond with any R atom
  List<Bond> bondsWithRAtom = new ArrayList<>();

  // R atoms in order of first occurrence, used to build a directed graph of R atom bonds
  Set<Atom> rAtoms = new LinkedHashSet<>();

  // Directed graph of R atom bonds
  Map<Bond, Set<Bond>> adjacency = new HashMap<>();

  // In-degree of each bond
  Map<Bond, Integer> inDegree = new HashMap<>();

  // Candidates for the next bond
  PriorityQueue<Bond> candidatesForNext = new PriorityQueue<>(
      Comparator.comparingInt(globalIndex::get));

  List<Bond> sort(List<Bond> originalOrder) {
    init(originalOrder);

    fillDirectedGraph();
    addZeroInDegreeAsCandidates();

    List<Bond> sortedRAtomBonds = new ArrayList<>();
    Set<Bond> remaining = new HashSet<>(bondsWithRAtom);

    // When no candidate is free but bonds remain, the graph has a cycle, so the remaining bond
    // with the lowest input index is forced out to break it.
    while (!remaining.isEmpty()) {
      if (candidatesForNext.isEmpty()) {
        Bond bond = remaining.stream()
            .min(Comparator.comparingInt(globalIndex::get))
            .orElseThrow();
        candidatesForNext.add(bond);
      }

      Bond current = candidatesForNext.poll();
      sortedRAtomBonds.add(current);
      remaining.remove(current);

      // Each edge lowers its target's in-degree once, and a bond whose count reaches zero becomes
      // a candidate. Example: an R atom whose ligand order is b3 then b1 gives the edge b3 to b1,
      // so b3 (index 3) is output before b1 (index 1).
      for (Bond next : adjacency.get(current)) {
        if (remaining.contains(next)) {
          int newDeg = inDegree.get(next) - 1;
          inDegree.put(next, newDeg);
          if (newDeg == 0) {
            candidatesForNext.add(next);
          }
        }
      }
    }

    List<Bond> result = new ArrayList<>();
    result.addAll(bondsWithoutRAtom);
    result.addAll(sortedRAtomBonds);
    return result;
  }

  private void addZeroInDegreeAsCandidates() {
    for (Map.Entry<Bond, Integer> entry : inDegree.entrySet()) {
      if (entry.getValue() == 0) {
        candidatesForNext.add(entry.getKey());
      }
    }
  }

  private void fillDirectedGraph() {
    // Initialise the adjacency and in-degree of each R atom bond
    for (Bond b : bondsWithRAtom) {
      adjacency.put(b, new LinkedHashSet<>());
      inDegree.put(b, 0);
    }

    // Every bond of each R atom must be in originalOrder, since adjacency only has entries for
    // those, and orElseThrow fails if a listed neighbour has no bond to the R atom.
    for (Atom rAtom : rAtoms) {
      List<Bond> ligandOrder = root.getNeighboursInLigandOrderOf(rAtom)
          .stream()
          .map(otherEnd -> root.getBondOf(rAtom, otherEnd))
          .map(Optional::orElseThrow)
          .toList();

      for (int i = 0; i + 1 < ligandOrder.size(); i++) {
        Bond before = ligandOrder.get(i);
        Bond after = ligandOrder.get(i + 1);
        // The set's add returns false for a repeated pair, so a duplicate edge does not raise the
        // in-degree twice.
        if (adjacency.get(before).add(after)) {
          inDegree.put(after, inDegree.get(after) + 1);
        }
      }
    }
  }

  private void init(List<Bond> originalOrder) {
    for (int orignalIndex = 0; orignalIndex < originalOrder.size(); orignalIndex++) {
      Bond bond = originalOrder.get(orignalIndex);
      globalIndex.put(bond, orignalIndex);

      boolean isStartRAtom = bond.getStart().getNature() == AtomNature.R_ATOM;
      boolean isEndRAtom = bond.getEnd().getNature() == AtomNature.R_ATOM;
      boolean hasRAtom = isStartRAtom || isEndRAtom;

      if (!hasRAtom) {
        bondsWithoutRAtom.add(bond);
      } else {
        if (isStartRAtom) {
          rAtoms.add(bond.getStart());
        }
        if (isEndRAtom) {
          rAtoms.add(bond.getEnd());
        }
        bondsWithRAtom.add(bond);
      }
    }
  }
}
