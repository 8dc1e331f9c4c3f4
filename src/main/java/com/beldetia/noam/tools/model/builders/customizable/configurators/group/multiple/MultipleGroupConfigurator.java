package com.beldetia.noam.tools.model.builders.customizable.configurators.group.multiple;

import com.beldetia.noam.model.groups.MultipleGroup;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.GroupConfigurator;

/**
 * Sets one property of a built multiple group.
 */
public interface MultipleGroupConfigurator extends GroupConfigurator<MultipleGroup> {
}
