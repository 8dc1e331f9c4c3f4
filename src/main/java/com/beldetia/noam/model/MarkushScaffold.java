package com.beldetia.noam.model;

/**
 * Represents the scaffold of a Markush query structure. The scaffold is similar to a simple {@link Molecule} but may
 * contain additional query elements Rs and star atoms.
 *
 * @see MarkushStructure
 */
public interface MarkushScaffold extends ModelElement {

    /**
     * Returns {@code true} if the MarkushScaffold instance is empty.
     */
    boolean isEmpty();
}
