/*
 * Holds the query settings of one bond as plain mutable fields, with no checks and no link between
 * them; the two object-valued settings are read back as Optional, so unset or null gives empty.
 */
package com.beldetia.noam.model.bondquery;

import java.util.Optional;

public class BondQueries {

    /**
     * Primitive, so it starts as false and has no unset state, unlike the two Optional-returning
     * settings.
     */
    private boolean stereoCare;
    private ReactingCenterType reactingCenterType;
    private Topology topology;

    public void setStereoCare(boolean stereoCare) {
        this.stereoCare = stereoCare;
    }

    public boolean getStereoCare() {
        return this.stereoCare;
    }

    public void setReactingCenterType(ReactingCenterType reactingCenterType) {
        this.reactingCenterType = reactingCenterType;
    }

    public Optional<ReactingCenterType> getReactingCenterType() {
        return Optional.ofNullable(reactingCenterType);
    }

    public void setTopology(Topology topology) {
        this.topology = topology;
    }

    public Optional<Topology> getTopology() {
        return Optional.ofNullable(topology);
    }

}
