package beldetia.marvin.alignment;

/**
 * One maximum common substructure mapping.
 */
interface MCSResult {

    /** @return for each query atom the index of its target atom, or -1 */
    int[] getAtomMapping();

    /** @return the number of mapped atoms */
    int getAtomCount();

    /** @return the similarity of the two molecules by this mapping, 0 to 1 */
    double getSimilarity();
}
