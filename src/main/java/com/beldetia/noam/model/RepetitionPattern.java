package com.beldetia.noam.model;

/**
 * Representing a way attachment points of a s-group are connected to other atoms.
 */
public enum RepetitionPattern {
    /**
     * Distinct from having no pattern, which getRepetitionPattern reports as empty.
     */
    HEAD_TO_TAIL,
    HEAD_TO_HEAD,
    EITHER_OR_UNKNOWN
}
