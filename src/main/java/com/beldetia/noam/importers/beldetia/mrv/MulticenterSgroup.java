/*
 * Stands for the "MulticenterSgroup" type that MrvGroupTypeConverter maps to, and keeps nothing
 * but an ordered list of atoms. Only addAtom, removeAtom and getAtoms act on state; every other
 * Group method does nothing, or returns null, an empty Optional or 0. Code that receives this
 * group through the Group interface must check for null before it uses bonds, groups, the
 * reference id, location or parent. A visitor passed to accept learns nothing about the group.
 */
package com.beldetia.noam.importers.beldetia.mrv;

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

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

public class MulticenterSgroup implements Group {

    /**
     * An ArrayList keeps insertion order and allows duplicates; it is package-private, so code in
     * the same package can reach it directly.
     */
    List<Atom> atoms = new ArrayList<>();

    @Override
    public String overrideReferenceId(String referenceId) {
        // Returns null whatever id is passed, and nothing is stored.
        return null;
    }

    public String getName() {
        return null;
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public MarkushRole getMarkushRole() {
        return null;
    }

    @Override
    public void setMarkushRole(MarkushRole markushRole) {

    }

    @Override
    public ReactionComponent getReactionComponent() {
        return null;
    }

    @Override
    public void setReactionComponent(ReactionComponent reactionComponent) {

    }

    @Override
    public void addBond(Bond bond) {

    }

    @Override
    public void removeBond(Bond bond) {

    }

    @Override
    public List<Bond> getBonds() {
        // Returns null rather than an empty list, so a caller that iterates the result must check
        // first.
        return null;
    }

    public void addPositionVariationBond(PositionVariationBond positionVariationBond) {

    }

    public void removePositionVariationBond(PositionVariationBond positionVariationBond) {

    }

    public Set<PositionVariationBond> getPositionVariationBonds() {
        return null;
    }

    public void addComplexCoordinateBond(ComplexCoordinateBond complexCoordinateBond) {

    }

    public void removeComplexCoordinateBond(ComplexCoordinateBond complexCoordinateBond) {

    }

    public Collection<ComplexCoordinateBond> getComplexCoordinateBonds() {
        return null;
    }

    @Override
    public void addAtom(Atom atom) {
        // There is no duplicate check, so adding the same atom twice stores it twice.
        atoms.add(atom);
    }

    @Override
    public void removeAtom(Atom atom) {
        // List.remove(Object) removes only the first element equal to the atom, so after two adds
        // one copy is left.
        atoms.remove(atom);
    }

    @Override
    public List<Atom> getAtoms() {
        // A new list is returned on each call, so changes a caller makes to it do not reach this
        // group, although the atoms themselves are shared.
        return new ArrayList<>(atoms);
    }

    @Override
    public <T extends Group> T createGroup(String referenceId, Class<T> groupClass) {
        // No group is created; callers receive null for any id and class.
        return null;
    }

    public void removeGroup(Group group) {

    }

    @Override
    public Optional<Group> findGroup(Pattern idPattern) {
        // Lookups always find nothing, matching getGroups, which returns null.
        return Optional.empty();
    }

    @Override
    public Optional<Group> findGroup(String referenceId) {
        return Optional.empty();
    }

    @Override
    public Map<String, Group> getGroups() {
        return null;
    }

    public Set<String> getAvailableGroupReferences() {
        return null;
    }

    public int getDimension() {
        // The dimension is always 0, because setDimension discards its argument.
        return 0;
    }

    public void setDimension(int dimension) {

    }

    @Override
    public List<Atom> getNeighboursOf(Atom atom) {
        return null;
    }

    public List<Atom> getNeighboursInLigandOrderOf(Atom atom) {
        return null;
    }

    @Override
    public void setLigandOrder(Atom atom, List<Atom> list) {

    }

    @Override
    public Optional<Bond> getBondOf(Atom atom1, Atom atom2) {
        // No bond is ever reported, even between two atoms that are both in the group.
        return Optional.empty();
    }

    @Override
    public void setChiralityInterpretation(ChiralityInterpretation chiralityInterpretation) {

    }

    public ChiralityInterpretation getChiralityInterpretation() {
        return null;
    }

    @Override
    public String getReferenceId() {
        // With a null reference id, this group cannot be told apart by id from other groups of
        // this kind.
        return null;
    }

    @Override
    public void accept(ModelElementVisitor modelElementVisitor) {

    }

    public Point getLocation() {
        return null;
    }

    @Override
    public void setLocation(Point location) {

    }

    @Override
    public void moveTo(Molecule molecule) {

    }

    @Override
    public void setNature(MoleculeNature nature) {

    }

    @Override
    public MoleculeNature getNature() {
        return null;
    }

    @Override
    public Molecule getParent() {
        // There is no parent molecule, and moveTo does not set one.
        return null;
    }
}
