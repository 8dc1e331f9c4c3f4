package com.beldetia.noam.model.groups;

import java.util.Optional;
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


	/**
	 * The MDL convention the group follows (mer, monomer); empty when none is recorded.
	 */
	default Optional<MdlConventionGeneral> getMdlConvention() {
		return Optional.empty();
	}

	/**
	 * @param convention the MDL convention the group follows
	 */
	void setMdlConvention(MdlConventionGeneral convention);
}
