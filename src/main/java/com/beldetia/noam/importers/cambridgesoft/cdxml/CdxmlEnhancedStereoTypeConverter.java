package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.EnhancedStereoType;
import com.beldetia.noam.tools.model.builders.customizable.converters.EnhancedStereoTypeConverter;

import java.util.Objects;

/**
 * Reads the EnhancedStereoType attribute of a node: Absolute, And or Or, as the CDXML exporter
 * writes them; case is ignored.
 */
final class CdxmlEnhancedStereoTypeConverter implements EnhancedStereoTypeConverter {

    /**
     * @throws IllegalArgumentException for any other value
     */
    @Override
    public EnhancedStereoType convert(String enhancedStereoType) {
        Objects.requireNonNull(enhancedStereoType, "enhancedStereoType cannot be null");
        return switch (enhancedStereoType.toLowerCase()) {
            case "absolute" -> EnhancedStereoType.ABSOLUTE;
            case "and" -> EnhancedStereoType.AND;
            case "or" -> EnhancedStereoType.OR;
            default -> throw new IllegalArgumentException("Unknown enhanced stereo type: " + enhancedStereoType);
        };
    }
}
