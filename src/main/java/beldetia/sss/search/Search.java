package beldetia.sss.search;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the structure searches: the options and the pre-matched atom pairs (query atom index
 * to target atom index) that every hit must contain.
 */
public abstract class Search {

    /** The search options of this search. */
    protected MolSearchOptions searchOptions = new MolSearchOptions(SearchOptions.SUBSTRUCTURE);

    /** Pre-matched pairs: query atom index to target atom index. */
    protected Map<Integer, Integer> preMatchMap = new LinkedHashMap<>();

    /**
     * Removes all pre-matched pairs.
     */
    public void clearMatch() {
        preMatchMap.clear();
    }

    /**
     * Adds pre-matched pairs.
     * @param queryAtoms query atom indexes
     * @param targetAtoms target atom indexes
     * @param size the number of pairs to take from the arrays
     */
    public void addMatch(int[] queryAtoms, int[] targetAtoms, int size) {
        for (int i = 0; i < size; i++) {
            preMatchMap.put(queryAtoms[i], targetAtoms[i]);
        }
    }

    /**
     * @return the first hit, or null
     * @throws SearchException if the search cannot run
     */
    public abstract SearchHit findFirstHit() throws SearchException;

    /**
     * @return the next hit, or null
     * @throws SearchException if the search cannot run
     */
    public abstract SearchHit findNextHit() throws SearchException;

    /**
     * @return all hits, in the order of {@link #findFirstHit()} and {@link #findNextHit()}
     * @throws SearchException if the search cannot run
     */
    public SearchHit[] findAllHits() throws SearchException {
        List<SearchHit> hits = new ArrayList<>();
        for (SearchHit hit = findFirstHit(); hit != null; hit = findNextHit()) {
            hits.add(hit);
        }
        return hits.toArray(new SearchHit[0]);
    }
}
