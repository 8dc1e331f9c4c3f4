package com.beldetia.noam.model.groups;

import com.beldetia.noam.model.Group;

/**
 * Group that carries a label set explicitly by the user.
 */
public interface GeneralGroup extends Group {

	/**
	 * @return Label explicitly defined by the use for the group
	 */
	String getLabel();

	/**
	 * @param label Explicit label to be set by user for the group
	 */
	void setLabel(String label);

}
