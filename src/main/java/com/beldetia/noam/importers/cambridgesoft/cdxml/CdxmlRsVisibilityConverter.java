package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.display.RsVisibility;
import com.beldetia.noam.tools.model.builders.customizable.converters.RsVisibilityConverter;

import java.util.Objects;

/**
 * Reads whether R/S labels are shown: "yes" shows every possible label, "no" none (the values the
 * CDXML exporter writes); case is ignored.
 */
final class CdxmlRsVisibilityConverter implements RsVisibilityConverter {

    /**
     * @throws IllegalArgumentException for any other value
     */
    @Override
    public RsVisibility convert(String rsVisibility) {
        Objects.requireNonNull(rsVisibility, "rsVisibility cannot be null");
        return switch (rsVisibility.toLowerCase()) {
            case "yes" -> RsVisibility.ALL_POSSIBLE;
            case "no" -> RsVisibility.NONE;
            default -> throw new IllegalArgumentException("Unknown R/S visibility: " + rsVisibility);
        };
    }
}
