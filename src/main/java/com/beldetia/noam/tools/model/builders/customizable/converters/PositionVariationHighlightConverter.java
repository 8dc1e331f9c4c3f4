package com.beldetia.noam.tools.model.builders.customizable.converters;

/**
 * Converts a format's position variation highlight value to the model's. It declares only what its callers use:
 * none so far.
 */
public interface PositionVariationHighlightConverter {
}
