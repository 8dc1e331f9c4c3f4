/*
 * Base structure that keeps atoms and bonds in a graph, as vertices and edges, and position
 * variation bonds, complex coordinate bonds and groups in plain lists. Removing an atom or any
 * kind of bond also removes it from each direct group, while removing a group touches only the
 * direct list. addGroup and contains look through getAllGroups, which covers the direct groups
 * plus the groups each of them returns, and compare by reference ID.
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

/**
 * Base class for implementations of {@link Structure}.
 */
public abstract class DefaultStructure implements Structure {

    protected final GraphImplementationConnector<Atom, Bond> graph;
    private final List<PositionVariationBond> positionVariationBonds = new ArrayList<>();
    private final List<ComplexCoordinateBond> complexCoordinateBonds = new ArrayList<>();
    protected final List<Group> groups = new ArrayList<>();

    public DefaultStructure() {
        // No-argument construction uses BasicGraph as the backing graph.
        this(new BasicGraph());
    }

    public DefaultStructure(GraphImplementationConnector<Atom, Bond> graph) {
        this.graph = graph;
    }

    @Override
    public void addAtom(Atom atom) {
        graph.addVertex(atom);
    }

    @Override
    public void removeAtom(Atom atom) {
        graph.removeVertex(atom);
        // The vertex is removed from this graph first, then each direct group is told to drop the
        // atom as well.
        groups.forEach(g -> g.removeAtom(atom));
    }

    @Override
    public List<Atom> getAtoms() {
        // Returns whatever the graph returns, unlike the list getters below, which hand out
        // copies.
        return graph.getAllVertex();
    }

    @Override
    public void addBond(Bond bond) {
        graph.addEdge(bond);
    }

    @Override
    public void removeBond(Bond bond) {
        graph.removeEdge(bond);
        groups.forEach(g->g.removeBond(bond));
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
    public void removePositionVariationBond(PositionVariationBond positionVariationBond) {
        positionVariationBonds.remove(positionVariationBond);
        groups.forEach(g -> g.removePositionVariationBond(positionVariationBond));
    }

    @Override
    public List<PositionVariationBond> getPositionVariationBonds() {
        // A copy, so callers cannot change the stored list.
        return new ArrayList<>(positionVariationBonds);
    }

    @Override
    public void addComplexCoordinateBond(ComplexCoordinateBond complexCoordinateBond) {
        complexCoordinateBonds.add(complexCoordinateBond);
    }

    @Override
    public void removeComplexCoordinateBond(ComplexCoordinateBond complexCoordinateBond) {
        complexCoordinateBonds.remove(complexCoordinateBond);
        groups.forEach(g -> g.removeComplexCoordinateBond(complexCoordinateBond));
    }

    @Override
    public List<ComplexCoordinateBond> getComplexCoordinateBonds() {
        return new ArrayList<>(complexCoordinateBonds);
    }

    @Override
    public void addGroup(Group group) {
        // Duplicates are detected by reference ID across all groups getAllGroups yields, not by
        // equals; a clash throws from inside ifPresent and the group is not added.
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

    /**
     * Starts with the direct groups and appends the values of each one's getGroups map, so a group
     * and its subgroups appear in one list.
     */
    private List<Group> getAllGroupsAsList() {
        List<Group> allGroups = new ArrayList<>(groups);
        for (Group group : groups) {
            Collection<Group> subGroups = group.getGroups().values();
            allGroups.addAll(subGroups);
        }
        return allGroups;
    }

    @Override
    public void removeGroup(Group group) {
        // Only the direct list changes; a group reached through another group stays there.
        groups.remove(group);
    }

    @Override
    public boolean contains(Group group) {
        return getAllGroups()
            .anyMatch(g -> g.getReferenceId().equals(group.getReferenceId()));
    }
}
