/*
 * Builds a multiple group by composition: the constructor creates a general group with the same ID
 * and parent, and content, ID and label calls are answered by it. A group nested under this one
 * records this object as its parent, so that group's membership checks call contains and getBonds
 * here and reach the delegate's data. Only the multiplicity, which starts at 1, is stored in this
 * class.
 */
package com.beldetia.noam.model.internal.groups;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ComplexCoordinateBond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.ModelElementVisitor;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.Structure;
import com.beldetia.noam.model.groups.MultipleGroup;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Every Structure and Group call but accept is forwarded to a general group that holds the ID,
 * parent and contents. Only the multiplicity lives here.
 */
final class DefaultMultipleGroup implements MultipleGroup {

    private final DefaultGeneralGroup delegate;
    /**
     * Starts at 1 so a new group already holds a valid positive value.
     */
    private float multiplicity = 1;

    DefaultMultipleGroup(final String id, final Structure parent) {
        // No method here returns the delegate, so all content changes go through the forwarding
        // methods below.
        delegate = new DefaultGeneralGroup(id, parent);
    }

    @Override
    public float getMultiplicity() {
        return multiplicity;
    }

    @Override
    public void setMultiplicity(final float multiplicity) {
        // Zero and negative values throw and leave the old value in place; values such as 0.5 or
        // 2.5 are accepted.
        if (multiplicity <= 0) {
            throw new IllegalArgumentException("Multiplicity can only be positive");
        }
        this.multiplicity = multiplicity;
    }

    @Override
    public String getReferenceId() {
        return delegate.getReferenceId();
    }

    @Override
    public boolean contains(final Group group) {
        return delegate.contains(group);
    }

    @Override
    public boolean contains(final Atom atom) {
        return delegate.contains(atom);
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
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
    public void accept(final ModelElementVisitor visitor) {
        // The visitor receives this object, not the delegate, so it sees the multiple group and its
        // multiplicity.
        visitor.visit(this);
    }

    @Override
    public Stream<Atom> getAtoms() {
        return delegate.getAtoms();
    }

    @Override
    public List<Atom> getAtomList() {
        return delegate.getAtomList();
    }

    @Override
    public int atomCount() {
        return delegate.atomCount();
    }

    @Override
    public void addBond(final Bond bond) {
        delegate.addBond(bond);
    }

    @Override
    public List<Bond> getBonds() {
        return delegate.getBonds();
    }

    @Override
    public void addPositionVariationBond(final PositionVariationBond positionVariationBond) {
        delegate.addPositionVariationBond(positionVariationBond);
    }

    @Override
    public List<PositionVariationBond> getPositionVariationBonds() {
        return delegate.getPositionVariationBonds();
    }

    @Override
    public void addComplexCoordinateBond(final ComplexCoordinateBond complexCoordinateBond) {
        delegate.addComplexCoordinateBond(complexCoordinateBond);
    }

    @Override
    public List<ComplexCoordinateBond> getComplexCoordinateBonds() {
        return delegate.getComplexCoordinateBonds();
    }

    @Override
    public Atom addAtom(final Atom atom) {
        // The atom ends up in the delegate's graph, so any checks the delegate makes against the
        // parent apply here too.
        return delegate.addAtom(atom);
    }

    @Override
    public Structure getParent() {
        return delegate.getParent();
    }

    @Override
    public Molecule getRoot() {
        return delegate.getRoot();
    }

    @Override
    public void addGroup(final Group group) {
        // Duplicate reference IDs are judged against the delegate's own nested groups.
        delegate.addGroup(group);
    }

    @Override
    public Optional<String> getLabel() {
        // The label exists only on the delegate; this class stores no copy.
        return delegate.getLabel();
    }

    @Override
    public void setLabel(final String label) {
        delegate.setLabel(label);
    }

    @Override
    public String toString() {
        // Adds Multiple in front of the delegate's text; the multiplicity is not printed.
        return "Multiple" + delegate.toString();
    }
}
