package com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit;

import com.beldetia.noam.model.groups.Copolymer;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.GroupConfigurator;

/**
 * Sets one property of a built copolymer.
 */
public interface CopolymerConfigurator extends GroupConfigurator<Copolymer> {
}
