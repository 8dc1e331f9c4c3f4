package com.beldetia.noam.importers.thomson.vmn.internal.generator;

import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMMarkushScaffold;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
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
     * Rebuilds the location from the atom's current x and y with a factory configured for
     * bondLength. The coordinates are read before setLocation replaces the point.
     */
    static void normalize(NOAMAtom atom, final double bondLength) {
        final double x = atom.getLocation().getX();
        final double y = atom.getLocation().getY();

        final PointFactory pf = new PointFactory(new NormalizingFormatSpecifics(bondLength));
        atom.setLocation(pf.create(x, y));
    }

    /**
     * Empty when no molecule in the structure has a bond.
     */
    static Optional<Double> getAverageBondLength(final NOAMMarkushStructure markush) {
        return getAverageBondLength(moleculeStreamOf(markush));
    }

    static Optional<Double> getAverageBondLength(final NOAMMolecule molecule) {
        return getAverageBondLength(Stream.of(molecule));
    }

    /**
     * The root scaffold comes first, then every alternative of every R-definition, in the order of
     * getRDefinitionNames.
     */
    private static Stream<NOAMMolecule> moleculeStreamOf(final NOAMMarkushStructure markush) {
        return Stream.concat(
                Stream.of(getRoot(markush)),
                markush.getRDefinitionNames()
                        .stream()
                        .map(markush::getRDefinition)
                        .flatMap(rDefinition -> rDefinition.getAlternatives().stream())
        );
    }

    private static NOAMMolecule getRoot(final NOAMMarkushStructure markush) {
        final NOAMMarkushScaffold scaffold = markush.getScaffold();

        // Only molecule scaffolds are handled, and a null scaffold is returned as null. Any other
        // scaffold kind throws.
        if (null == scaffold || scaffold instanceof NOAMMolecule) {
            return (NOAMMolecule) scaffold;
        } else {
            throw new UnsupportedOperationException("Markush reactions not supported yet.");
        }
    }

    /**
     * Sums lengths and counts in one pass. For example, bonds of 1.0 and 2.0 reduce to (3.0, 2),
     * giving 1.5. With no bonds, reduce yields empty, so there is no division by zero.
     */
    private static Optional<Double> getAverageBondLength(final Stream<NOAMMolecule> moleculeStream) {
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

    static Set<NOAMAtom> getAllAtoms(final NOAMMarkushStructure markush) {
        return getAllAtoms(moleculeStreamOf(markush));
    }

    static Set<NOAMAtom> getAllAtoms(final NOAMMolecule molecule) {
        return getAllAtoms(Stream.of(molecule));
    }

    /**
     * Collecting into a set keeps an atom only once, even if it appears in several molecules.
     */
    private static Set<NOAMAtom> getAllAtoms(final Stream<NOAMMolecule> moleculeStream) {
        return moleculeStream
                .flatMap(molecule -> molecule.getAtoms().stream())
                .collect(Collectors.toSet());
    }
}
