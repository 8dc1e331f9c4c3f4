/*
 * Parses a ring bond count string, empty when no count results.
 */
package com.beldetia.noam.tools.model.builders.customizable.converters;

import java.util.Optional;

public interface RingBondCountConverter {

	Optional<Integer> convert(String ringBondCountString);
	
}
