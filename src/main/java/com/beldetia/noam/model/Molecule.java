package com.beldetia.noam.model;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Molecule represents the chemical structure with atoms and bonds.
 */
public interface Molecule extends MarkushScaffold {

    /**
     * Override the current reference id of the molecule.
     *
     * @param referenceId the reference id to use
     */
    String overrideReferenceId(String referenceId);

    /**
     * Returns the name of the Molecule.
     *
     * @return the name of the Molecule
     */
    String getName();

    /**
     * Sets the name of the Molecule.
     *
     * @param name the name of the Molecule
     */
    void setName(String name);

    /**
     * Finds out whether a molecule is an abbreviation group, or a salt.
     *
     * @return Molecule nature
     */
    MoleculeNature getNature();

    /**
     * Sets the nature of a molecule.
     *
     * @param moleculeNature the nature of the molecule
     */
    void setNature(MoleculeNature moleculeNature);

    /**
     * Returns the Markush role of the molecule.
     *
     * @return the Markush role
     */
    MarkushRole getMarkushRole();

    /**
     * Sets the Markush role of the molecule.
     *
     * @param markushRole the Markush role of the molecule
     */
    void setMarkushRole(MarkushRole markushRole);

    /**
     * Returns the reaction component type of the molecule.
     *
     * @return Reaction component type of the actual molecule
     */
    ReactionComponent getReactionComponent();

    /**
     * Sets the reaction component.
     *
     * @param reactionComponent the reaction component to set
     */
    void setReactionComponent(ReactionComponent reactionComponent);

    /**
     * Adds a bond to the molecule.
     *
     * @param bond the bond to add to molecule
     */
    void addBond(Bond bond);

    /**
     * Removes the given bond from molecule.
     *
     * @param bond the bond to remove from molecule
     */
    void removeBond(Bond bond);

    /**
     * Gets bonds of molecule.
     *
     * @return list of bonds
     */
    List<Bond> getBonds();

    /**
     * Adds a position variation bond.
     *
     * @param posVariationBond the position variation bond to add
     */
    void addPositionVariationBond(PositionVariationBond posVariationBond);

    /**
     * Removes a position variation bond.
     *
     * @param posVariationBond the position variation bond to remove
     */
    void removePositionVariationBond(PositionVariationBond posVariationBond);

    /**
     * Get position variation bonds.
     *
     * @return set of position variation bonds
     */
    Set<PositionVariationBond> getPositionVariationBonds();

    /**
     * Adds a complex coordinate bond.
     *
     * @param coordBond coordinate bond to add
     */
    void addComplexCoordinateBond(ComplexCoordinateBond coordBond);

    /**
     * Removes a complex coordinate bond.
     *
     * @param coordBond coordinate bond to remove
     */
    void removeComplexCoordinateBond(ComplexCoordinateBond coordBond);

    /**
     * Returns all the complex coordination bonds of the molecule
     * @return all the complex coordination bonds of the molecule
     */
    Collection<ComplexCoordinateBond> getComplexCoordinateBonds();

    /**
     * Finds a bond in the molecule with the specified reference id.
     *
     * @param referenceId reference id of the bond
     * @return a bond, if exists, empty otherwise.
     */
    default Optional<Bond> findBond(String referenceId) {
        // This only searches getBonds(), so position variation bonds and complex coordinate bonds
        // are never found here, even when they carry the id. The search walks the list in order
        // and returns the first bond whose reference id equals the argument, so a duplicate id
        // always resolves to the earliest bond. A null id matches nothing and gives empty. Each
        // call scans every bond, so looking up many ids this way costs bonds times ids
        // comparisons, and a map built once is cheaper for bulk lookups.
        return getBonds().stream()
            .filter(noamBond -> noamBond.getReferenceId().equals(referenceId))
            .findFirst();
    }

    /**
     * Adds an atom to the molecule.
     *
     * @param atom the atom to add to molecule
     */
    void addAtom(Atom atom);

