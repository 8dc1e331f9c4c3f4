/*
 * Represents a group that is counted a number of times. Every group, atom, bond, parent and label
 * operation is forwarded to one DefaultGeneralGroup created in the constructor, while the
 * multiplicity factor lives only here. Calls made on the wrapper and on the delegate therefore
 * work on the same contents. Only visiting, equality, hashing and the string form treat the
 * wrapper as an element of its own kind.
 */
package com.beldetia.noam.model.internal.groups;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ComplexCoordinateBond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.ModelElementVisitor;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.Structure;
import com.beldetia.noam.model.groups.MultipleGroup;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Default implementation of {@link com.beldetia.noam.model.groups.MultipleGroup}
 */
final class DefaultMultipleGroup implements MultipleGroup {

    /**
     * Holds all structural content; it is created once and never replaced, so the wrapper can't be
     * pointed at another group.
     */
    private final DefaultGeneralGroup delegate;
    /**
     * Starts at 1, so a new group counts once until setMultiplicity is called; fractional values
     * such as 0.5 are accepted.
     */
    private float multiplicity = 1f;

    DefaultMultipleGroup(String id, Structure parent) {
        this.delegate = new DefaultGeneralGroup(id, parent);
    }

    @Override
    public float getMultiplicity() {
        return multiplicity;
    }

    @Override
    public void setMultiplicity(float multiplicity) {
        // Zero and negative factors are rejected before assignment, so a failed call leaves the
        // previous multiplicity in place.
        if (multiplicity <= 0f) {
            throw new IllegalArgumentException("Multiplicity can only be positive");
        }
        this.multiplicity = multiplicity;
    }

    @Override
    public String getReferenceId() {
        return delegate.getReferenceId();
    }

    @Override
    public void removeAtom(Atom atom) {
        delegate.removeAtom(atom);
    }

    @Override
    public boolean contains(Group group) {
        return delegate.contains(group);
    }

    @Override
    public List<Group> getGroups() {
        return delegate.getGroups();
    }

    @Override
    public Stream<Group> getAllGroups() {
        return delegate.getAllGroups();
    }

    @Override
    public void accept(ModelElementVisitor visitor) {
        // Hands the visitor this wrapper rather than the delegate, so the visitor receives the
        // multiple group with its multiplicity instead of the inner general group.
        visitor.visit(this);
    }

    @Override
    public List<Atom> getAtoms() {
        return delegate.getAtoms();
    }

    @Override
    public void addBond(Bond bond) {
        delegate.addBond(bond);
    }

    @Override
    public void removeBond(Bond bond) {
        delegate.removeBond(bond);
    }

    @Override
    public List<Bond> getBonds() {
        return delegate.getBonds();
    }

    @Override
    public void addPositionVariationBond(PositionVariationBond positionVariationBond) {
        delegate.addPositionVariationBond(positionVariationBond);
    }

    @Override
    public void removePositionVariationBond(PositionVariationBond positionVariationBond) {
        delegate.removePositionVariationBond(positionVariationBond);
    }

    @Override
    public List<PositionVariationBond> getPositionVariationBonds() {
        return delegate.getPositionVariationBonds();
    }

    @Override
    public void addComplexCoordinateBond(ComplexCoordinateBond complexCoordinateBond) {
        delegate.addComplexCoordinateBond(complexCoordinateBond);
    }

    @Override
    public void removeComplexCoordinateBond(ComplexCoordinateBond complexCoordinateBond) {
        delegate.removeComplexCoordinateBond(complexCoordinateBond);
    }

    @Override
    public List<ComplexCoordinateBond> getComplexCoordinateBonds() {
        return delegate.getComplexCoordinateBonds();
    }

    @Override
    public void addAtom(Atom atom) {
        delegate.addAtom(atom);
    }

    @Override
    public Structure getParent() {
        return delegate.getParent();
    }

    @Override
    public void setParent(Structure parent) {
        delegate.setParent(parent);
    }

    @Override
    public void addGroup(Group group) {
        delegate.addGroup(group);
    }

    @Override
    public void removeGroup(Group group) {
        delegate.removeGroup(group);
    }

    @Override
    public Optional<String> getLabel() {
        return delegate.getLabel();
    }

    @Override
    public void setLabel(String label) {
        delegate.setLabel(label);
    }

    @Override
    public int hashCode() {
        // Mixes the multiplicity into the delegate's hash, so two wrappers over the same content
        // with factors 1 and 2 normally hash differently; equals also compares the factor.
        return delegate.hashCode() + 31 * Float.hashCode(multiplicity);
    }

    @Override
    public boolean equals(Object obj) {
        // Only another DefaultMultipleGroup can be equal, so a plain general group with the same
        // reference id compares false. Two wrappers are equal when their reference ids match and
        // their multiplicities are exactly equal under float ==, so 1.0f and 1.0000001f differ.
        if (obj instanceof DefaultMultipleGroup thatObject) {
            return this.getReferenceId().equals(thatObject.getReferenceId())
                    && this.multiplicity == thatObject.multiplicity;
        }
        return false;
    }

    @Override
    public String toString() {
        // Reuses the delegate's text with a prefix, so the output names the wrapper kind.
        return "Multiple" + delegate.toString();
    }
}
