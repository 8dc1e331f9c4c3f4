package com.beldetia.noam.tools.model.builders.customizable.configurators.molecule;

import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.tools.model.builders.customizable.configurators.Configurator;

/**
 * Sets one property of a built molecule.
 */
public interface MoleculeConfigurator extends Configurator<Molecule> {
}
