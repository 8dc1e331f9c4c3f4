package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.display.BondAlignment;

/**
 * Converts a format's double bond alignment value to the model's.
 */
public interface BondAlignmentConverter {

    BondAlignment convert(String bondAlignment);
}
