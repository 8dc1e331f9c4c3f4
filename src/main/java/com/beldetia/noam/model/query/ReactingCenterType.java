package com.beldetia.noam.model.query;

/**
 * The reacting center type of a reacting center query.
 */
public enum ReactingCenterType {

    /**
     * Carried only by REACTING_CENTER queries, through Query.Builder(ReactingCenterType).
     */
    CHANGE,

    MAKE_AND_CHANGE,

    MAKE_OR_BREAK,

    NOT_CENTER,

    REACTING_CENTER,

    NO_CHANGE,

    ;

}
