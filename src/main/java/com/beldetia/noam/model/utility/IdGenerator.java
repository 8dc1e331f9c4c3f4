/*
 * Hands out string ids made of a fixed prefix followed by a counter that rises by one per call.
 */
package com.beldetia.noam.model.utility;

public class IdGenerator {

  private final String prefix;

  private int nextValue;

  public IdGenerator(String prefix, int initialValue) {
    this.prefix = prefix;
    this.nextValue = initialValue;
  }

  public IdGenerator(String prefix) {
    this(prefix, 0);
  }

  public IdGenerator(int initialValue) {
    this("", initialValue);
  }

  public IdGenerator() {
    this("", 0);
  }

  public String next() {
    // Post-increment returns the current value first: prefix "R" from 0 yields "R0", then "R1".
    return prefix + (nextValue++);
  }

}
