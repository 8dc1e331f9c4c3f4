/*
 * Common builder contract whose build call yields an Optional result.
 */
package com.beldetia.noam.tools.model.builders;

import java.util.Optional;

public interface Builder<T> extends StackElement{
    /**
     * Implementers shown return empty when required inputs are missing.
     */
    Optional<T> build();
}
