package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.groups.Polymerization;
import com.beldetia.noam.tools.model.builders.customizable.converters.PolymerizationConverter;

import java.util.Objects;
import java.util.Optional;

/**
 * This converter maps CDXML polymerization attributes to NOAM polymerization attributes.
 * A bracketUsage of copolymerAlternating, copolymerBlock or copolymerRandom is mapped to the matching polymerization.
 */
public class CdxmlPolymerizationConverter implements PolymerizationConverter {

    @Override
    public Optional<Polymerization> convert(String bracketUsage) {
        // Null is rejected. Any other unrecognized usage, including plain copolymer, gives an
        // empty result rather than an exception.
        Objects.requireNonNull(bracketUsage, "bracketUsage cannot be null");
        // Matching ignores case, so copolymerBlock and COPOLYMERBLOCK map the same way.
        final String value = bracketUsage.toUpperCase();
        Polymerization polymerization = switch (value) {
            case "COPOLYMERALTERNATING" -> Polymerization.ALTERNATING;
            case "COPOLYMERBLOCK" -> Polymerization.BLOCK;
            case "COPOLYMERRANDOM" -> Polymerization.RANDOM;
            default -> null;
        };
        return Optional.ofNullable(polymerization);
    }

}
