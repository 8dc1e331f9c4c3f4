package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.tools.model.builders.converter.BracketTypeConverter;

import java.util.Objects;

/**
 * Reads the bracket type from a BracketType attribute: Round, Square or Curly, each with or
 * without the Pair suffix, as the CDXML exporter writes them; case is ignored. The suffix is read
 * by {@link CdxmlBracketOrientationConverter}.
 */
final class CdxmlBracketTypeConverter implements BracketTypeConverter {

    /**
     * @throws IllegalArgumentException for any other value
     */
    @Override
    public Bracket.BracketType convert(String bracketType) {
        Objects.requireNonNull(bracketType, "bracketType cannot be null");
        String lower = bracketType.toLowerCase();
        String prefix = lower.endsWith("pair") ? lower.substring(0, lower.length() - "pair".length()) : lower;
        return switch (prefix) {
            case "round" -> Bracket.BracketType.ROUND;
            case "square" -> Bracket.BracketType.SQUARE;
            case "curly" -> Bracket.BracketType.BRACES;
            default -> throw new IllegalArgumentException("Unknown bracket type: " + bracketType);
        };
    }
}
