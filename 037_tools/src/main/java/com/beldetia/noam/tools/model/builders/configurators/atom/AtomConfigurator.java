package com.beldetia.noam.tools.model.builders.configurators.atom;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.tools.model.builders.configurators.Configurator;

/**
 * Sets one property of a built atom.
 */
public interface AtomConfigurator extends Configurator<Atom> {
}
