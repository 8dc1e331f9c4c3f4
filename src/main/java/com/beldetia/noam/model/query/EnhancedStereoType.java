package com.beldetia.noam.model.query;

/**
 * The type of enhanced stereo query. The and/or query groups are numbered by the
 * grouping id of the query.
 */
public enum EnhancedStereoType {

    /**
     * The atom has absolute configuration.
     */
    ABSOLUTE,

    /**
     * All of the interpretaion of local configuration of the atoms should be true.
     */
    AND,

    /**
     * At least one of the interpretation of local configuration of atoms should
     * be true.
     */
    OR,

    /**
     * Only AND and OR accept a grouping id in Query.Builder; ABSOLUTE does not.
     */
    ;

}
