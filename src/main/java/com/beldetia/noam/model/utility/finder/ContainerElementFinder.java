package com.beldetia.noam.model.utility.finder;

import com.beldetia.noam.model.Referenceable;

import java.util.Optional;

/**
 * Container element finder.
 *
 * @param <U> container element
 * @param <T> contained element
 */
interface ContainerElementFinder<U, T extends Referenceable> {

    /**
     * Find element in container by reference id.
     *
     * @param container   U - container element
     * @param referenceId String - identifies referenced element
     * @return the found element or {@code Optional.empty()} if unmatched
     */
    Optional<T> find(U container, String referenceId);
}
