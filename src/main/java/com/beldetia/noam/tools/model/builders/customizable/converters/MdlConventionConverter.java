package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.groups.MdlConventionGeneral;
import com.beldetia.noam.model.groups.MdlConventionRU;
import java.util.Optional;

/**
 * Converts a format's MDL convention value to the model's.
 */
public interface MdlConventionConverter {

    /**
     * {@return the convention of a general group, empty when the value names none}
     */
    Optional<MdlConventionGeneral> convertGeneral(String value);

    /**
     * {@return the convention of a repeating unit, empty when the value names none}
     */
    Optional<MdlConventionRU> convertRU(String value);
}
