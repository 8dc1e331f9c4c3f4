package com.beldetia.noam.model.query;

/**
 * An atom can have many different type or query settings for substructure search in
 * fragment (molecule) and reation queries.
 */
public enum QueryType {

    /**
     * The flag tells whether Query.Builder.withQuantity accepts a definite quantity; false allows
     * only an indefinite one. ABSOLUTE is the only type whose absolute flag can be set, and it
     * defaults to true.
     */
    ABSOLUTE(false),

    ALIPHATIC(false),

    /**
     * The query means that the atom is an aromatic atom.
     */
    AROMATIC(false),

    /**
     * The query means that the atom in the target structure should be one of the
     * atom a,b,c,...
     */
    ATOM_LIST_ANY_OF(false),

    /**
     * The query means that the atom in the target structure should be none of the
     * listed atoms.
     */
    ATOM_LIST_NONE_OF(false),

    /**
     * This and the other true-flagged types take a count through Quantity.
     */
    CONNECTIONS(true),

    RING_BOND_COUNT(true),

    RING_COUNT(true),

    STEREO_CARE(false),

    /**
     * The query means that the atom in the target structure should be substituted
     * n times.
     */
    SUBSTITUTION_COUNT(true),

    /**
     * The only type that takes on/off, and it defaults to on.
     */
    UNSATURATED(false),

    /**
     * It is a specification by the number of bonded atoms.
     */
    DEGREE(true),

    /**
     * It is a specification by the number of hydrogens which are attached to it.
     */
    HYDROGEN_COUNT(true),

    /**
     * It is a specification by the number of imlicite hydrogens which are
     * attached to it.
     */
    IMPLICIT_HYDROGEN_COUNT(true),

    /**
     * The smallest ring size at which this query atom participates.
     */
    SMALLEST_RING_SIZE(true),

    /**
     * It is a specification by valence of the atom.
     */
    VALENCE(true),

    /**
     * This and REACTING_CENTER are refused by Query.Builder(QueryType); they are set by the
     * constructors taking the subtype enum.
     */
    ENHANCED_STEREO(false),

    REACTING_CENTER(false),

    /**
     * Set by Query.Builder(ReactionStereoType).
     */
    REACTION_STEREO(false),

    TOPOLOGY_IN_RING(false),

    TOPOLOGY_IN_CHAIN(false),

    ;

    /**
     * Whether a definite quantity can be set for the query.
     */
    private final boolean quantitative;

    private QueryType(boolean quantitative) {
        this.quantitative = quantitative;
    }

    public boolean isQuantitative() {
        return quantitative;
    }

}
