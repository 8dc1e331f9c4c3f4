package com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit;

import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.GroupConfigurator;

/**
 * Sets one property of a built repeating unit.
 */
public interface RepeatingUnitConfigurator extends GroupConfigurator<RepeatingUnit> {
}
