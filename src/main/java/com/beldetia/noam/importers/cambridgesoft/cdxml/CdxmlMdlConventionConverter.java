package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.groups.MdlConventionGeneral;
import com.beldetia.noam.model.groups.MdlConventionRU;
import com.beldetia.noam.tools.model.builders.customizable.converters.MdlConventionConverter;

import java.util.Objects;
import java.util.Optional;

/**
 * Reads the MDL convention that a bracket usage names: Mer and Monomer for a general group,
 * MultipleGroup for a repeating unit (the values the CDXML exporter writes); case is ignored.
 * Any other usage names no convention.
 */
final class CdxmlMdlConventionConverter implements MdlConventionConverter {

    @Override
    public Optional<MdlConventionGeneral> convertGeneral(String value) {
        Objects.requireNonNull(value, "value cannot be null");
        return switch (value.toLowerCase()) {
            case "mer" -> Optional.of(MdlConventionGeneral.MER);
            case "monomer" -> Optional.of(MdlConventionGeneral.MONOMER);
            default -> Optional.empty();
        };
    }

    @Override
    public Optional<MdlConventionRU> convertRU(String value) {
        Objects.requireNonNull(value, "value cannot be null");
        return "multiplegroup".equals(value.toLowerCase())
                ? Optional.of(MdlConventionRU.LINK_NODE)
                : Optional.empty();
    }
}
