/*
 * Maps a bond topology keyword to IN_RING or IN_CHAIN.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.bondquery.Topology;
import com.beldetia.noam.tools.model.builders.customizable.converters.TopologyConverter;

import java.util.Objects;

public class CdxmlTopologyConverter implements TopologyConverter {


    public Topology convert(String topology) {
        // Checked before toLowerCase, so a null value fails with this message rather than a bare
        // NullPointerException.
        Objects.requireNonNull(topology, "topology cannot be null");

        Topology result;
        // Matching ignores case; only "ring" and "chain" are accepted, anything else throws
        // IllegalArgumentException.
        switch (topology.toLowerCase()) {
        case "ring":
            result = Topology.IN_RING;
            break;
        case "chain":
            result = Topology.IN_CHAIN;
            break;
        default:
            // The message shows the original text, not the lower-cased form used for matching.
            throw new IllegalArgumentException("Unknow topology value: " + topology);
        }
        return result;
    }
}
