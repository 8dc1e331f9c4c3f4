package com.beldetia.noam.tools.model.builders.customizable.configurators.group;

import com.beldetia.noam.tools.model.builders.customizable.configurators.Configurator;

/**
 * Sets one property of a built group of one kind.
 *
 * @param <T> the kind of the configured group
 */
public interface GroupConfigurator<T> extends Configurator<T> {
}
