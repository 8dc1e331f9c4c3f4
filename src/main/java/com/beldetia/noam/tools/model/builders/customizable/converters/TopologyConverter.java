package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.bondquery.Topology;

/**
 * Converts a format's bond topology value to the model's.
 */
public interface TopologyConverter {

    Topology convert(String topology);
}
