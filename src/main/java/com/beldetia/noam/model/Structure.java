/*
 * Describes a mutable structure that keeps atoms, plain bonds, position-variation bonds,
 * complex-coordinate bonds and groups as separate kinds, each with its own add, remove and list
 * methods; groups also offer a stream accessor and a membership test.
 */
package com.beldetia.noam.model;

import java.util.List;
import java.util.stream.Stream;

public interface Structure {

    void addAtom(Atom atom);

    void removeAtom(Atom atom);

    List<Atom> getAtoms();

    void addBond(Bond bond);

    void removeBond(Bond bond);

    List<Bond> getBonds();

    void addPositionVariationBond(PositionVariationBond bond);

    void removePositionVariationBond(PositionVariationBond bond);

    List<PositionVariationBond> getPositionVariationBonds();

    void addComplexCoordinateBond(ComplexCoordinateBond bond);

    void removeComplexCoordinateBond(ComplexCoordinateBond bond);

    List<ComplexCoordinateBond> getComplexCoordinateBonds();

    void addGroup(Group group);

    List<Group> getGroups();

    Stream<Group> getAllGroups();

    void removeGroup(Group group);

    boolean contains(Group group);
}
