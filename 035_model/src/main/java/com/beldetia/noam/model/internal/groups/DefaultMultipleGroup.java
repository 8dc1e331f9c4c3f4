/*
 * Wraps a general group and adds a multiplicity to it. Structural calls for atoms, bonds,
 * subgroups, label, parent and root go straight to the wrapped group, which is created here with
 * the same id and parent. The wrapper itself handles only the multiplicity value, visiting and the
 * text form.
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
 * Actual implementation of {@link MultipleGroup} that strictly handles only multiplicity
 * and visiting, and delegates all other functions to a general group.
 */
final class DefaultMultipleGroup implements MultipleGroup {

    /**
     * Every method except multiplicity and accept is forwarded to this delegate, so atoms, bonds,
     * subgroups, label and parent all live there.
     */
    private final DefaultGeneralGroup delegate;
    /**
     * Stays at 1 until setMultiplicity is called with another positive value.
     */
    private float multiplicity = 1.0f;

    DefaultMultipleGroup(String id, Structure parent) {
        delegate = new DefaultGeneralGroup(id, parent);
    }

    @Override
    public float getMultiplicity() {
        return multiplicity;
    }

    @Override
    public void setMultiplicity(final float multiplicity) {
        // Zero and negative values are refused and leave the current value unchanged; fractional
        // values such as 0.5 are accepted.
        if(multiplicity <= 0.0f) {
            throw new IllegalArgumentException("Multiplicity can only be positive");
        }
        this.multiplicity = multiplicity;
    }

    // manually delegated functions
    @Override
    public String getReferenceId() {
        return delegate.getReferenceId();
    }

    @Override
    public boolean contains(final Group group) {
        // Both contains overloads and the group queries answer from the delegate, so their results
        // match those of the general group on its own.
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
    public void accept(ModelElementVisitor modelElementVisitor) {
        // This object rather than the delegate is what the visitor receives.
        modelElementVisitor.visit(this);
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
    public void addBond(Bond bond) {
        // Atoms and bonds added through this wrapper are stored only in the delegate; the wrapper
        // keeps no list of its own.
        delegate.addBond(bond);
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
    public List<PositionVariationBond> getPositionVariationBonds() {
        return delegate.getPositionVariationBonds();
    }

    @Override
    public void addComplexCoordinateBond(ComplexCoordinateBond complexCoordinateBond) {
        delegate.addComplexCoordinateBond(complexCoordinateBond);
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
        // Parent and root come from the delegate, which received the parent passed to this
        // constructor.
        return delegate.getParent();
    }

    @Override
    public Molecule getRoot() {
        return delegate.getRoot();
    }

    @Override
    public void addGroup(Group group) {
        delegate.addGroup(group);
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
    public String toString() {
        // Prefixes the delegate's text form, so the output reads Multiple followed by whatever the
        // general group prints.
        return "Multiple" + delegate.toString();
    }
}
