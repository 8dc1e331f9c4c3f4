package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.Bond;

import java.util.HashSet;
import java.util.Set;

/**
 * Contains NOAM and SKC bonds related to a residue
 */
class ResidueBonds {
    /**
     * NOAM specified bonds of residue
     */
    private final Set<Bond> noamBonds = new HashSet<>();
    /**
     * SKC bonds of residue part of atom site.
     */
    private final Set<SKCSpecifiedBond> skcBonds = new HashSet<>();

    /**
     * The getters return the live sets, so callers fill them in place. The set instances are never
     * replaced.
     */
    public Set<SKCSpecifiedBond> getSkcBonds() {
        return skcBonds;
    }
    public Set<Bond> getNoamBonds() {
        return noamBonds;
    }
}
