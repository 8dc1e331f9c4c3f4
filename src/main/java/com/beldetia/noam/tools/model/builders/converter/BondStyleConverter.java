package com.beldetia.noam.tools.model.builders.converter;

import com.beldetia.noam.model.display.BondStyle;

/**
 * A functional interface, so any lambda mapping a style string to a BondStyle fits here.
 */
@FunctionalInterface
public interface BondStyleConverter {

    /**
     * Converts a {@code bond.style} string to a {@code BondStyle} instance.
     * @param bondStyle A non null {@code String} with style value.
     * @return a {@code BondStyle} instance converted from the given {@code bond.style} string.
     */
    BondStyle convert(String bondStyle);

}
