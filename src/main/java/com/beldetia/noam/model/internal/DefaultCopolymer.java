/*
 * Extends DefaultGroup with copolymer settings: polymerization, repetition pattern, a flipped
 * flag, and head and tail lists of crossing bonds. Building the group itself is left to the
 * superclass. The settings here are independent of each other, so they can be set in any order.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.model.groups.Copolymer;
import com.beldetia.noam.model.groups.Polymerization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * A copolymer: a repeating group whose monomers are its child groups. Every setting stays unset
 * until its setter is called, and the getters turn that into an empty Optional or an empty list.
 */
final class DefaultCopolymer extends DefaultGroup implements Copolymer {

    private Polymerization polymerization;
    private RepetitionPattern repetitionPattern;
    /**
     * Boxed so that "never set" can be told apart from false.
     */
    private Boolean flipped;
    private List<BondLike> head;
    private List<BondLike> tail;

    DefaultCopolymer(String id, GraphImplementationConnector<Atom, Bond> base, Molecule parent) {
        super(id, base, parent);
    }

    @Override
    public Optional<Polymerization> getPolymerization() {
        return Optional.ofNullable(polymerization);
    }

    @Override
    public void setPolymerization(Polymerization polymerization) {
        this.polymerization = polymerization;
    }

    @Override
    public Optional<RepetitionPattern> getRepetitionPattern() {
        return Optional.ofNullable(repetitionPattern);
    }

    @Override
    public void setRepetitionPattern(RepetitionPattern repetitionPattern) {
        // Unlike the other setters, this one rejects null, so once a pattern is set it can be
        // replaced but never cleared back to empty.
        if (repetitionPattern == null) {
            throw new IllegalArgumentException("Invalid RepetitionPattern: null.");
        }
        this.repetitionPattern = repetitionPattern;
    }

    @Override
    public Optional<Boolean> isFlipped() {
        return Optional.ofNullable(flipped);
    }

    @Override
    public void setFlipped(boolean flipped) {
        // The primitive argument is autoboxed, so after any call isFlipped is never empty again.
        this.flipped = flipped;
    }

    @Override
    public List<BondLike> getHead() {
        // Callers get a read-only view of the stored list, and changing it throws. A later setHead
        // swaps in a new list, so a view fetched earlier keeps showing the old bonds.
        return null == head ? Collections.emptyList() : Collections.unmodifiableList(head);
    }

    @Override
    public void setHead(List<BondLike> crossingBonds) {
        // Copies the given list, so later changes to the caller's list don't reach the copolymer.
        // A null argument throws NullPointerException from the ArrayList constructor. An empty
        // list reads back the same as never set.
        head = new ArrayList<>(crossingBonds);
    }

    @Override
    public List<BondLike> getTail() {
        return null == tail ? Collections.emptyList() : Collections.unmodifiableList(tail);
    }

    @Override
    public void setTail(List<BondLike> crossingBonds) {
        // Same copying rule as setHead.
        tail = new ArrayList<>(crossingBonds);
    }
}
