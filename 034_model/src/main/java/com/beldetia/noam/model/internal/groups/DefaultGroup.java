package com.beldetia.noam.model.internal.groups;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.ComplexCoordinateBond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.ModelElementVisitor;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.Structure;
import com.beldetia.noam.model.internal.DefaultStructure;
import com.beldetia.noam.model.internal.GraphImplementationConnector;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Implementation of the {@link Group} interface.
 * <p>
 * Describes a substructure of the final molecule and gives some further information about it.
 * Examples: abbreviation, amino acid, repeat unit
 * <p>
 * Every group has a reference ID that acts as the unique label of it in the molecule containing the group.
 * <p>
 * Every group can contain further structures (other groups, atoms, bonds) which have to exist within the original
 * molecule's structure.
 */
abstract class DefaultGroup extends DefaultStructure implements Group {
    /**
     * Acts as the group's unique label; addGroup rejects a second group with the same ID anywhere
     * in the hierarchy.
     */
    private final String referenceId;
    private Structure parent;

    /**
     * Rejects a null parent, a null ID and an empty ID.
     */
    DefaultGroup(final String referenceId, final Structure parent) {
        Objects.requireNonNull(parent);
        Objects.requireNonNull(referenceId);
        if (referenceId.isEmpty()) {
            throw new IllegalArgumentException("Reference Id shouldn't be empty");
        }
        this.referenceId = referenceId;
        this.parent = parent;
    }

    /**
     * Unlike the other constructor, this one checks neither the ID nor the parent.
     */
    DefaultGroup(final String referenceId, final Structure parent, GraphImplementationConnector<Atom, Bond> graph) {
        super(graph);
        this.referenceId = referenceId;
        this.parent = parent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getReferenceId() {
        return referenceId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Structure getParent() {
        return parent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Molecule getRoot() {
        // Climbs parents until one is not a Group. The cast throws ClassCastException if that top
        // structure is not a Molecule.
        Structure root = getParent();
        while (root instanceof Group) {
            root = ((Group) root).getParent();
        }
        return (Molecule) root;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Atom addAtom(final Atom atom) {
        // An atom must already be in the direct parent before it can join this group. When every
        // level is filled this way, a group's atoms are also in each ancestor.
        checkParentAtom(parent, atom);
        return super.addAtom(atom);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addBond(final Bond bond) {
        checkParentBond(parent, bond);
        super.addBond(bond);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addPositionVariationBond(final PositionVariationBond positionVariationBond) {
        checkParentPositionVariationBond(parent, positionVariationBond);
        super.addPositionVariationBond(positionVariationBond);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addComplexCoordinateBond(final ComplexCoordinateBond complexCoordinateBond) {
        checkParentComplexCoordinateBond(parent, complexCoordinateBond);
        super.addComplexCoordinateBond(complexCoordinateBond);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(final ModelElementVisitor visitor) {
        // Java picks the visit overload from this class's static type, so a subclass that needs a
        // more specific visit must override accept.
        visitor.visit(this);
    }

    private void checkParentAtom(final Structure parent, final Atom atom) {
        if (!parent.contains(atom)) {
            throw new IllegalArgumentException(String.format("Atom with referenceId %s is not in parent structure.", atom.getReferenceId()));
        }
    }

    private void checkParentBond(final Structure parent, final Bond bond) {
        // Membership uses the parent's bond list and the bond's equals.
        if (!parent.getBonds().contains(bond)) {
            throw new IllegalArgumentException(String.format("Bond with referenceId %s is not in parent structure.", bond.getReferenceId()));
        }
    }

    private void checkParentPositionVariationBond(final Structure parent, final PositionVariationBond positionVariationBond) {
        // The parent returns a fresh copy on each call, so each check copies the whole list.
        if (!parent.getPositionVariationBonds().contains(positionVariationBond)) {
            throw new IllegalArgumentException(String.format("Position variation bond with referenceId %s is not in parent structure.", positionVariationBond.getReferenceId()));
        }
    }

    private void checkParentComplexCoordinateBond(final Structure parent, final ComplexCoordinateBond complexCoordinateBond) {
        if (!parent.getComplexCoordinateBonds().contains(complexCoordinateBond)) {
            throw new IllegalArgumentException(String.format("Complex coordinate bond with referenceId %s is not in parent structure.", complexCoordinateBond.getReferenceId()));
        }
    }

    /**
     * Returns with the string representation of the group.
     * <p>
     * Format:
     * <pre>
     * Group ({@link #getReferenceId()}): 
     *     Atoms: {ref ID of the atoms separated by ','}
     *     Bonds: {ref ID of the bonds separated by ','}
     * </pre>
     *
     * @return string representation of the group
     */
    @Override
    public String toString() {
        // Regular, complex coordinate and position variation bonds are printed together on the one
        // Bonds line, in that order.
        List<BondLike> bonds = new ArrayList<>();
        bonds.addAll(getBonds());
        bonds.addAll(getComplexCoordinateBonds());
        bonds.addAll(getPositionVariationBonds());

        return "Group (" + referenceId + "): " + System.lineSeparator()
                + "\tAtoms: " + getAtoms().map(Referenceable::getReferenceId).collect(Collectors.joining(", ")) + System.lineSeparator()
                + "\tBonds: " + bonds.stream().map(Referenceable::getReferenceId).collect(Collectors.joining(", ")) + System.lineSeparator();
    }
}
