package com.beldetia.noam.tools.model.builders;

/**
 * Marker interface without methods, grouping the elements which can be placed on a parser stack.
 */
public interface StackElement {

}
