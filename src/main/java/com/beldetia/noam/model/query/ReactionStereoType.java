package com.beldetia.noam.model.query;

/**
 * The type of a reaction stereo query.
 */
public enum ReactionStereoType {

    /**
     * Carried by REACTION_STEREO queries, through Query.Builder(ReactionStereoType).
     */
    INVERSION,

    RETENTION,

    ;

}
