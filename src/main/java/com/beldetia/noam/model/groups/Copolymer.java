package com.beldetia.noam.model.groups;

import java.util.Optional;

/**
 * A repeating group made of several monomer groups, polymerized in the given way (block, random,
 * alternating); empty when the kind of polymerization is not known.
 */
public interface Copolymer extends RepeatingGroup {

    Optional<Polymerization> getPolymerization();

    void setPolymerization(Polymerization polymerization);
}
