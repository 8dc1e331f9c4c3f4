package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.display.BondStyle;

import java.util.Optional;

/**
 * Bond display style to the Display value of a bond; styles the format has no value for give empty.
 */
class BondStyleConverter {

    Optional<String> convert(BondStyle style) {
        return switch (style) {
            case HASHED -> Optional.of("Hash");
            case DASHED -> Optional.of("Dash");
            case BOLD -> Optional.of("Bold");
            case WAVY -> Optional.of("Wavy");
            case UP -> Optional.of("WedgeBegin");
            case DOWN -> Optional.of("WedgedHashBegin");
            case SOLID -> Optional.of("Solid");
            default -> Optional.empty();
        };
    }
}
