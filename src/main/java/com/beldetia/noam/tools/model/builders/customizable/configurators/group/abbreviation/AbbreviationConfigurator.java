package com.beldetia.noam.tools.model.builders.customizable.configurators.group.abbreviation;

import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.GroupConfigurator;

/**
 * Sets one property of a built abbreviation.
 */
public interface AbbreviationConfigurator extends GroupConfigurator<Abbreviation> {
}
