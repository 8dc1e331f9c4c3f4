package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.EnhancedStereoType;

/**
 * Converts a format's enhanced stereo type value to the model's.
 */
public interface EnhancedStereoTypeConverter {

    EnhancedStereoType convert(String enhancedStereoType);
}
