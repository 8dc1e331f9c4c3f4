package com.beldetia.noam.model;

import java.util.Optional;

/**
 * Object to store an attachment point.
 */
public class AttachmentPoint {

    /**
     * Attachment point atom.
     */
    private final Atom atom;

    /**
     * Bond which determines the atom as attachment point (optional).
     */
    private final Bond crossingBond;

    /**
     * @param atom the attachment point atom
     * @param crossingBond the bond which determines the atom as attachment point, may be null
     */
    public AttachmentPoint(Atom atom, Bond crossingBond) {
        this.atom = atom;
        this.crossingBond = crossingBond;
    }

    /**
     * @param atom the attachment point atom
     */
    public AttachmentPoint(Atom atom) {
        // The crossing bond is left null, so getCrossingBond() returns empty for points built this
        // way.
        this(atom, null);
    }

    /**
     * Returns the atom of the attachment point.
     *
     * @return the atom of the attachment point
     */
    public Atom getAtom() {
        return atom;
    }

    /**
     * Returns the bond what determines the atom as attachment point (optional).
     *
     * @return the bond what determines the atom as attachment point (optional).
     */
    public Optional<Bond> getCrossingBond() {
        // The field may be null, so it is wrapped here and callers get an empty Optional instead
        // of null.
        return Optional.ofNullable(crossingBond);
    }
}
