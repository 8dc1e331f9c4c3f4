/*
 * Turns a template's list type name into a ListType value.
 */
package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.text.ListType;

public interface ListTypeConverter {
    ListType convert(final String templateType);
}
