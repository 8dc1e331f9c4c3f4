package com.beldetia.noam.tools.model.builders.converter;

import com.beldetia.noam.model.display.BondAlignment;

/**
 * Single-method interface, so a lambda or method reference can supply the string-to-alignment
 * mapping.
 */
@FunctionalInterface
public interface BondAlignmentConverter {

    /**
     * Converts a {@code bond.alignment} string to a {@code BondAlignment} instance.
     * @param bondAlignment A non null {@code String} with alignment value.
     * @return a {@code BondAlignment} instance converted from the given {@code bond.alignment} string.
     */
    BondAlignment convert(String bondAlignment);

}
