package com.beldetia.noam.model;

/**
 * Anything in a document that other parts can refer to by a reference ID.
 */
public interface Referenceable {

    String getReferenceId();
}
