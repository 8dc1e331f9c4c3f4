package com.beldetia.noam.model.groups;

import com.beldetia.noam.model.ReactionComponent;

/**
 * Multiplicity is a float, so repeat counts are not limited to whole numbers.
 */
public interface MultipleGroup extends GeneralGroup {

	/**
	 * @return multiplicity of the group
	 */
	float getMultiplicity();

	/**
	 * @param multiplicity how many times the group should be repeated in its representation
	 */
	void setMultiplicity(float multiplicity);

	@Override
	ReactionComponent getReactionComponent();

	@Override
	void setReactionComponent(ReactionComponent component);

}
