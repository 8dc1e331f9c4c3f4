/*
 * Maps a position type string to its attached data display position type.
 */
package com.beldetia.noam.tools.model.builders.customizable.converters;

import com.beldetia.noam.model.display.CustomAttachedDataDisplayProperties;

public interface AttachedDataPositionTypeConverter {

	CustomAttachedDataDisplayProperties.AttachedDataPositionType convert(String attachedDataPositionType);

}
