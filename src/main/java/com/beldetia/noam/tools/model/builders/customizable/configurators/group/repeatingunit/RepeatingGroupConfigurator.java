package com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit;

import com.beldetia.noam.model.groups.RepeatingGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.GroupConfigurator;

/**
 * Sets one property of a built repeating group: a repeating unit or a copolymer.
 */
public interface RepeatingGroupConfigurator extends GroupConfigurator<RepeatingGroup> {

    /**
     * Sets the same property on a repeating unit, which the model keeps apart from the other
     * repeating groups (its head and tail are plain bonds, its flip flag is always set).
     */
    void configure(RepeatingUnit subject);
}
