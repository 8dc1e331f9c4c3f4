/*
 * Base for all group kinds: a structure of its own that keeps a reference ID and a parent, and
 * admits only atoms, bonds, position variation bonds and complex coordinate bonds that the parent
 * already contains. Each add method checks membership in the parent before delegating to
 * DefaultStructure. setParent re-checks every current member against the new parent before
 * switching, so a rejected parent leaves the group unchanged.
 */
package com.beldetia.noam.model.internal.groups;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ComplexCoordinateBond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.ModelElementVisitor;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.Structure;
import com.beldetia.noam.model.internal.DefaultStructure;
import com.beldetia.noam.model.internal.GraphImplementationConnector;

import java.util.stream.Collectors;

/**
 * Base class for implementations of {@link Group}.
 */
abstract class DefaultGroup extends DefaultStructure implements Group {

    private final String referenceId;
    /**
     * Not final because setParent may replace it; the constructors store it without checks.
     */
    private Structure parent;

    /**
     * Uses the no-argument DefaultStructure constructor and so its default graph.
     */
    DefaultGroup(String referenceId, Structure parent) {
        this.referenceId = referenceId;
        this.parent = parent;
    }

    /**
     * Lets a subclass supply the graph that backs the group's atoms and bonds.
     */
    DefaultGroup(String referenceId, Structure parent, GraphImplementationConnector<Atom, Bond> graph) {
        super(graph);
        this.referenceId = referenceId;
        this.parent = parent;
    }

    @Override
    public String getReferenceId() {
        return referenceId;
    }

    @Override
    public Structure getParent() {
        return parent;
    }

    @Override
    public void setParent(Structure parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Parent cannot be null.");
        }
        // All four checks run before the assignment; the first member missing from the new parent
        // throws and the old parent stays.
        getAtoms().forEach(atom -> checkParentAtom(parent, atom));
        getBonds().forEach(bond -> checkParentBond(parent, bond));
        getPositionVariationBonds().forEach(bond -> checkParentPositionVariationBond(parent, bond));
        getComplexCoordinateBonds().forEach(bond -> checkParentComplexCoordinateBond(parent, bond));
        this.parent = parent;
    }

    @Override
    public void addAtom(Atom atom) {
        // Checks against the current parent field, so the parent must hold the atom before the
        // group can take it.
        checkParentAtom(parent, atom);
        super.addAtom(atom);
    }

    @Override
    public void addBond(Bond bond) {
        checkParentBond(parent, bond);
        super.addBond(bond);
    }

    @Override
    public void addPositionVariationBond(PositionVariationBond positionVariationBond) {
        checkParentPositionVariationBond(parent, positionVariationBond);
        super.addPositionVariationBond(positionVariationBond);
    }

    @Override
    public void addComplexCoordinateBond(ComplexCoordinateBond complexCoordinateBond) {
        checkParentComplexCoordinateBond(parent, complexCoordinateBond);
        super.addComplexCoordinateBond(complexCoordinateBond);
    }

    @Override
    public void accept(ModelElementVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * The check helpers take the parent as an argument so setParent can test a candidate before
     * storing it; membership is decided by the parent's list contains, that is by equals.
     */
    private void checkParentAtom(Structure parent, Atom atom) {
        if (!parent.getAtoms().contains(atom)) {
            throw new IllegalArgumentException(String.format("Atom with referenceId %s is not in parent structure.", atom.getReferenceId()));
        }
    }

    private void checkParentBond(Structure parent, Bond bond) {
        if (!parent.getBonds().contains(bond)) {
            throw new IllegalArgumentException(String.format("Bond with referenceId %s is not in parent structure.", bond.getReferenceId()));
        }
    }

    private void checkParentPositionVariationBond(Structure parent, PositionVariationBond positionVariationBond) {
        if (!parent.getPositionVariationBonds().contains(positionVariationBond)) {
            throw new IllegalArgumentException(String.format("Position variation bond with referenceId %s is not in parent structure.", positionVariationBond.getReferenceId()));
        }
    }

    private void checkParentComplexCoordinateBond(Structure parent, ComplexCoordinateBond complexCoordinateBond) {
        if (!parent.getComplexCoordinateBonds().contains(complexCoordinateBond)) {
            throw new IllegalArgumentException(String.format("Complex coordinate bond with referenceId %s is not in parent structure.", complexCoordinateBond.getReferenceId()));
        }
    }

    @Override
    public String toString() {
        // Lists atom and bond reference IDs on separate lines; subclasses prefix their own kind to
        // this text.
        return "Group (" + referenceId + "): " + System.lineSeparator()
                + "\tAtoms: " + this.getAtoms().stream().map(Referenceable::getReferenceId).collect(Collectors.joining(", "))
                + System.lineSeparator()
                + "\tBonds: " + this.getBonds().stream().map(Referenceable::getReferenceId).collect(Collectors.joining(", "))
                + System.lineSeparator();
    }
}
