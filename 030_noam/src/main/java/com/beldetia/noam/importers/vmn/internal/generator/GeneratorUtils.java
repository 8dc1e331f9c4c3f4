package com.beldetia.noam.importers.vmn.internal.generator;

import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.geom.Point;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Static helper and utility methods used by the classes of NOAM document generator.
 */
class GeneratorUtils {

  private GeneratorUtils() {
    // Utility classes should not have public or default constructors.
  }

  /**
   * Normalizes the coordinates of the passed atom.
   * The atom's current location will be the base of the normalized location:
   * both the X and Y coordinates will be normalized with the passed factor.
   *
   * @param atom
   *        atom to normalize the coordinates of.
   * @param factor
   *        normalization factor.
   */
  static void normalize(NOAMAtom atom, double factor) {
    // Both coordinates are read before the location is replaced with a new point.
    double x = atom.getLocation().getX();
    double y = atom.getLocation().getY();
    atom.setLocation(new Point.Builder().withXNormalized(x, factor).withYNormalized(y, factor).build());
  }

  /**
   * Returns the average of bond lengths contained by all molecules of given markush structure.
   */
  static Optional<Double> getAverageBondLength(NOAMMarkushStructure markush) {
    return getAverageBondLength(moleculeStreamOf(markush));
  }

  /**
   * Returns the average of bond lengths contained by given molecule.
   */
  static Optional<Double> getAverageBondLength(NOAMMolecule molecule) {
    return getAverageBondLength(Stream.of(molecule));
  }

  /**
   * Streams the root molecule first, then every alternative of every R-definition, in the order of
   * the definition names.
   */
  private static Stream<NOAMMolecule> moleculeStreamOf(NOAMMarkushStructure markush) {
    return Stream.concat(Stream.of(markush.getRoot()),
        markush.getRDefinitionNames()
            .stream()
            .map(markush::getRDefinition)
            .flatMap(rDefinition -> rDefinition.getAlternatives()
                .stream()));
  }

  /**
   * Sums the distances and counts the bonds in one pass as (sum, count) pairs. For example,
   * lengths 1.0 and 2.0 reduce to (3.0, 2), which gives 1.5. With no bonds the reduce is empty, so
   * no division by zero happens.
   */
  private static Optional<Double> getAverageBondLength(Stream<NOAMMolecule> moleculeStream) {
    return moleculeStream.flatMap(molecule -> molecule.getBonds()
        .stream())
        .map(bond -> Pair.of(bond.getStart()
            .getLocation()
            .distance(bond.getEnd()
                .getLocation()), 1))
        .reduce((p1, p2) -> Pair.of(p1.getLeft() + p2.getLeft(), p1.getRight() + p2.getRight()))
        .map(p -> p.getLeft() / p.getRight());
  }

  /**
   * Returns all the atoms contained by a given markush structure, including atoms in definitions.
   */
  static Set<NOAMAtom> getAllAtoms(NOAMMarkushStructure markush) {
    return getAllAtoms(moleculeStreamOf(markush));
  }

  /**
   * Returns all the atoms contained by a given molecule.
   */
  static Set<NOAMAtom> getAllAtoms(NOAMMolecule molecule) {
    return getAllAtoms(Stream.of(molecule));
  }

  /**
   * Collecting into a set merges atoms that compare equal, so the result holds each atom once.
   */
  private static Set<NOAMAtom> getAllAtoms(Stream<NOAMMolecule> moleculeStream) {
    return moleculeStream.flatMap(molecule -> molecule.getAtoms().stream())
        .collect(Collectors.toSet());
  }

}
