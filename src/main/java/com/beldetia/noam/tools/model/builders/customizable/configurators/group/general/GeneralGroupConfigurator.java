package com.beldetia.noam.tools.model.builders.customizable.configurators.group.general;

import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.GroupConfigurator;

/**
 * Sets one property of a built general group.
 */
public interface GeneralGroupConfigurator extends GroupConfigurator<GeneralGroup> {
}
