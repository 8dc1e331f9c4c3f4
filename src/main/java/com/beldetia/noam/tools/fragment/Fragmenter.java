/*
 * Splits a molecule into its connected fragments and returns one new molecule per fragment. It
 * treats atoms as vertexes and both ordinary bonds and position variation bonds as edges. fragment
 * loads these from the molecule into instance fields and then starts a breadth-first walk from
 * each atom not yet visited. Each walk fills a new molecule with the atoms, bonds, position
 * variation bonds and referenced groups it reaches. The fields are overwritten on each call to
 * fragment, and the helper methods read them, so they depend on fragment having set them first.
 */
package com.beldetia.noam.tools.fragment;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import com.beldetia.noam.model.utility.IdGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Class which cuts molecules into their unique submolecules
 */
public class Fragmenter {

    /**
     * Atoms of the molecule being split, in its own order; getNeighbours uses this order to sort
     * the neighbours it returns.
     */
    private List<Atom> vertexes;
    private List<Bond> edges;

    private IdGenerator idGenerator;
    /**
     * Atoms already placed in some fragment during the current call; it is shared by all walks, so
     * no atom starts or joins a second fragment.
     */
    private Set<Atom> visitedVertexes;
    private Set<PositionVariationBond> multipleEdges;


    public Fragmenter() {
    }


    /**
     * Fails with a NullPointerException on a null molecule; a molecule without atoms yields one
     * empty molecule whose id is the first one the generator gives.
     */
    public List<Molecule> fragment(final Molecule original) {
        final String baseId = Objects.requireNonNull(original).getReferenceId();
        vertexes = original.getAtoms();
        idGenerator = new IdGenerator(baseId + "_", 1);
        if (vertexes.isEmpty()) {
            return Collections.singletonList(DefaultComponentFactory.INSTANCE.createEmptyMolecule(idGenerator.next()));
        }
        visitedVertexes = new HashSet<>();
        edges = original.getBonds();
        multipleEdges = original.getPositionVariationBonds();

        // The sequential stream runs the filter lazily, element by element, so it sees atoms
        // marked as visited by earlier walks and only starts a new fragment at an atom that no
        // earlier fragment reached.
        final List<Molecule> fragments = vertexes.stream()
                .filter(x -> !visitedVertexes.contains(x))
                .map(x -> createAFragment(original, x))
                .collect(Collectors.toList());

        // A connected molecule is returned as the original instance itself, not as a rebuilt
        // fragment, and its properties are left untouched.
        if (fragments.size() == 1) {
            return List.of(original);
        } else {
            copyOverProperties(original, fragments);
            return fragments;
        }
    }


    /**
     * Nature, dimension and chirality interpretation are always copied; Markush role, name and
     * reaction component only when set. Each R atom takes its ligand order from the original
     * molecule.
     */
    private void copyOverProperties(final Molecule molecule, final List<Molecule> fragments) {
        for (final Molecule fragment : fragments) {
            fragment.setNature(molecule.getNature());
            if (molecule.getMarkushRole() != null) {
                fragment.setMarkushRole(molecule.getMarkushRole());
            }
            fragment.setDimension(molecule.getDimension());
            if (molecule.getName() != null) {
                fragment.setName(molecule.getName());
            }
            if (molecule.getReactionComponent() != null) {
                fragment.setReactionComponent(molecule.getReactionComponent());
            }
            fragment.setChiralityInterpretation(molecule.getChiralityInterpretation());
            fragment.getAtoms().stream()
                    .filter(atom -> AtomNature.R_ATOM == atom.getNature())
                    .forEach(rAtom -> fragment.setLigandOrder(rAtom, molecule.getNeighboursInLigandOrderOf(rAtom)));
        }
    }

    private Molecule createAFragment(final Molecule original, final Atom next) {
        final Molecule fragment = DefaultComponentFactory.INSTANCE.createEmptyMolecule(idGenerator.next());
        final List<Atom> neighbours = new ArrayList<>();
        neighbours.add(next);

        // The list works as a queue: taking from the front and appending at the back gives a
        // breadth-first walk from the start atom.
        while (!neighbours.isEmpty()) {
            final Atom vertex = neighbours.remove(0);
            fragment.addAtom(vertex);
            visitedVertexes.add(vertex);

            for (final Atom v : getNeighbours(vertex)) {
                if (!visitedVertexes.contains(v)) {
                    neighbours.add(v);
                }
                // A bond is looked up for each neighbour, visited or not, so the bonds that lead
                // back to earlier atoms are added as well.
                original.getBondOf(vertex, v).ifPresent(fragment::addBond);
                multipleEdges.stream()
                        .filter(multipleEdge -> multipleEdge.isConnectedTo(v))
                        .filter(multipleEdge -> multipleEdge.isConnectedTo(vertex))
                        .forEach(fragment::addPositionVariationBond);
            }

        }
        addGroups(fragment, original.getGroups());
        return fragment;
    }

    /**
     * Each group id referenced by a fragment atom is put into the fragment's group map with the
     * group of the same id from the original.
     */
    private void addGroups(final Molecule fragment, final Map<String, Group> allGroups) {
        fragment
                .getAtoms()
                .forEach(atom -> atom.getGroupReferences()
                        .forEach(groupId -> fragment.getGroups().put(groupId, allGroups.get(groupId))));
    }

    private List<Atom> getNeighbours(final Atom vertex) {
        final List<Atom> neighbours = new ArrayList<>();
        neighbours.addAll(
                edges.stream()
                        .filter(x -> x.getStart().equals(vertex))
                        .map((Bond::getEnd))
                        .collect(Collectors.toList()));
        neighbours.addAll(
                edges.stream()
                        .filter(x -> x.getEnd().equals(vertex))
                        .map(Bond::getStart)
                        .collect(Collectors.toList()));
        multipleEdges.stream()
                .filter(multipleEdge -> multipleEdge.isConnectedTo(vertex))
                .forEach(multipleEdge -> {
                    neighbours.addAll(multipleEdge.getStartAtoms());
                    neighbours.addAll(multipleEdge.getEndAtoms());
                });
        // Filtering the molecule's atom list removes duplicates, drops atoms that are not in the
        // molecule, and returns the neighbours in atom order. The vertex itself can appear when a
        // position variation bond lists it, but it is already visited, so it is not queued again.
        return vertexes.stream()
                .filter(neighbours::contains)
                .collect(Collectors.toList());
    }
}
