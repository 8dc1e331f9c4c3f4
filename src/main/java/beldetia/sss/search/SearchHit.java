package beldetia.sss.search;

/**
 * One hit of a structure search. For each query atom: the target atom it matches
 * ({@link #getSingleHit()}, -1 when it matches none, e.g. an R-atom matching a hydrogen or the
 * empty set), and for R-atoms the target atoms of the group it matches ({@link #getGroupHit()}).
 */
public class SearchHit {

    private final int[] singleHit;
    private final int[][] groupHit;

    /**
     * @param singleHit target atom index per query atom
     * @param groupHit target atoms of the matched group per query atom; null for atoms that
     * match one atom
     */
    public SearchHit(int[] singleHit, int[][] groupHit) {
        this.singleHit = singleHit;
        this.groupHit = groupHit;
    }

    /**
     * @return the target atom index per query atom (-1: none)
     */
    public int[] getSingleHit() {
        return singleHit;
    }

    /**
     * @return per query atom the target atoms of the group an R-atom matches (empty: hydrogen or
     * the empty set), null for ordinary atoms
     */
    public int[][] getGroupHit() {
        return groupHit;
    }
}
