package com.beldetia.noam.tools.model.builders.customizable.configurators;

/**
 * Sets one property of a built model element. A builder collects configurators while its input is
 * read and runs them on the element it has built, in the order they were added.
 *
 * @param <T> the type of the configured element
 */
@FunctionalInterface
public interface Configurator<T> {

    void configure(T target);
}
