package com.beldetia.search;

import beldetia.sss.search.SearchException;
import beldetia.sss.search.SearchHit;
import beldetia.struc.Molecule;

/**
 * A structure search reduced to what a caller needs for repeated searches: query, target,
 * pre-matched atom pairs and the successive hits.
 */
public interface SimpleSearcher {

    /**
     * @param query the query structure
     */
    void setQuery(Molecule query);

    /**
     * @param target the target structure
     */
    void setTarget(Molecule target);

    /**
     * Requires the given query atom to match the given target atom in every hit.
     * @param queryAtom query atom index
     * @param targetAtom target atom index
     */
    void addMatch(int queryAtom, int targetAtom);

    /**
     * @return the next hit, the first one after any change of query, target or pairs, or null
     * when there are no more
     * @throws SearchException if the search cannot run
     */
    SearchHit findNextHit() throws SearchException;
}
