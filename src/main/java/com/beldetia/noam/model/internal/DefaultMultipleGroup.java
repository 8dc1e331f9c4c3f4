package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChiralityInterpretation;
import com.beldetia.noam.model.ComplexCoordinateBond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.ModelElementVisitor;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.MoleculeNature;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.ReactionComponent;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.groups.MdlConventionGeneral;
import com.beldetia.noam.model.groups.MultipleGroup;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A MultipleGroup that forwards every operation but accept to a DefaultGeneralGroup built with the
 * same id, graph and parent. It adds only the multiplicity. The reaction component is not supported
 * and always throws.
 */
class DefaultMultipleGroup implements MultipleGroup {
    private final DefaultGeneralGroup delegate;
    /**
     * Starts at 1, and setMultiplicity keeps it above zero.
     */
    private float multiplicity = 1f;

    DefaultMultipleGroup(String id, GraphImplementationConnector<Atom, Bond> base, Molecule parent) {
        this.delegate = new DefaultGeneralGroup(id, base, parent);
    }

    @Override
    public float getMultiplicity() {
        return this.multiplicity;
    }

    @Override
    public void setMultiplicity(float multiplicity) {
        // Zero and negative values are rejected, and the old multiplicity is kept.
        if (multiplicity <= 0f)
            throw new IllegalArgumentException("Multiplicity can only be positive");
        this.multiplicity = multiplicity;
    }

    @Override
    public String overrideReferenceId(final String refId) {
        // This also changes this wrapper's equality and hash, since both read the delegate's id.
        return delegate.overrideReferenceId(refId);
    }

    /**
     * Unique Id of the implemented Noam model element.
     *
     * @return Unique Id
     */
    @Override
    public String getReferenceId() {
        return delegate.getReferenceId();
    }

    /**
     * Returns the name of the group.
     *
     * @return the name
     */
    @Override
    public String getName() {
        return delegate.getName();
    }

    /**
     * Sets the name of the group.
     *
     * @param name the group's name
     */
    @Override
    public void setName(final String name) {
        delegate.setName(name);
    }

    @Override
    public MarkushRole getMarkushRole() {
        return delegate.getMarkushRole();
    }

    @Override
    public void setMarkushRole(final MarkushRole role) {
        delegate.setMarkushRole(role);
    }

    @Override
    public ReactionComponent getReactionComponent() {
        // Throws on every call; there is no stored reaction component.
        throw new UnsupportedOperationException("This operation is not supported");
    }

    @Override
    public void setReactionComponent(final ReactionComponent reactionComponent) {
        // Throws on every call; the value is never stored.
        throw new UnsupportedOperationException("This operation is not supported");
    }

    /**
     * Returns the dimensionality of the group.
     *
     * @return Dimensionality of the group
     */
    @Override
    public int getDimension() {
        return delegate.getDimension();
    }

    /**
     * Sets the dimensionality of the group.
     *
     * @param dimension Dimensionality of the geometry
     */
    @Override
    public void setDimension(final int dimension) {
        delegate.setDimension(dimension);
    }

    @Override
    public void removeAtom(final Atom atom) {
        delegate.removeAtom(atom);
    }

    @Override
    public void removeBond(final Bond bond) {
        delegate.removeBond(bond);
    }

    @Override
    public void removePositionVariationBond(final PositionVariationBond positionVariationBond) {
        delegate.removePositionVariationBond(positionVariationBond);
    }

    /**
     * Returns the {@link PositionVariationBond}s of the group.
     *
     * @return all the associated PositionVariationBonds
     */
    @Override
    public Set<PositionVariationBond> getPositionVariationBonds() {
        return delegate.getPositionVariationBonds();
    }

    /**
     * Add a new {@link ComplexCoordinateBond} to the object
     *
     * @param complexCoordinateBond the bond to add
     */
    @Override
    public void addComplexCoordinateBond(final ComplexCoordinateBond complexCoordinateBond) {
        delegate.addComplexCoordinateBond(complexCoordinateBond);
    }

    /**
     * Remove {@link ComplexCoordinateBond} from the object
     *
     * @param complexCoordinateBond the bond to remove
     */
    @Override
    public void removeComplexCoordinateBond(final ComplexCoordinateBond complexCoordinateBond) {
        delegate.removeComplexCoordinateBond(complexCoordinateBond);
    }

    /**
     * Returns the {@link ComplexCoordinateBond} bonds of this object.
     *
     * @return the complex-coordinate bonds of this object.
     */
    @Override
    public Collection<ComplexCoordinateBond> getComplexCoordinateBonds() {
        return delegate.getComplexCoordinateBonds();
    }

    /**
     * Find a bond in the molecule, by it's referenceId.
     *
     * @param referenceId referenceId of the bond
     * @return the found bond, empty if not found
     */
    @Override
    public Optional<Bond> findBond(final String referenceId) {
        return delegate.findBond(referenceId);
    }

    /**
     * Find an atom in the molecule, by it's referenceId.
     *
     * @param referenceId referenceId of the atom
     * @return the found atom, empty if not found
     */
    @Override
    public Optional<Atom> findAtom(final String referenceId) {
        return delegate.findAtom(referenceId);
    }

