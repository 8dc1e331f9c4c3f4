package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.groups.Polymerization;
import java.util.Optional;

/**
 * Converts a format's copolymer polymerization value to the model's.
 */
public interface PolymerizationConverter {

    /**
     * {@return the polymerization, empty when the value names none}
     */
    Optional<Polymerization> convert(String value);
}
