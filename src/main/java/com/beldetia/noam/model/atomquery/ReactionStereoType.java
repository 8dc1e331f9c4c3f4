package com.beldetia.noam.model.atomquery;

/**
 * Stereo change of a reacting atom.
 */
public enum ReactionStereoType {
    INVERSION, RETENTION
}
