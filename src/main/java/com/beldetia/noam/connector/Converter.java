/*
 * Maps a source to a new destination, or fills one in place.
 */
package com.beldetia.noam.connector;

public interface Converter<S, D> {

  D convert(S input);

  default void convert(S input, D output) {
    throw new UnsupportedOperationException("This converter does not support inplace conversion");
  }
}
