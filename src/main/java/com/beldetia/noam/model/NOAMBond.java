/*
 * Bond contract linking a start atom and an end atom with a BondType. Bold, hashed and
 * stereo-center settings use paired setters and getters; extra properties and group references
 * come from the extended interfaces.
 */
package com.beldetia.noam.model;

import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.stereo.StereoCenterBondType;

import java.util.Set;

public interface NOAMBond extends NOAMModelElement, NOAMExtraPropertyContainer, Groupable {

    NOAMAtom getStart();

    NOAMAtom getEnd();

    BondType getType();

    void setBold(boolean isBold);
    boolean isBold();

    void setHashed(boolean isHashed);
    boolean isHashed();

    void setStereoCenterType(StereoCenterBondType stereoCenterType);
    StereoCenterBondType getStereoCenterType();

    void addQuery(Query query);

    Set<Query> getQueries();
}
