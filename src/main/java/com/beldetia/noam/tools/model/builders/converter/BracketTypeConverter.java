package com.beldetia.noam.tools.model.builders.converter;

import com.beldetia.noam.model.graphical.Bracket;

/**
 * BracketBuilder calls this when it creates the bracket, and a lambda can implement it.
 */
@FunctionalInterface
public interface BracketTypeConverter {

    /**
     * Converts a {@code bracket.type} string to an {@code BracketType} instance.
     * @param bracketType A non null or empty string value.
     * @return an {@code BracketType} instance converted from the given {@code bracket.type} string.
     */
    Bracket.BracketType convert(String bracketType);

}
