package com.beldetia.noam.model.visitor;

/**
 * An element that a visitor of type {@code V} can visit.
 *
 * @param <V> the visitor type
 * @param <E> the element type the visitor dispatches on
 */
public interface Visitable<V, E> {

    /**
     * Calls back the visitor's overload for the type of this element.
     */
    void accept(V visitor);
}
