/*
 * Supplies the DoublePosition text that BondExporter writes; BondExporter omits that attribute on
 * an empty result.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.display.BondAlignment;

import java.util.Optional;

/**
 * Double bond alignment to the DoublePosition value; DEFAULT gives empty.
 */
class BondAlignmentConverter {

    Optional<String> convert(BondAlignment alignment) {
        // Switching on a null alignment throws NullPointerException.
        return switch (alignment) {
            case LEFT -> Optional.of("Left");
            case RIGHT -> Optional.of("Right");
            case CENTER -> Optional.of("Center");
            case DEFAULT -> Optional.empty();
        };
    }
}
