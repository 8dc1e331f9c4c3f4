/*
 * Static helpers shared by the generators to measure and rescale the coordinates of molecules and
 * Markush structures. A Markush structure is flattened into one stream of molecules: its scaffold,
 * followed by every alternative of each R-definition. That stream feeds both the average bond
 * length and the atom collection. normalize rebuilds an atom's location through a point factory
 * configured with a given bond length.
 */
package com.beldetia.noam.importers.thomson.vmn.internal.generator;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.geom.NormalizingFormatSpecifics;
import com.beldetia.noam.model.geom.PointFactory;
import com.beldetia.noam.utils.Pair;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Utility class with methods needed by <tt>*Generator(...)</tt> classes.
 */
class GeneratorUtils {

    private GeneratorUtils() {
        // hidden constructor
    }

    /**
     * Reads the raw coordinates and re-creates the point through NormalizingFormatSpecifics for
     * the given length; how the values are scaled is decided by that class.
     */
    static void normalize(Atom atom, final double bondLength) {
        final double x = atom.getLocation().getX();
        final double y = atom.getLocation().getY();

        final PointFactory pf = new PointFactory(new NormalizingFormatSpecifics(bondLength));
        atom.setLocation(pf.create(x, y));
    }

    static Optional<Double> getAverageBondLength(final MarkushStructure markush) {
        return getAverageBondLength(moleculeStreamOf(markush));
    }

    static Optional<Double> getAverageBondLength(final Molecule molecule) {
        return getAverageBondLength(Stream.of(molecule));
    }

    private static Stream<Molecule> moleculeStreamOf(final MarkushStructure markush) {
        return Stream.concat(
                Stream.of(getRoot(markush)),
                markush.getRDefinitionNames()
                        .stream()
                        .map(markush::getRDefinition)
                        .flatMap(rDefinition -> rDefinition.getAlternatives().stream())
        );
    }

    private static Molecule getRoot(final MarkushStructure markush) {
        final MarkushScaffold scaffold = markush.getScaffold();

        // Only molecule scaffolds are handled, and any other scaffold kind throws
        // UnsupportedOperationException.
        if (null == scaffold || scaffold instanceof Molecule) {
            return (Molecule) scaffold;
        } else {
            throw new UnsupportedOperationException("Markush reactions not supported yet.");
        }
    }

    /**
     * Each bond becomes a (length, 1) pair and the pairs are summed, so the result is total length
     * divided by bond count. Example: bonds of 1.0, 1.5 and 2.0 sum to (4.5, 3), giving 1.5. With
     * no bonds, reduce yields nothing and the result is empty, so no division by zero happens.
     */
    private static Optional<Double> getAverageBondLength(final Stream<Molecule> moleculeStream) {
        return moleculeStream
                .flatMap(molecule -> molecule.getBonds().stream())
                .map(bond -> Pair.of(
                        bond.getStart().getLocation().distance(bond.getEnd().getLocation()),
                        1
                ))
                .reduce((p1, p2) -> Pair.of(
                        p1.getLeft() + p2.getLeft(),
                        p1.getRight() + p2.getRight()
                ))
                .map(p -> p.getLeft() / p.getRight());
    }

    static Set<Atom> getAllAtoms(final MarkushStructure markush) {
        return getAllAtoms(moleculeStreamOf(markush));
    }

    static Set<Atom> getAllAtoms(final Molecule molecule) {
        return getAllAtoms(Stream.of(molecule));
    }

    /**
     * Collected into a set, so an atom reached through several molecules appears once.
     */
    private static Set<Atom> getAllAtoms(final Stream<Molecule> moleculeStream) {
        return moleculeStream
                .flatMap(molecule -> molecule.getAtoms().stream())
                .collect(Collectors.toSet());
    }
}
