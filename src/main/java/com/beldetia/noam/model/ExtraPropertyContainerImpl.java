/*
 * Backs the interface's defaults with one HashMap, so appended values persist and later lookups
 * see them.
 */
package com.beldetia.noam.model;

import java.util.HashMap;
import java.util.Map;

public class ExtraPropertyContainerImpl implements ExtraPropertyContainer {

    private final Map<String, String> extraValues = new HashMap<>();
    @Override
    public Map<String, String> getExtraValuesMap() {
        // Returns the map itself rather than a copy, so callers' puts change this container
        // directly.
        return extraValues;
    }
}
