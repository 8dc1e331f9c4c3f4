package com.beldetia.noam.tools.model.builders.customizable;

/**
 * Whether repeated build() calls return the same instance or a new one is up to each
 * implementation.
 */
public interface Builder<T> {

    /**
     * Returns the builder element. It could belongs to a cached state or creates a new one based on the logic of the
     * builder.
     *
     * @return The build element.
     */
    T build();
}
