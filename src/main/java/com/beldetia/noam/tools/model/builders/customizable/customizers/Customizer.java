package com.beldetia.noam.tools.model.builders.customizable.customizers;

import com.beldetia.noam.model.display.CustomDisplayProperties;

/**
 * Sets how one built model element is displayed: the builder hands the element and the document's
 * custom display properties to each of its customizers once the element is built.
 *
 * @param <T> the type of the customized element
 */
@FunctionalInterface
public interface Customizer<T> {

    void customize(T target, CustomDisplayProperties displayProperties);
}
