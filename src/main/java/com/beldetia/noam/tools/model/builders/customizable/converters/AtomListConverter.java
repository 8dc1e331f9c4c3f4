/*
 * Parses an atom list string, with an empty result when it cannot be converted.
 */
package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.AtomList;

import java.util.Optional;

public interface AtomListConverter {

	Optional<AtomList> convert(String atomListString);

}
