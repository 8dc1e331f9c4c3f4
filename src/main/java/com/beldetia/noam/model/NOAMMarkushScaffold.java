package com.beldetia.noam.model;

/**
 * Generic Scaffold intended for reuse in Molecules, Reactions and Markushs.
 */
public interface NOAMMarkushScaffold extends NOAMModelElement {
}
