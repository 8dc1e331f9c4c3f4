package com.beldetia.noam.tools.model.builders.converter;

import com.beldetia.noam.model.ChiralityInterpretation;

/**
 * A functional interface, so a lambda can supply the mapping from the calcProp string to a
 * ChiralityInterpretation.
 */
@FunctionalInterface
public interface ChiralityInterpretationConverter {

    /**
     * Converts a {@code const.calcProp} string to a {@code ChiralityInterpretation} instance.
     * @param chiralityInterpretation A non null {@code String} with ChiralityInterpretation value.
     * @return a {@code ChiralityInterpretation} instance converted from the given {@code const.calcProp} string.
     */
    ChiralityInterpretation convert(String chiralityInterpretation);

}
