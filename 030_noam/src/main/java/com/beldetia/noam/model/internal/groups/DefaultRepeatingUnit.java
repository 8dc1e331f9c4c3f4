/*
 * Models a repeating unit of a structure on top of the group behaviour inherited from
 * DefaultGroup. It adds a required repetition label, an optional repetition pattern and
 * orientation flag, and head and tail lists of crossing bonds. Unset optional values are reported
 * as empty Optionals or empty lists rather than null.
 */
package com.beldetia.noam.model.internal.groups;

import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.model.Structure;
import com.beldetia.noam.model.groups.RepeatingUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Default implementation of {@link RepeatingUnit}.
 */
final class DefaultRepeatingUnit extends DefaultGroup implements RepeatingUnit {

    private String repetitionLabel;

    private RepetitionPattern repetitionPattern;

    /**
     * Boxed so that null means the orientation was never set, which isFlipped reports as an empty
     * Optional rather than false.
     */
    private Boolean flipped;

    /**
     * Stays null until setHead is called, and tail stays null until setTail; the getters turn null
     * into an empty list.
     */
    private List<Bond> head;

    private List<Bond> tail;

    /**
     * @deprecated Use {@link #DefaultRepeatingUnit(String, Structure, String)} instead.
     */
    @Deprecated(forRemoval = true)
    DefaultRepeatingUnit(String id, Structure parent) {
        // Leaves the repetition label null, so getRepetitionLabel returns null for units built
        // this way until setRepetitionLabel is called.
        super(id, parent);
    }

    DefaultRepeatingUnit(String id, Structure parent, String repetitionLabel) {
        super(id, parent);
        if (repetitionLabel == null || repetitionLabel.isBlank()) {
            throw new IllegalArgumentException("Unspecified or blank repetition label");
        }
        this.repetitionLabel = repetitionLabel;
    }

    @Override
    public Optional<RepetitionPattern> getRepetitionPattern() {
        return Optional.ofNullable(repetitionPattern);
    }

    @Override
    public void setRepetitionPattern(RepetitionPattern repetitionPattern) {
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
        this.flipped = flipped;
    }

    @Override
    public List<Bond> getHead() {
        // Returns a read-only view of the stored copy. A later setHead replaces that copy, so a
        // view obtained earlier keeps showing the old bonds.
        return null == head
                ? Collections.emptyList()
                : Collections.unmodifiableList(head);
    }

    @Override
    public void setHead(List<Bond> crossingBonds) {
        // Copies the given list, so later changes made by the caller don't reach this unit; a null
        // argument fails with a NullPointerException from the ArrayList constructor.
        this.head = new ArrayList<>(crossingBonds);
    }

    @Override
    public List<Bond> getTail() {
        return null == tail
                ? Collections.emptyList()
                : Collections.unmodifiableList(tail);
    }

    @Override
    public void setTail(List<Bond> crossingBonds) {
        // Follows the same copying rule as setHead.
        this.tail = new ArrayList<>(crossingBonds);
    }

    /**
     * @deprecated Use {@link #DefaultRepeatingUnit(String, Structure, String)} instead.
     */
    @Override
    @Deprecated(forRemoval = true)
    public void setRepetitionLabel(String repetitionLabel) {
        if (repetitionLabel == null || repetitionLabel.isBlank()) {
            throw new IllegalArgumentException("Unspecified or blank repetition label");
        }
        this.repetitionLabel = repetitionLabel;
    }

    @Override
    public String getRepetitionLabel() {
        return this.repetitionLabel;
    }

    @Override
    public String toString() {
        return "RepeatingUnit " + super.toString();
    }
}
