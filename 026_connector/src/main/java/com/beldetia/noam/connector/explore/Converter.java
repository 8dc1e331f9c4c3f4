/*
 * Generic one-way mapping from a source object to a destination.
 */
package com.beldetia.noam.connector.explore;

@FunctionalInterface
public interface Converter<S,D> {

    public D convert(S source);

}
