package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.tools.model.builders.customizable.converters.RepetitionPatternConverter;

import java.util.Objects;

/**
 * Reads a bracket's PolymerRepeatPattern: HeadToTail, HeadToHead or EitherUnknown, as the CDXML
 * exporter writes them; case is ignored.
 */
final class CdxmlRepetitionPatternConverter implements RepetitionPatternConverter {

    /**
     * @throws IllegalArgumentException for any other value
     */
    @Override
    public RepetitionPattern convert(String pattern) {
        Objects.requireNonNull(pattern, "pattern cannot be null");
        return switch (pattern.toLowerCase()) {
            case "headtotail" -> RepetitionPattern.HEAD_TO_TAIL;
            case "headtohead" -> RepetitionPattern.HEAD_TO_HEAD;
            case "eitherunknown" -> RepetitionPattern.EITHER_OR_UNKNOWN;
            default -> throw new IllegalArgumentException("Unknown repeat pattern: " + pattern);
        };
    }
}
