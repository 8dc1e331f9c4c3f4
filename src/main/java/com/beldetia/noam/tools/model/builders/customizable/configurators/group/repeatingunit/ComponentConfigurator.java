/*
 * Defines the configurator type for components; implementations adjust an already built Component
 * through configure.
 */
package com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit;

import com.beldetia.noam.model.groups.Component;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.GroupConfigurator;

public interface ComponentConfigurator extends GroupConfigurator<Component> {

}
