package com.beldetia.noam.tools.model.builders.customizable.converters;

/**
 * Converts a format's group charge flavor value to the model's. It declares only what its callers use:
 * none so far.
 */
public interface GroupChargeFlavorConverter {
}
