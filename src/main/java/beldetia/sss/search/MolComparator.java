package beldetia.sss.search;

import beldetia.struc.Molecule;

/**
 * A user condition on hits: a hit is kept only when every comparator added to the search
 * accepts it.
 */
public interface MolComparator {

    /**
     * @param query the query as matched
     * @param target the target as matched
     * @param hit the target atom index of each query atom (-1: none)
     * @return whether the hit is kept
     */
    boolean compare(Molecule query, Molecule target, int[] hit);
}
