package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.RepetitionPattern;

/**
 * Repetition pattern to the PolymerRepeatPattern value ({@link #convert}) and to the short label
 * shown beside a bracket ({@link #convertShort}).
 */
class RepetitionPatternConverter {

    String convert(RepetitionPattern pattern) {
        return switch (pattern) {
            case HEAD_TO_TAIL -> "HeadToTail";
            case HEAD_TO_HEAD -> "HeadToHead";
            case EITHER_OR_UNKNOWN -> "EitherUnknown";
        };
    }

    String convertShort(RepetitionPattern pattern) {
        return switch (pattern) {
            case HEAD_TO_TAIL -> "ht";
            case HEAD_TO_HEAD -> "hh";
            case EITHER_OR_UNKNOWN -> "eu";
        };
    }
}
