package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.BondType;

import java.util.Optional;

/**
 * The wedge of a bond to its Display value: the wedge starts at the bond's start atom. Bonds
 * without a wedge give empty.
 */
class BondPlanarInfoConverter {

    Optional<String> convert(BondType type) {
        return switch (type) {
            case UP -> Optional.of("WedgeBegin");
            case DOWN -> Optional.of("WedgedHashBegin");
            case UP_OR_DOWN -> Optional.of("Wavy");
            default -> Optional.empty();
        };
    }
}
