/*
 * Maps an optional polymerization kind to a CDXML copolymer type string, falling back to plain
 * "Copolymer" when no kind is given.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.groups.Polymerization;

import java.util.Optional;

public class PolymerizationConverter {
    String convert(Polymerization polymerization) {
        // The switch has no default, so a null argument throws NullPointerException.
        return switch (polymerization) {
            case BLOCK -> "CopolymerBlock";
            case RANDOM -> "CopolymerRandom";
            case ALTERNATING -> "CopolymerAlternating";
        };
    }

    String convert(Optional<Polymerization> polymerization) {
        return polymerization.map(this::convert).orElse("Copolymer");
    }
}