    /**
     * Creates a sub-group based on the passed in type
     *
     * @param referenceId id of the new group
     * @param type        type of the new group
     * @param <T>         group type
     * @return the created group
     */
    @Override
    public <T extends Group> T createGroup(final String referenceId, final Class<T> type) {
        // Creation, including the duplicate-id check, is done entirely by the delegate.
        return delegate.createGroup(referenceId, type);
    }

    @Override
    public void removeGroup(final Group group) {
        delegate.removeGroup(group);
    }

    @Override
    public Set<String> getAvailableGroupReferences() {
        return delegate.getAvailableGroupReferences();
    }

    @Override
    public Optional<Group> findGroup(final Pattern referenceId) {
        return delegate.findGroup(referenceId);
    }

    @Override
    public Optional<Group> findGroup(final String referenceId) {
        return delegate.findGroup(referenceId);
    }

    @Override
    public Map<String, Group> getGroups() {
        return delegate.getGroups();
    }

    @Override
    public List<Atom> getNeighboursOf(final Atom atom) {
        return delegate.getNeighboursOf(atom);
    }

    /**
     * Returns the neighbors of <code>rAtom</code> in ligand order.
     *
     * @param rAtom The atom in question
     * @return List of atoms in ligand order
     */
    @Override
    public List<Atom> getNeighboursInLigandOrderOf(final Atom rAtom) {
        return delegate.getNeighboursInLigandOrderOf(rAtom);
    }

    /**
     * Set Ligand order for <code>rAtom</code>.
     *
     * @param rAtom     The chiral atom.
     * @param neighbors The neighbors in ligand in order
     */
    @Override
    public void setLigandOrder(final Atom rAtom, final List<Atom> neighbors) {
        delegate.setLigandOrder(rAtom, neighbors);
    }

    @Override
    public Optional<Bond> getBondOf(final Atom atomA, final Atom atomB) {
        return delegate.getBondOf(atomA, atomB);
    }

    @Override
    public void setChiralityInterpretation(ChiralityInterpretation chiralityInterpretation) {
        delegate.setChiralityInterpretation(chiralityInterpretation);
    }

    @Override
    public ChiralityInterpretation getChiralityInterpretation() {
        return delegate.getChiralityInterpretation();
    }

    @Override
    public void accept(ModelElementVisitor visitor) {
        // The visitor receives this group, so it sees the multiple group and its multiplicity.
        visitor.visit(this);
    }

    @Override
    public List<Atom> getAtoms() {
        return delegate.getAtoms();
    }

    @Override
    public List<Bond> getBonds() {
        return delegate.getBonds();
    }

    @Override
    public void addAtom(final Atom atom) {
        delegate.addAtom(atom);
    }

    @Override
    public void addBond(final Bond bond) {
        delegate.addBond(bond);
    }

    @Override
    public void addPositionVariationBond(final PositionVariationBond positionVariationBond) {
        delegate.addPositionVariationBond(positionVariationBond);
    }

    /**
     * Sets the location of the group.
     *
     * @param location the location.
     */
    @Override
    public void setLocation(final Point location) {
        delegate.setLocation(location);
    }

    /**
     * Returns the location of the group.
     *
     * @return the location.
     */
    @Override
    public Point getLocation() {
        return delegate.getLocation();
    }

    /**
     * Returns the parent of the group.
     *
     * @return the parent.
     */
    @Override
    public Molecule getParent() {
        // This is the parent passed to the constructor; for groups made by
        // DefaultMolecule.createGroup, that is the creating molecule.
        return delegate.getParent();
    }

    /**
     * Moves this group to another Molecule
     *
     * @param parent to move this element into
     */
    @Override
    public void moveTo(final Molecule parent) {
        delegate.moveTo(parent);
    }

    @Override
    public void setNature(final MoleculeNature nature) {
        delegate.setNature(nature);
    }

    @Override
    public MoleculeNature getNature() {
        return delegate.getNature();
    }

    @Override
    public String getLabel() {
        return delegate.getLabel();
    }

    @Override
    public void setLabel(final String label) {
        delegate.setLabel(label);
    }

    @Override
    public Optional<MdlConventionGeneral> getMdlConvention() {
        return delegate.getMdlConvention();
    }

    @Override
    public void setMdlConvention(final MdlConventionGeneral convention) {
        delegate.setMdlConvention(convention);
    }

    @Override
    public int hashCode() {
        // Equal instances share id and multiplicity, so both feed the hash. Changing the
        // multiplicity while the group is in a hash-based collection strands it.
        return delegate.hashCode() + (31 * Float.hashCode(multiplicity));
    }

    @Override
    public boolean equals(Object obj) {
        // Only another DefaultMultipleGroup can be equal. A general group with the same id never
        // is.
        if (obj instanceof DefaultMultipleGroup thatObject) {
            return this.getReferenceId().equals(thatObject.getReferenceId())
                    && this.multiplicity == thatObject.multiplicity;
        }
        return false;
    }
}
