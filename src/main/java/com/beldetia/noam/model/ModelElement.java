package com.beldetia.noam.model;

/**
 * Every model element (atom, bond, molecule, reaction, ...) has a reference ID and can be visited.
 */
public interface ModelElement extends Referenceable {

    void accept(ModelElementVisitor visitor);
}
