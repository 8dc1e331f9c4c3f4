package com.beldetia.noam.model.visitor;

/**
 * A visitor of the elements of type {@code E}.
 *
 * @param <V> the visitor type itself
 * @param <E> the element type
 */
public interface Visitor<V, E> {

    /**
     * Lets the element call back the overload for its own type.
     */
    void dispatchVisit(E element);
}
