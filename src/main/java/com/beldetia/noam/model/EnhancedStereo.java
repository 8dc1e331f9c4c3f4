package com.beldetia.noam.model;

import java.util.Optional;

/**
 * Enhanced stereo label of an atom: a type and, for AND and OR groups, a grouping ID.
 */
public class EnhancedStereo {

    private final EnhancedStereoType type;
    private Integer groupingId;

    public EnhancedStereo(final EnhancedStereoType type) {
        this.type = type;
    }

    public EnhancedStereoType getType() {
        return type;
    }

    public Optional<Integer> getGroupingId() {
        return Optional.ofNullable(groupingId);
    }

    public void setGroupingId(final Integer groupingId) {
        this.groupingId = groupingId;
    }
}
