/*
 * Adapts the search library's ShortestPath, built from a Molecule or a connection table, to this
 * package's ShortestPath interface; distance and path results are unwrapped with get().
 */
package beldetia.marvin.alignment;

import beldetia.struc.Molecule;

final class ShortestPathImpl implements ShortestPath {

    private final com.beldetia.search.util.ShortestPath sp;

    ShortestPathImpl(Molecule m) {
        sp = new com.beldetia.search.util.ShortestPath(m);
    }

    ShortestPathImpl(int[][] ctab) {
        sp = new com.beldetia.search.util.ShortestPath(ctab);
    }

    @Override
    public int distanceOf(int a, int b) {
        return sp.getDistance(a, b).get();
    }

    @Override
    public int[] pathBetween(int a, int b) {
        return sp.getPath(a, b).get();
    }

    @Override
    public boolean areConnected(int a, int b) {
        return sp.areConnected(a, b);
    }

}