    /**
     * Removes an atom from the molecule.
     *
     * @param atom the atom to remove from molecule
     */
    void removeAtom(Atom atom);

    /**
     * Gets atoms of the molecule.
     *
     * @return list of atoms of the molecule
     */
    List<Atom> getAtoms();

    /**
     * Gets an atom in the molecule with the specified reference id.
     *
     * @param referenceId the reference id of the atom
     * @return an atom, if exists, empty otherwise.
     */
    default Optional<Atom> findAtom(String referenceId) {
        // This only searches getAtoms(), in list order, and returns the first atom whose reference
        // id equals the argument, so a duplicate id resolves to the earliest atom. A null id
        // matches nothing and gives empty. Each call is a full scan of the atom list, so repeated
        // lookups over a large molecule grow with atoms times lookups, and a map built once is
        // cheaper.
        return getAtoms().stream()
            .filter(noamAtom -> noamAtom.getReferenceId().equals(referenceId))
            .findFirst();
    }

    /**
     * Creates a group into the molecule
     *
     * @param referenceId reference id of the group
     * @param groupType the type of the new group
     * @param <T> the type of the new group
     * @return the new Group
     */
    <T extends Group> T createGroup(String referenceId, Class<T> groupType);

    /**
     * Removes a group from the molecule
     *
     * @param group the group to remove
     */
    void removeGroup(Group group);

    /**
     * Finds a group in the molecule
     *
     * @param pattern the Pattern of the group's name
     * @return the group with the reference id that matches the pattern
     */
    Optional<Group> findGroup(Pattern pattern);

    /**
     * Finds a group in the molecule
     *
     * @param referenceId the group's reference id
     * @return the group with the reference id
     */
    Optional<Group> findGroup(String referenceId);

    /**
     * Returns a map of the reference ids and groups of the molecule.
     *
     * @return the reference ids and groups in a Map
     */
    Map<String, Group> getGroups();

    /**
     * Gets the reference ids of the groups in the molecule.
     *
     * @return reference ids of the groups
     */
    Set<String> getAvailableGroupReferences();

    /**
     * Returns the dimension of the molecule
     * @return the dimension
     */
    int getDimension();

    /**
     * Sets the dimension of the molecule.
     *
     * @param dimension the dimension of the molecule
     */
    void setDimension(int dimension);

    /**
     * Returns a list of the neighbours of a given atom in the molecule.
     *
     * @param atom the atom which neighbours should be returned
     * @return list of the neighbour atoms
     */
    List<Atom> getNeighboursOf(Atom atom);

    /**
     * Returns the neighbours of a given atom in the molecule in ligand order.
     *
     * @param atom the atom which neighbours should be returned
     * @return the list of the neighbour atoms
     */
    List<Atom> getNeighboursInLigandOrderOf(Atom atom);

    /**
     * Set the neighbour atom order for the given atom, see
     * {@link #getNeighboursInLigandOrderOf(Atom)}
     *
     * @param atom atom
     * @param ligandOrder list of the atom neighbours
     */
    void setLigandOrder(Atom atom, List<Atom> ligandOrder);

    /**
     * Returns the bond between the given two atoms.
     *
     * @param atom1 first atom of the bond
     * @param atom2 second atom of the bond
     * @return the found bond
     */
    Optional<Bond> getBondOf(Atom atom1, Atom atom2);

    /**
     * Set the stereo interpretation behaviour.
     * @param chiralityInterpretation the behaviour to interpret chirality
     */
    void setChiralityInterpretation(ChiralityInterpretation chiralityInterpretation);

    /**
     * @return the stereo interpretation behaviour.
     */
    ChiralityInterpretation getChiralityInterpretation();

    /**
     * Returns the groups of this molecule and, depth first, the groups nested in them.
     */
    default Stream<Group> getAllGroups() {
        return getGroups().values().stream().flatMap(group -> Stream.concat(Stream.of(group), group.getAllGroups()));
    }

    /**
     * A molecule without atoms is empty.
     */
    @Override
    default boolean isEmpty() {
        return getAtoms().isEmpty();
    }
}
