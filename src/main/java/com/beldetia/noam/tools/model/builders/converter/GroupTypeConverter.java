package com.beldetia.noam.tools.model.builders.converter;

import com.beldetia.noam.model.Group;

/**
 * Implementations map a textual group type read from input to the model class used to represent
 * that group.
 */
public interface GroupTypeConverter {

	/**
	 * Converts the given string representation of a group type to a corresponding {@link Group} subclass.
	 *
	 * @param groupType The group type as a string.
	 * @return The corresponding {@link Group} subclass.
	 */
	Class<? extends Group> convert(String groupType);

}
