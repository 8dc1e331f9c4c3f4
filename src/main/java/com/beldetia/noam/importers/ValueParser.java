package com.beldetia.noam.importers;

import java.util.Optional;

import org.antlr.v4.runtime.tree.ParseTree;

/**
 * Provides parsing method to parse string values from ParseTree instances.
 *
 * @param <T> the subtype of ParseTree
 */
public interface ValueParser<T extends ParseTree> {

  /**
   * Parses a string from the parse tree.
   *
   * @param value the parse tree
   * @return the parsed string
   */
  Optional<String> parseString(T value);
}
