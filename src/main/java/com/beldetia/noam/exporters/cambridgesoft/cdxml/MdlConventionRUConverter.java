package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.groups.MdlConventionRU;

/**
 * MDL convention of a repeating unit to the BracketUsage value.
 */
class MdlConventionRUConverter {

    String convert(MdlConventionRU convention) {
        return switch (convention) {
            case LINK_NODE -> "MultipleGroup";
        };
    }
}
