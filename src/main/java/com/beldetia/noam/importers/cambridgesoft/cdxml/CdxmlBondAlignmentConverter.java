package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.display.BondAlignment;
import com.beldetia.noam.tools.model.builders.converter.BondAlignmentConverter;

import java.util.Objects;

/**
 * Reads the alignment that a double bond's DoublePosition value names (the values the CDXML
 * exporter writes); case is ignored. Any other value gives {@link BondAlignment#DEFAULT}.
 */
final class CdxmlBondAlignmentConverter implements BondAlignmentConverter {

    @Override
    public BondAlignment convert(String bondAlignment) {
        Objects.requireNonNull(bondAlignment, "bondAlignment cannot be null");
        return switch (bondAlignment.toLowerCase()) {
            case "left" -> BondAlignment.LEFT;
            case "right" -> BondAlignment.RIGHT;
            case "center" -> BondAlignment.CENTER;
            default -> BondAlignment.DEFAULT;
        };
    }
}
