package com.beldetia.noam.tools.model.builders.customizable.configurators.atom;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.atomquery.AtomQueries;

/**
 * Adds the query properties that are set in its queries to the queries of every atom it
 * configures. Each property read from the input comes in its own configurator, so the properties
 * this one leaves unset keep the values that earlier configurators set.
 */
public class AtomQueryConfigurator implements AtomConfigurator {

    private final AtomQueries value;

    public AtomQueryConfigurator(AtomQueries value) {
        this.value = value;
    }

    @Override
    public void configure(Atom subject) {
        AtomQueries queries = subject.getQueries();
        if (null == queries) {
            subject.setQueries(value);
            return;
        }
        value.getAromaticity().ifPresent(queries::setAromaticity);
        value.getUnsaturated().ifPresent(queries::setUnsaturated);
        value.getReactionStereoType().ifPresent(queries::setReactionStereoType);
        value.getConnections().ifPresent(queries::setConnections);
        value.getRingBondCount().ifPresent(queries::setRingBondCount);
        value.getRingCount().ifPresent(queries::setRingCount);
        value.getSubstitutionCount().ifPresent(queries::setSubstitutionCount);
        value.getDegree().ifPresent(queries::setDegree);
        value.getHydrogenCount().ifPresent(queries::setHydrogenCount);
        value.getImplicitHydrogenCount().ifPresent(queries::setImplicitHydrogenCount);
        value.getSmallestRingSize().ifPresent(queries::setSmallestRingSize);
        value.getValence().ifPresent(queries::setValence);
        subject.setQueries(queries);
    }
}
