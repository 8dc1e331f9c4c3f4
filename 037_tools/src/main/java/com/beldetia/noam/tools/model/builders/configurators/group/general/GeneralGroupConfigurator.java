package com.beldetia.noam.tools.model.builders.configurators.group.general;

import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.tools.model.builders.configurators.group.GroupConfigurator;

/**
 * Sets one property of a built general group.
 */
public interface GeneralGroupConfigurator extends GroupConfigurator<GeneralGroup> {
}
