package com.beldetia.noam.model.groups;

import com.beldetia.noam.model.Group;

import java.util.Optional;

/**
 * <p>Model of a component group.</p>
 *
 */
public interface Component extends Group {

    /**
     * Returns the order of this component.
     *
     * @return The order of this component.
     */
    Optional<Integer> getOrder();

    /**
     * Sets the order of this component.
     *
     * @param order The order of this component.
     */
    void setOrder(int order);

}
