package com.beldetia.noam.model;

import com.beldetia.noam.model.stereo.StereoCenterBondType;

/**
 * Bond connects two atoms.
 */
public interface Bond extends BondLike {

    /**
     * Returns the start atom of the bond.
     *
     * @return the atom
     */
    Atom getStart();

    /**
     * Returns the end atom of the bond.
     *
     * @return the atom
     */
    Atom getEnd();

    /**
     * Returns the stereo configuration of this double bond; null when not set.
     */
    StereoCenterBondType getStereoCenterType();

    void setStereoCenterType(StereoCenterBondType stereoCenterType);

    /**
     * Whether the bond is drawn bold.
     */
    boolean isBold();

    void setBold(boolean bold);

    /**
     * Whether the bond is drawn hashed.
     */
    boolean isHashed();

    void setHashed(boolean hashed);
}
