package com.beldetia.noam.model;

/**
 * Enumeration of all atom kinds.
 */
public enum AtomNature {
    /**
     * Real atom.
     */
    NATURAL,
    /**
     * Placeholder for an R-group.
     */
    R_ATOM,
    /**
     * Query atom.
     */
    QUERY,
    /**
     * Attachment point atom.
     */
    ATTACHMENT_POINT,
    /**
     * Pseudo atom.
     */
    PSEUDO,
    /**
     * An atom kind whose instances may represent a list of atoms.
     */
    LIST,
    /**
     * Atoms of this kind store homology group information.
     */
    HOMOLOGY_GROUP
}
