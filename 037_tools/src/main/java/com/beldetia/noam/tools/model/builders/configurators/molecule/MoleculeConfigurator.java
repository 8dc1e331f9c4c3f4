package com.beldetia.noam.tools.model.builders.configurators.molecule;

import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.tools.model.builders.configurators.Configurator;

/**
 * Sets one property of a built molecule.
 */
public interface MoleculeConfigurator extends Configurator<Molecule> {
}
