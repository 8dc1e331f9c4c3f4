package com.beldetia.noam.tools.model.builders.customizable.configurators.bond;

import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.tools.model.builders.customizable.configurators.Configurator;

/**
 * Sets one property of a built bond.
 */
public interface BondConfigurator extends Configurator<BondLike> {
}
