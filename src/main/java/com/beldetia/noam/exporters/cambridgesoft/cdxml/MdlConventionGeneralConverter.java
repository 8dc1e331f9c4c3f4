package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.groups.MdlConventionGeneral;

/**
 * MDL convention of a general group to the BracketUsage value.
 */
class MdlConventionGeneralConverter {

    String convert(MdlConventionGeneral convention) {
        return switch (convention) {
            case MER -> "Mer";
            case MONOMER -> "Monomer";
        };
    }
}
