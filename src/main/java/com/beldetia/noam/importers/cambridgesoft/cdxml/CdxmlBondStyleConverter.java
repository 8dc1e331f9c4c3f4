package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.tools.model.builders.converter.BondStyleConverter;

import java.util.Objects;

/**
 * Reads the bond style that a bond's Display value names (the values the CDXML exporter writes);
 * case is ignored. A value the model has no style for, such as a wedge drawn from its end, gives
 * {@link BondStyle#DEFAULT}.
 */
final class CdxmlBondStyleConverter implements BondStyleConverter {

    @Override
    public BondStyle convert(String bondStyle) {
        Objects.requireNonNull(bondStyle, "bondStyle cannot be null");
        return switch (bondStyle.toLowerCase()) {
            case "hash" -> BondStyle.HASHED;
            case "dash" -> BondStyle.DASHED;
            case "bold" -> BondStyle.BOLD;
            case "wavy" -> BondStyle.WAVY;
            case "wedgebegin" -> BondStyle.UP;
            case "wedgedhashbegin" -> BondStyle.DOWN;
            case "solid" -> BondStyle.SOLID;
            default -> BondStyle.DEFAULT;
        };
    }
}
