/*
 * Declares a container of atoms, bonds, position-variation bonds, complex coordinate bonds and
 * groups, each with an add method and a getter, plus membership tests for atoms and groups.
 */
package com.beldetia.noam.model;

import java.util.List;
import java.util.stream.Stream;

public interface Structure {

    Atom addAtom(final Atom atom);

    Stream<Atom> getAtoms();

    /**
     * Deprecated list view of the same atoms that getAtoms exposes as a stream.
     */
    @Deprecated
    List<Atom> getAtomList();

    int atomCount();

    void addBond(Bond bond);

    List<Bond> getBonds();

    void addPositionVariationBond(PositionVariationBond positionVariationBond);

    List<PositionVariationBond> getPositionVariationBonds();

    void addComplexCoordinateBond(ComplexCoordinateBond complexCoordinateBond);

    List<ComplexCoordinateBond> getComplexCoordinateBonds();

    void addGroup(Group group);

    List<Group> getGroups();

    Stream<Group> getAllGroups();

    boolean contains(Group group);

    boolean contains(Atom atom);

    boolean isEmpty();
}
