/*
 * Holds the repeating-unit settings of a group on top of DefaultGroup: pattern, label, flipped
 * flag, head and tail crossing bonds, and convention. Getters never return null; unset values come
 * back as empty Optionals or empty lists. The pattern and label setters refuse null, so once set
 * these cannot be cleared. Choosing LINK_NODE checks the label stored at that moment.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.model.groups.MdlConventionRU;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.model.internal.groups.LinkNodeRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

final class DefaultRepeatingUnit extends DefaultGroup implements RepeatingUnit {

    private RepetitionPattern repetitionPattern;
    private String repetitionLabel;
    private boolean flipped;
    /**
     * Head and tail hold private copies made by their setters; null here means never set, which
     * the getters turn into an empty list.
     */
    private List<Bond> head;
    private List<Bond> tail;
    private MdlConventionRU mdlConvention;

    /**
     * The repetition pattern, label, head and tail stay unset until their setters are called.
     */
    DefaultRepeatingUnit(String id, GraphImplementationConnector<Atom, Bond> base, Molecule parent) {
        super(id, base, parent);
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
    public boolean isFlipped() {
        return flipped;
    }

    @Override
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    @Override
    public List<Bond> getHead() {
        return null == head ? Collections.emptyList() : Collections.unmodifiableList(head);
    }

    @Override
    public void setHead(List<Bond> crossingBonds) {
        // Copying cuts the link to the caller's list, so later edits to crossingBonds do not reach
        // the unit; a null list throws NullPointerException from the ArrayList constructor.
        head = new ArrayList<>(crossingBonds);
    }

    @Override
    public List<Bond> getTail() {
        return null == tail ? Collections.emptyList() : Collections.unmodifiableList(tail);
    }

    @Override
    public void setTail(List<Bond> crossingBonds) {
        tail = new ArrayList<>(crossingBonds);
    }

    @Override
    public Optional<String> getRepetitionLabel() {
        return Optional.ofNullable(repetitionLabel);
    }

    @Override
    public void setRepetitionLabel(String repetitionLabel) {
        // isBlank also rejects whitespace-only labels such as "   ", so a stored label always has
        // visible text.
        if (repetitionLabel == null || repetitionLabel.isBlank()) {
            throw new IllegalArgumentException("Unspecified or blank repetition label");
        }
        this.repetitionLabel = repetitionLabel;
    }

    @Override
    public Optional<MdlConventionRU> getMdlConvention() {
        return Optional.ofNullable(mdlConvention);
    }

    @Override
    public void setMdlConvention(MdlConventionRU convention) {
        // A link node's label must be a range such as "1-3": an unset or other label throws and
        // the previous convention stays.
        if (convention == MdlConventionRU.LINK_NODE) {
            // This reads the label already stored, so setRepetitionLabel must come before choosing
            // this convention.
            LinkNodeRange.parse(repetitionLabel);
        }
        // A null convention passes through unchecked and clears the stored one, so
        // getMdlConvention then returns empty.
        this.mdlConvention = convention;
    }

}
