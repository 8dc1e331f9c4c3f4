/*
 * Models a group as a molecule whose atoms and bonds are the ones tagged with the group's
 * reference id. Adding an atom, bond or position-variation bond stores it through the molecule
 * base and then tags it, and the getters filter the base's lists by that tag. A group keeps a
 * parent molecule, which also receives position-variation bonds and is replaced by moveTo. Nature
 * is fixed at GROUP, and identity is by reference id alone.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.ModelElementVisitor;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.MoleculeNature;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.geom.Point;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Shared implementation base class for groups.
 */
public abstract class DefaultGroup extends DefaultMolecule implements Group {

    private Molecule parent;
    private Point location;

    protected DefaultGroup(String id, GraphImplementationConnector<Atom, Bond> base, Molecule parent) {
        super(id, base);
        this.location = Point.ORIGO;
        // This call only passes the override's check; nothing is stored, since getNature returns
        // GROUP regardless.
        setNature(MoleculeNature.GROUP);
        this.parent = parent;
    }

    @Override
    public List<Atom> getAtoms() {
        // Filters on each call, so the result is a new list that reflects tag changes made since
        // the last call.
        return super.getAtoms().stream()
                .filter(x -> x.getGroupReferences().contains(getReferenceId()))
                .collect(Collectors.toList());
    }

    @Override
    public List<Bond> getBonds() {
        return super.getBonds().stream()
                .filter(x -> x.getGroupReferences().contains(getReferenceId()))
                .collect(Collectors.toList());
    }

    @Override
    public void addAtom(Atom atom) {
        super.addAtom(atom);
        atom.addGroupReference(getReferenceId());
    }

    @Override
    public void addBond(Bond bond) {
        super.addBond(bond);
        bond.addGroupReference(getReferenceId());
    }

    @Override
    public void addPositionVariationBond(PositionVariationBond positionVariationBond) {
        super.addPositionVariationBond(positionVariationBond);
        positionVariationBond.addGroupReference(getReferenceId());
        // Also registered with the parent, so the parent molecule holds this bond too.
        parent.addPositionVariationBond(positionVariationBond);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares only reference ids, so groups with the same id
        // are equal even if their contents differ.
        return referenceId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DefaultGroup && ((DefaultGroup)obj).referenceId.equals(this.referenceId);
    }

    @Override
    public void setLocation(final Point location) {
        if (null == location) {
            throw new IllegalArgumentException("Group location cannot be set to null");
        }
        this.location = location;
    }

    @Override
    public Point getLocation() {
        return this.location;
    }

    @Override
    public Molecule getParent() {
        return this.parent;
    }

    @Override
    public void moveTo(final Molecule parent) {
        // Any parent not extending DefaultMolecule is rejected before anything changes. Removal
        // goes through getParent(), so it must happen before the field is reassigned.
        if (parent instanceof DefaultMolecule) {
            final DefaultMolecule parentAsDefaultMolecule = (DefaultMolecule) parent;
            this.getParent().removeGroup(this);
            this.parent = parentAsDefaultMolecule;
            parentAsDefaultMolecule.addGroup(this);
        } else {
            throw new IllegalStateException("Given parent is not compatible with this implementation.");
        }
    }

    @Override
    public void setNature(final MoleculeNature nature) {
        // Stores nothing; it only rejects any nature other than GROUP.
        if (MoleculeNature.GROUP != nature) {
            throw new IllegalArgumentException("Groups should always have GROUP as their MoleculeNature.");
        }
    }

    @Override
    public MoleculeNature getNature() {
        return MoleculeNature.GROUP;
    }

    @Override
    public void accept(final ModelElementVisitor visitor) {
         visitor.visit(this);
    }
}
