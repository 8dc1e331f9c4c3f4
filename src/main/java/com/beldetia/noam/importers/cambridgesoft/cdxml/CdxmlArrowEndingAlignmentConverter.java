package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.ArrowEndingStyle;
import com.beldetia.noam.tools.model.builders.customizable.converters.ArrowEndingAlignmentConverter;

import java.util.Objects;

/**
 * Reads the ArrowheadHead and ArrowheadTail attributes of an arrow: HalfLeft and HalfRight give a
 * half head on that side; Full and any other value give a head on both sides. Case is ignored.
 */
final class CdxmlArrowEndingAlignmentConverter implements ArrowEndingAlignmentConverter {

    @Override
    public ArrowEndingStyle.Alignment convert(String alignment) {
        Objects.requireNonNull(alignment, "alignment cannot be null");
        return switch (alignment.toLowerCase()) {
            case "halfleft" -> ArrowEndingStyle.Alignment.LEFT;
            case "halfright" -> ArrowEndingStyle.Alignment.RIGHT;
            default -> ArrowEndingStyle.Alignment.BOTH;
        };
    }
}
