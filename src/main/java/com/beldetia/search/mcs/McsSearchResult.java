package com.beldetia.search.mcs;

/**
 * One common substructure of a query and a target.
 */
public final class McsSearchResult {

    private final int[] atomMapping;
    private final int atomCount;
    private final double dissimilarity;

    McsSearchResult(int[] atomMapping, int atomCount, double dissimilarity) {
        this.atomMapping = atomMapping;
        this.atomCount = atomCount;
        this.dissimilarity = dissimilarity;
    }

    /** @return for each query atom the index of its target atom, or -1 */
    public int[] getAtomMapping() {
        return atomMapping.clone();
    }

    /** @return the number of mapped atoms */
    public int getAtomCount() {
        return atomCount;
    }

    /** @return 1 less the Tanimoto ratio of the mapped atoms: mapped / (query + target - mapped) */
    public double getDissimilarity() {
        return dissimilarity;
    }
}
