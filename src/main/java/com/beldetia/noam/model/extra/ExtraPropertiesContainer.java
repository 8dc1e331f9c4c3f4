package com.beldetia.noam.model.extra;

import com.beldetia.noam.model.Referenceable;

import java.util.Map;

/**
 * Gives the extra properties of one part of a document.
 */
@FunctionalInterface
public interface ExtraPropertiesContainer {

    /**
     * The extra properties of the referenceable, empty when it has none.
     */
    Map<String, String> getExtraProperties(Referenceable referenceable);
}
