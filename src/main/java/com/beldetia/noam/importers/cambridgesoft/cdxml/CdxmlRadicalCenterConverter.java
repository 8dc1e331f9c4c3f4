package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.tools.model.builders.customizable.converters.RadicalCenterConverter;

import java.util.Objects;

/**
 * Reads an atom's Radical value, its spin multiplicity, as a radical center: None, Singlet, Doublet
 * and Triplet (the values the CDXML exporter writes); case is ignored.
 */
final class CdxmlRadicalCenterConverter implements RadicalCenterConverter {

    /**
     * @throws IllegalArgumentException for any other value
     */
    @Override
    public RadicalCenter convert(String radicalCenter) {
        Objects.requireNonNull(radicalCenter, "radicalCenter cannot be null");
        return switch (radicalCenter.toLowerCase()) {
            case "none" -> RadicalCenter.NONE;
            case "singlet" -> RadicalCenter.DIVALENT_SINGLET;
            case "doublet" -> RadicalCenter.MONOVALENT;
            case "triplet" -> RadicalCenter.DIVALENT_TRIPLET;
            default -> throw new IllegalArgumentException("Unknown radical: " + radicalCenter);
        };
    }
}
