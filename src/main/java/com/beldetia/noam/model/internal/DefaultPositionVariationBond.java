package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ModelElementVisitor;
import com.beldetia.noam.model.PositionVariationBond;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Bond like element that connects a set of start atoms to a set of end atoms.
 * An ambiguously positioned bond notation. This notation indicates that there is a non-ambiguous bond between anchor atom
 * and only one of the atoms within the group
 */
class DefaultPositionVariationBond extends DefaultBondLike implements PositionVariationBond {

    private final Set<Atom> startAtoms;
    private final Set<Atom> endAtoms;

    DefaultPositionVariationBond(String referenceId, Collection<Atom> startAtoms, Collection<Atom> endAtoms, BondType type) {
        super(referenceId, type);
        // Both sets are copied, so later changes to the caller's collections have no effect, and
        // duplicate atoms collapse.
        this.startAtoms = new HashSet<>(startAtoms);
        this.endAtoms = new HashSet<>(endAtoms);
    }


    /**
     * Starting atoms of the position variation bond.
     *
     * @return The set of starting points of the bond
     */
    @Override
    public Set<Atom> getStartAtoms() {
        // Returns a copy, so callers cannot alter the bond's atoms.
        return new HashSet<>(startAtoms);
    }

    /**
     * Ending atoms of the position variation bond.
     *
     * @return The set of ending points of the bond
     */
    @Override
    public Set<Atom> getEndAtoms() {
        return new HashSet<>(endAtoms);
    }

    @Override
    public int hashCode() {
        // A sum is order-independent, so a bond with start and end swapped hashes the same,
        // matching equals. Type is left out, so bonds differing only in type collide but are not
        // equal.
        return startAtoms.hashCode() + endAtoms.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(this.getClass())) {
            return false;
        }
        DefaultPositionVariationBond other = (DefaultPositionVariationBond) obj;
        // The reference id is ignored, and direction does not matter. In a molecule's
        // position-variation set, a second bond with the same type and atom sets is therefore not
        // added.
        return this.getType() == other.getType() && (
                (this.startAtoms.equals(other.startAtoms) && this.endAtoms.equals(other.endAtoms))
                        || (this.startAtoms.equals(other.endAtoms) && this.endAtoms.equals(other.startAtoms))
        );
    }

    @Override
    public String toString() {
        // Every atom must be a DefaultAtom here; any other Atom implementation causes a
        // ClassCastException.
        return "PositionVariationBond of type " + getType()
                + " from atoms {" + this.getStartAtoms().stream()
                .map(atom -> ((DefaultAtom) atom).toString(false)).collect(Collectors.joining(", ")) + "} to atoms {"
                + this.getEndAtoms().stream().map(atom -> ((DefaultAtom) atom).toString(false))
                .collect(Collectors.joining(", ")) + "}";
    }


    @Override
    public void accept(ModelElementVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public boolean isConnectedTo(final Atom atom) {
        return this.getStartAtoms().contains(atom) || this.getEndAtoms().contains(atom);
    }

}
