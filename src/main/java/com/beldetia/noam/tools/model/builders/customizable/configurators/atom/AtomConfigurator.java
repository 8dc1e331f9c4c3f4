package com.beldetia.noam.tools.model.builders.customizable.configurators.atom;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.tools.model.builders.customizable.configurators.Configurator;

/**
 * Sets one property of a built atom.
 */
public interface AtomConfigurator extends Configurator<Atom> {
}
