/*
 * Roles a molecule holds in a reaction, read through getReactionComponent.
 */
package com.beldetia.noam.model;

public enum ReactionComponent {
    NONE,
    REACTANT,
    AGENT,
    PRODUCT;
}
