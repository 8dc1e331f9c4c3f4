/*
 * Splits a molecule into its connected pieces. fragment starts a breadth-first walk from each atom
 * not yet reached, and createAFragment builds a new molecule from every atom reachable through
 * plain, position variation or complex coordinate bonds, with the bonds and groups between them.
 * The fields hold the input, its bond collections and the reached atoms, are refilled at each
 * fragment call, and are read by the helpers only during that call.
 */
package com.beldetia.noam.tools.fragment;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ComplexCoordinateBond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import com.beldetia.noam.model.utility.IdGenerator;
import com.beldetia.noam.tools.model.group.MoleculesAtomFinder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class Fragmenter {
    private Collection<Bond> bonds;
    private IdGenerator idGenerator;
    private Set<Atom> visitedVertexes;
    private Collection<PositionVariationBond> posVarBonds;
    private Collection<ComplexCoordinateBond> complexCoordinateBonds;
    private Molecule original;


    /**
     * Returns the input itself when it is one piece, otherwise new molecules whose ids come in
     * turn from a generator built from the input's reference id plus an underscore.
     */
    public List<Molecule> fragment(Molecule original) {
        this.original = original;
        String baseId = Objects.requireNonNull(original).getReferenceId();
        this.idGenerator = new IdGenerator(baseId + "_", 1);

        // An atomless molecule yields one new empty molecule rather than an empty list.
        if (original.getAtoms().findAny().isEmpty()) {
            Molecule result = DefaultComponentFactory.INSTANCE.createEmptyMolecule(this.idGenerator.next());
            return Collections.singletonList(result);
        }

        visitedVertexes = new HashSet<>();
        bonds = original.getBonds();
        posVarBonds = original.getPositionVariationBonds();
        complexCoordinateBonds = original.getComplexCoordinateBonds();

        // The stream is lazy and sequential, so an atom meets the filter only after earlier
        // createAFragment calls have marked their pieces; for A bonded to B and C alone, A starts
        // a piece holding A and B, B is skipped, and C starts a second piece.
        List<Molecule> fragments =
                original.getAtoms()
                        .filter(x -> !visitedVertexes.contains(x))
                        .map(x -> createAFragment(original, x))
                        .collect(Collectors.toList());


        // The single built copy is dropped and the very input object is returned, so no properties
        // need copying.
        if (1 == fragments.size()) {
            return List.of(original);
        }
        copyOverProperties(original, fragments);

        return fragments;
    }

    /**
     * Gives each fragment the input's nature, dimension, chirality interpretation, and its Markush
     * role, name and reaction component where present, plus each R atom's neighbour order as the
     * input records it.
     */
    private void copyOverProperties(Molecule molecule, List<Molecule> fragments) {
        for (Molecule fragment : fragments) {
            fragment.setNature(molecule.getNature());
            molecule.getMarkushRole().ifPresent(fragment::setMarkushRole);
            fragment.setDimension(molecule.getDimension());
            molecule.getName().ifPresent(fragment::setName);
            molecule.getReactionComponent().ifPresent(fragment::setReactionComponent);
            fragment.setChiralityInterpretation(molecule.getChiralityInterpretation());
            fragment
                .getAtoms()
                .filter(atom -> AtomNature.R_ATOM == atom.getNature())
                .forEach(rAtom ->
                    fragment.setLigandOrder(
                            rAtom,
                            molecule.getNeighboursInLigandOrderOf(rAtom)
                    )
                );
        }

    }

    /**
     * The list acts as a queue; an atom is marked visited when taken from its front, not when
     * queued.
     */
    private Molecule createAFragment(Molecule original, Atom next) {
        Molecule fragment = DefaultComponentFactory.INSTANCE.createEmptyMolecule(idGenerator.next());
        List<Atom> neighbours = new ArrayList<>();
        neighbours.add(next);
        while (!neighbours.isEmpty()) {
            Atom vertex = neighbours.remove(0);
            fragment.addAtom(vertex);
            visitedVertexes.add(vertex);
            // For each neighbour, the plain bond and any position variation or complex coordinate
            // bond joining both atoms are copied in, the latter two only if not already present.
            for (Atom neighbor : getNeighbours(vertex)) {
                if (!visitedVertexes.contains(neighbor)) {
                    neighbours.add(neighbor);
                }
                original.getBondOf(vertex, neighbor).ifPresent(fragment::addBond);
                posVarBonds.stream()
                        .filter(posVarBond -> posVarBond.isConnectedTo(neighbor))
                        .filter(posVarBond -> posVarBond.isConnectedTo(vertex))
                        .filter(posVarBond -> !fragment.getPositionVariationBonds().contains(posVarBond))
                        .forEach(fragment::addPositionVariationBond);
                complexCoordinateBonds.stream()
                        .filter(ccBond -> isForming(ccBond, neighbor))
                        .filter(ccBond -> isForming(ccBond, vertex))
                        .filter(ccBond -> !fragment.getComplexCoordinateBonds().contains(ccBond))
                        .forEach(fragment::addComplexCoordinateBond);
            }
        }
        addGroups(fragment, original.getGroups());
        return fragment;
    }

    /**
     * For each atom, finds the groups holding it in the input, then adds the group with the same
     * reference id from the given list once.
     */
    private void addGroups(Molecule fragment, Collection<Group> allGroups) {
        fragment.getAtoms().forEach(atom ->
                new MoleculesAtomFinder(atom, List.of(original)).getGroupsForAtom().forEach(group -> {
                    Optional<Group> optionalGroup = allGroups.stream()
                            .filter(g -> g.getReferenceId().equals(group.getReferenceId()))
                            .findFirst();
                    optionalGroup.filter(g -> !fragment.contains(g))
                            .ifPresent(fragment::addGroup);
                })
        );
    }

    /**
     * Gathers plain-bond partners in both directions plus every atom of position variation and
     * complex coordinate bonds involving the atom, possibly the atom itself.
     */
    private List<Atom> getNeighbours(Atom atom) {
        List<Atom> neighbours = new ArrayList<>();
        neighbours.addAll(
                bonds.stream()
                        .filter(x -> x.getStart().equals(atom))
                        .map(Bond::getEnd)
                        .toList()
        );
        neighbours.addAll(
                bonds.stream()
                        .filter(x -> x.getEnd().equals(atom))
                        .map(Bond::getStart)
                        .toList()
        );

        posVarBonds.stream()
                .filter(posVarBond -> posVarBond.isConnectedTo(atom))
                .forEach(posVarBond -> {
                    neighbours.addAll(posVarBond.getStartAtoms());
                    neighbours.addAll(posVarBond.getEndAtoms());
                });

        complexCoordinateBonds.stream()
                .filter(ccBond -> isForming(ccBond, atom))
                .forEach(ccBond -> {
                    neighbours.addAll(ccBond.getStartAtoms());
                    neighbours.add(ccBond.getEndAtom());
                });
        // Filtering the input's atoms removes duplicates and keeps the input's atom order, which
        // sets the walk order.
        return original.getAtoms().filter(neighbours::contains).collect(Collectors.toList());
    }

    /**
     * Start atoms match by contains, the end atom only as the same object.
     */
    private boolean isForming(ComplexCoordinateBond ccBond, Atom atom) {
        return ccBond.getStartAtoms().contains(atom) || ccBond.getEndAtom() == atom;
    }

}
