/*
 * Stores a structure as a graph of atoms (vertices) and bonds (edges), plus three lists kept
 * outside the graph: position-variation bonds, complex coordinate bonds and groups. Atom and bond
 * calls go to the graph connector, while the other three kinds live in lists owned here, and their
 * getters hand out copies. A group is checked for a unique reference id when it is added, and
 * group lookups search both the top-level groups and the groups each of them reports.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ComplexCoordinateBond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.Structure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

public abstract class DefaultStructure implements Structure {

    /**
     * Holds the atoms and bonds, and is protected so subclasses can reach the graph directly.
     */
    protected final GraphImplementationConnector<Atom, Bond> graph;
    private final List<PositionVariationBond> positionVariationBonds = new ArrayList<>();
    private final List<ComplexCoordinateBond> complexCoordinateBonds = new ArrayList<>();
    protected final List<Group> groups = new ArrayList<>();

    /**
     * Falls back to a new BasicGraph when no connector is supplied.
     */
    public DefaultStructure() {
        this(new BasicGraph());
    }

    public DefaultStructure(GraphImplementationConnector<Atom, Bond> graph) {
        this.graph = graph;
    }

    @Override
    public void addAtom(final Atom atom) {
        graph.addVertex(atom);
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
    public void addPositionVariationBond(PositionVariationBond positionVariationBond) {
        positionVariationBonds.add(positionVariationBond);
    }

    @Override
    public List<PositionVariationBond> getPositionVariationBonds() {
        return new ArrayList<>(positionVariationBonds);
    }

    @Override
    public void addComplexCoordinateBond(ComplexCoordinateBond complexCoordinateBond) {
        complexCoordinateBonds.add(complexCoordinateBond);
    }

    @Override
    public List<ComplexCoordinateBond> getComplexCoordinateBonds() {
        return new ArrayList<>(complexCoordinateBonds);
    }

    @Override
    public void addGroup(final Group group) {
        // Rejects a group whose reference id already appears among the top-level groups or their
        // direct subgroups. The test compares ids, so a distinct object that repeats an id is
        // refused too.
        getAllGroups()
                .filter(g -> g.getReferenceId().equals(group.getReferenceId()))
                .findFirst().ifPresent(g -> {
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

    /**
     * Builds a flat list with the top-level groups first, then, for each of them, whatever its
     * getGroups returns. Example: top-level A and B, where A holds A1, yields [A, B, A1]. Deeper
     * levels appear only if a group's getGroups itself includes them.
     */
    private List<Group> getAllGroupsAsList() {
        List<Group> allGroups = new ArrayList<>(groups);
        for (Group group : groups) {
            Collection<Group> subGroups = group.getGroups();
            allGroups.addAll(subGroups);
        }
        return allGroups;
    }

    @Override
    public boolean contains(Group group) {
        // Matches by reference id rather than identity, over the same set of groups that addGroup
        // checks.
        return getAllGroups().anyMatch(g -> g.getReferenceId().equals(group.getReferenceId()));
    }

    @Override
    public boolean contains(final Atom atom) {
        return graph.getAllVertex().contains(atom);
    }

    @Override
    public boolean isEmpty() {
        // A structure counts as empty when it has no atoms, no groups and neither kind of extra
        // bond; graph bonds are not part of this test.
        return graph.vertexCount() == 0
                && groups.isEmpty()
                && positionVariationBonds.isEmpty()
                && complexCoordinateBonds.isEmpty();
    }
}
