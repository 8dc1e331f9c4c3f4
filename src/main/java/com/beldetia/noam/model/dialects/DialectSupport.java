/*
 * Creates one HomologyDialectSupport with each instance and returns that same final object from
 * every homologySupport call, so all callers share it.
 */
package com.beldetia.noam.model.dialects;

import com.beldetia.noam.model.dialects.homology.HomologyDialectSupport;

public class DialectSupport {
    private final HomologyDialectSupport homologyDialectSupport = new HomologyDialectSupport();

    public HomologyDialectSupport homologySupport() {
        return this.homologyDialectSupport;
    }
}
