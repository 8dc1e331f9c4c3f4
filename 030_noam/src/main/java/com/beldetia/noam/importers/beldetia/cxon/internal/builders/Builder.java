package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import java.util.Optional;

/**
 * Builders are objects that collect attributes in order to construct domain objects.
 *
 * @param <T> domain object class
 */
public interface Builder<T> {
    /**
     * @return the domain object constructed from the accumulated attributes, or {@link Optional#empty}
     */
    Optional<T> build();
}
