package com.beldetia.noam.model;

import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.stereo.StereoCenterBondType;

import java.util.Set;

/**
 * Bond with sets of start and end atoms; type and graphical properties are as for a normal bond.
 */
public interface NOAMPositionVariationBond extends NOAMModelElement, NOAMExtraPropertyContainer, Groupable {

    /**
     * Sets, so an atom appears at most once on each side, and one BondType covers the whole bond.
     */
    Set<NOAMAtom> getStartAtoms();
    Set<NOAMAtom> getEndAtoms();

    BondType getType();

    void setBold(boolean isBold);
    boolean isBold();

    void setHashed(boolean isHashed);
    boolean isHashed();

    void setStereoCenterType(StereoCenterBondType stereoCenterType);
    StereoCenterBondType getStereoCenterType();

    void addQuery(Query bondQuery);
    Set<Query> getQueries();
}
