/*
 * Parses a query atom string into an Element, or empty when none.
 */
package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.elements.Element;

import java.util.Optional;

public interface QueryAtomConverter {

	Optional<Element> convert(String queryAtomString);

}
