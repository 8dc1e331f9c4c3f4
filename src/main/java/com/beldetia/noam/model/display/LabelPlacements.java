/*
 * Holds two immutable placements, either of which may be null; the getters wrap them in Optional
 * and isEmpty tells when neither is set.
 */
package com.beldetia.noam.model.display;

import java.util.Optional;

/**
 * The placements of a group's repetition pattern and repetition value labels; either may be unset.
 */
public final class LabelPlacements {

    private final LabelPlacement repetitionPattern;
    private final LabelPlacement repetitionValue;

    public LabelPlacements(final LabelPlacement repetitionPattern, final LabelPlacement repetitionValue) {
        this.repetitionPattern = repetitionPattern;
        this.repetitionValue = repetitionValue;
    }

    public Optional<LabelPlacement> getRepetitionPattern() {
        return Optional.ofNullable(repetitionPattern);
    }

    public Optional<LabelPlacement> getRepetitionValue() {
        return Optional.ofNullable(repetitionValue);
    }

    /**
     * True only when both are null; new LabelPlacements(p, null) is not empty, since its pattern
     * placement is present.
     */
    public boolean isEmpty() {
        return repetitionPattern == null && repetitionValue == null;
    }
}
