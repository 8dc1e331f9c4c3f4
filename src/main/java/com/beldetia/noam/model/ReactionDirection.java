package com.beldetia.noam.model;

/**
 * Direction of a reaction arrow.
 */
public enum ReactionDirection {
    FORWARD, BACKWARD, EQUILIBRIUM
}
