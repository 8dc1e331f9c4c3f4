/*
 * Base store for molecules and groups: atoms and ordinary bonds live in a graph connector, while
 * position variation bonds, complex coordinate bonds and direct child groups sit in three plain
 * lists. Group lookups recursively collect each structure's direct groups, so duplicate checks and
 * contains(Group) see groups at any nesting depth. Getters for the three lists hand out fresh
 * copies, so callers can change them only through the add methods.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ComplexCoordinateBond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.Structure;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Base class of the representation for molecules and groups.
 */
public abstract class DefaultStructure implements Structure {
    /**
     * Data structure to hold the node and bonds of this structure.
     */
    protected final GraphImplementationConnector<Atom, Bond> graph;

    /**
     * Kept outside the graph, so these count toward isEmpty but not toward atomCount or getBonds.
     */
    private final List<PositionVariationBond> positionVariationBonds = new ArrayList<>();

    private final List<ComplexCoordinateBond> complexCoordinateBonds = new ArrayList<>();

    /**
     * List of the direct groups of this structure.
     */
    protected final List<Group> groups = new ArrayList<>();

    /**
     * Default constructor.
     */
    public DefaultStructure() {
        // With no graph given, the structure gets its own BasicGraph.
        this(new BasicGraph());
    }

    /**
     * Constructor with custom graph data structure is used for if {@link
     * Structure} is a {@link Group} of a {@link Molecule}.
     *
     * @param graph Custom graph data structure
     */
    public DefaultStructure(final GraphImplementationConnector<Atom, Bond> graph) {
        this.graph = graph;
    }

    @Override
    public Atom addAtom(final Atom atom) {
        graph.addVertex(atom);
        return atom;
    }

    @Override
    public Stream<Atom> getAtoms() {
        return graph.getAllVertex().stream();
    }

    @Override
    public List<Atom> getAtomList() {
        return graph.getAllVertex();
    }

    @Override
    public int atomCount() {
        return graph.vertexCount();
    }

    @Override
    public void addBond(final Bond bond) {
        graph.addEdge(bond);
    }

    @Override
    public List<Bond> getBonds() {
        return graph.getAllEdges();
    }

    @Override
    public void addPositionVariationBond(final PositionVariationBond positionVariationBond) {
        positionVariationBonds.add(positionVariationBond);
    }

    @Override
    public List<PositionVariationBond> getPositionVariationBonds() {
        return new ArrayList<>(positionVariationBonds);
    }

    @Override
    public void addComplexCoordinateBond(final ComplexCoordinateBond complexCoordinateBond) {
        complexCoordinateBonds.add(complexCoordinateBond);
    }

    @Override
    public List<ComplexCoordinateBond> getComplexCoordinateBonds() {
        return new ArrayList<>(complexCoordinateBonds);
    }

    @Override
    public void addGroup(final Group group) {
        // The search covers nested groups too, and it throws before the add, so a clash leaves the
        // list unchanged; for example, adding a group with ID g1 fails if some grandchild already
        // uses g1.
        getAllGroups()
            .filter(g -> g.getReferenceId().equals(group.getReferenceId()))
            .findFirst()
            .ifPresent(g -> {
                throw new IllegalArgumentException(String.format("Group with referenceId %s already exists.", group.getReferenceId()));
            });

        groups.add(group);
    }

    @Override
    public List<Group> getGroups() {
        return new ArrayList<>(groups);
    }

    @Override
    public Stream<Group> getAllGroups() {
        return getAllGroupsAsList().stream();
    }

    private List<Group> getAllGroupsAsList() {
        return collectGroupsOf(this, new ArrayList<>());
    }

    private List<Group> collectGroupsOf(Structure structure, List<Group> alreadyCollectedGroups) {
        // Each structure's direct groups are appended before any of them is descended into; for
        // children A and B, where A holds A1, the result is A, B, A1.
        List<Group> groups = new ArrayList<>(structure.getGroups());
        alreadyCollectedGroups.addAll(groups);

        for (Group group : groups) {
            collectGroupsOf(group, alreadyCollectedGroups);
        }

        return alreadyCollectedGroups;
    }

    @Override
    public boolean contains(Group group) {
        // Matches on reference ID, not identity, and searches every nesting depth.
        return getAllGroups()
            .anyMatch(g -> g.getReferenceId().equals(group.getReferenceId()));
    }

    @Override
    public boolean contains(Atom atom) {
        return graph.getAllVertex().contains(atom);
    }

    @Override
    public boolean isEmpty() {
        // Ordinary bonds are not checked separately here; only the graph's vertex count plus the
        // three lists decide emptiness.
        return graph.vertexCount() == 0
            && groups.isEmpty()
            && positionVariationBonds.isEmpty()
            && complexCoordinateBonds.isEmpty();
    }
}
