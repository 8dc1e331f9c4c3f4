package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.Group;

/**
 * Converts a format's group type value to the model's.
 */
public interface GroupTypeConverter {

    /**
     * {@return the group class that a group of the given type is built as}
     */
    Class<? extends Group> convert(String referenceId, String type);
}
