package com.beldetia.noam.tools.model.builders.configurators.group.repeatingunit;

import com.beldetia.noam.model.groups.RepeatingGroup;
import com.beldetia.noam.tools.model.builders.configurators.group.GroupConfigurator;

/**
 * Sets one property of a built repeating group: a repeating unit or a copolymer.
 */
public interface RepeatingGroupConfigurator extends GroupConfigurator<RepeatingGroup> {
}
