/*
 * Single-method mapping interface that also exposes the default component factory to
 * implementations.
 */
package com.beldetia.noam.connector;

import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.internal.DefaultComponentFactory;

@FunctionalInterface
public interface Inverter<S, D> {

  ComponentFactory COMPONENT_FACTORY = DefaultComponentFactory.INSTANCE;

  D invert(S input);
}
