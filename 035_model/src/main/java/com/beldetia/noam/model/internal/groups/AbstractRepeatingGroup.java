/*
 * Holds the state shared by repeating groups: an optional repetition pattern, an optional flip
 * flag, and the head and tail lists of crossing bonds. Each value starts unset, and the getters
 * report that as an empty Optional or an empty list instead of null.
 */
package com.beldetia.noam.model.internal.groups;

import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.model.Structure;
import com.beldetia.noam.model.groups.RepeatingGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

abstract class AbstractRepeatingGroup extends DefaultGroup implements RepeatingGroup {

    private RepetitionPattern repetitionPattern;
    /**
     * Boxed so that null can mean never set, which isFlipped reports as an empty Optional.
     */
    private Boolean flipped;
    private List<BondLike> head;
    private List<BondLike> tail;

    protected AbstractRepeatingGroup(String id, Structure parent) {
        super(id, parent);
    }

    @Override
    public Optional<RepetitionPattern> getRepetitionPattern() {
        return Optional.ofNullable(repetitionPattern);
    }

    @Override
    public void setRepetitionPattern(RepetitionPattern repetitionPattern) {
        // Null is refused, so once a pattern is set, getRepetitionPattern can't become empty
        // again.
        if(repetitionPattern == null) {
            throw new IllegalArgumentException("Invalid RepetitionPattern: null.");
        }
        this.repetitionPattern = repetitionPattern;
    }

    @Override
    public Optional<Boolean> isFlipped() {
        return Optional.ofNullable(flipped);
    }

    @Override
    public void setFlipped(final boolean flipped) {
        this.flipped = flipped;
    }

    @Override
    public List<BondLike> getHead() {
        return null == head ? Collections.emptyList() : Collections.unmodifiableList(head);
    }

    @Override
    public void setHead(List<BondLike> crossingBonds) {
        // Copies the argument, so later changes to the caller's list don't reach this group, and
        // the getters hand back read-only views of the copy.
        head = new ArrayList<>(crossingBonds);
    }

    @Override
    public List<BondLike> getTail() {
        return null == tail ? Collections.emptyList() : Collections.unmodifiableList(tail);
    }

    @Override
    public void setTail(List<BondLike> crossingBonds) {
        tail = new ArrayList<>(crossingBonds);
    }

    @Override
    public String toString() {
        return "AbstractRepeatingGroup " + super.toString();
    }
}
