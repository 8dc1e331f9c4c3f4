/*
 * Declares a mapping from referenceable elements to integer z-order values, readable one element
 * at a time or as one ordered list.
 */
package com.beldetia.noam.model.display;

import com.beldetia.noam.model.Referenceable;

import java.util.List;
import java.util.Optional;

public interface ZOrderDisplayProperties {

    void set(final Referenceable referenceable, int zOrder);

    Optional<Integer> get(Referenceable referenceable);

    List<Referenceable> getElementsInZOrder();
}
