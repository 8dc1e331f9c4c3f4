package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.display.BondStyle;

/**
 * Converts a format's bond style value to the model's.
 */
public interface BondStyleConverter {

    BondStyle convert(String bondStyle);
}
