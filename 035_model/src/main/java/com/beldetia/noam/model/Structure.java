package com.beldetia.noam.model;

import java.util.List;
import java.util.stream.Stream;

/**
 * Represents a chemical structure as a collection of chemically related entities.
 */
public interface Structure {

    /**
     * Adds the specified atom to this Structure.
     *
     * @param atom The new atom.
     * @throws NullPointerException if {@code atom} is {@code null}
     * @throws UnsupportedOperationException if the {@code atom} is not supported in this context
     */
    void addAtom(Atom atom);

    /**
     * Returns the collection of atoms in this Structure.
     *
     * @return stream of atoms in this Structure, never {@code null}
     */
    Stream<Atom> getAtoms();

    /**
     * Returns the list of atoms in this Structure.
     * <p>
     * The usage of this method is deprecated: instead of utilizing the List of atoms, use the {@link #getAtoms()}
     * method, which provides the Atoms as a Stream.
     *
     * @return list of atoms in this Structure, never {@code null}
     */
    @Deprecated
    List<Atom> getAtomList();

    /**
     * Returns the number of (top-level) Atoms in this Structure. This method does not consider the number of Atoms in
     * Groups.
     * <p>
     * Note that due to the possible existence of the embedded {@link AtomList} object, the returned value should not
     * be trusted as the exact number of atoms in the Molecule.
     *
     * @return the number of atoms in this Structure
     */
    int atomCount();

    /**
     * Adds a single bond to this Structure, connecting two top level atoms.
     *
     * @param bond The new bond.
     * @throws NullPointerException if the {@code bond} is {@code null}
     * @throws IllegalArgumentException if {@code this} Structure does not contain one or both top level Atoms
     *         participating in the {@code bond}, see {@link #contains(Atom)}
     * @throws UnsupportedOperationException if the {@code bond} is not supported in this context
     */
    void addBond(Bond bond);

    /**
     * Returns the list of single bonds in this Structure.
     *
     * @return list of bonds in this Structure, never {@code null}
     */
    List<Bond> getBonds();

    /**
     * Adds a position variation bond to this Structure, connecting two top-level atoms.
     *
     * @param bond the bond to add
     * @throws NullPointerException if the {@code bond} is {@code null}
     * @throws IllegalArgumentException if {@code this} Structure does not contain one or both top level atoms
     *         participating in the {@code bond}, see {@link #contains(Atom)}
     * @throws UnsupportedOperationException if the {@code bond} is not supported in this context
     */
    void addPositionVariationBond(PositionVariationBond bond);

    /**
     * Returns the list of position variation bonds in this Structure.
     *
     * @return list of position variation bonds in this Structure, never {@code null}
     */
    List<PositionVariationBond> getPositionVariationBonds();

    /**
     * Adds a complex coordinate bond to this Structure, connecting attachment point and a top-level atom.
     *
     * @param bond The new bond.
     * @throws NullPointerException if the {@code bond} is {@code null}
     * @throws IllegalArgumentException if {@code this} Structure does not contain the top level Atom participating in
     *         the {@code bond}
     * @throws UnsupportedOperationException if the {@code bond} is not supported in this context
     */
    void addComplexCoordinateBond(ComplexCoordinateBond bond);

    /**
     * Returns the list of complex coordinate bonds in this Structure.
     *
     * @return list of bonds in this Structure, never {@code null}
     */
    List<ComplexCoordinateBond> getComplexCoordinateBonds();

    /**
     * Adds a group to this Structure.
     *
     * @param group The new group.
     * @throws NullPointerException if {@code group} is {@code null}
     * @throws UnsupportedOperationException if the {@code group} is not supported in this context
     * @throws IllegalArgumentException if {@code this} Structure does not contain this {@code group}'s owner
     * @throws IllegalArgumentException if {@code this} Structure already contains this {@code group}
     */
    void addGroup(Group group);

    /**
     * Returns the list of groups in this Structure.
     *
     * @return list of groups in this Structure, never {@code null}
     */
    List<Group> getGroups();

    /**
     * Returns the collection of all Groups contained in this Structure. This includes not only Groups attached to
     * top-level Atoms, but also Groups nested into other Groups.
     *
     * @return collection of all Groups in this Structure, never {@code null}
     */
    Stream<Group> getAllGroups();

    /**
     * Checks whether the specified {@code group} is part of this Structure, including Groups nested in other Groups.
     *
     * @param group
     * @return {@code true} if {@code group} is attached to this Structure
     */
    boolean contains(Group group);

    /**
     * Checks whether the specified {@code atom} is part of this Structure.
     *
     * @param atom
     * @return {@code true} if {@code atom} is a top-level atom of this Structure
     */
    boolean contains(Atom atom);

    /**
     * Returns {@code true} if this Structure contains no data, i.e. no Atoms, Bonds, Position variation bonds, no
     * Complex coordinate bonds and no Groups, recursively within all Groups attached to this Structure.
     *
     * @return {@code true} if this Structure contains no data.
     */
    boolean isEmpty();
}
