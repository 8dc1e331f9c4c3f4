package beldetia.core.calculations;

import beldetia.core.util.BondTable;
import beldetia.struc.MolBond;
import beldetia.struc.MoleculeGraph;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Finds all rings (simple cycles) of a graph up to a size by path-graph reduction: every bond
 * starts as an edge of a path graph, the atoms are removed one by one, and at each removed atom
 * every compatible pair of its edges is joined into a longer edge, or into a ring when both edges
 * lead to the same atom. An edge carries its path and a label, the set of the atoms inside the
 * path (null for a plain bond); subclasses decide through
 * {@link #checkEdgeCompatibility(BitSet, BitSet, int, int, int)} which pairs may be joined.
 * Usage: {@link #setGraph(MoleculeGraph)}, {@link #startRingSearch(int, boolean, int, int)}, then
 * {@link #calculationLimitReached()} and {@link #getAromaticAndAliphaticRings()}.
 */
public class FindAllRings {

    /** The rings found by the last search, each as atom indices in ring order. */
    protected int[][] ringIdxes = new int[0][];

    private MoleculeGraph graph;
    private boolean limitReached = false;

    /** An edge of the path graph: a path from one atom to another. */
    private static final class PathEdge {
        final int[] path;
        final BitSet label;

        PathEdge(int[] path, BitSet label) {
            this.path = path;
            this.label = label;
        }

        int first() {
            return path[0];
        }

        int last() {
            return path[path.length - 1];
        }

        int other(int idx) {
            return first() == idx ? last() : first();
        }
    }

    public FindAllRings() {
    }

    public FindAllRings(MoleculeGraph graph) {
        this.graph = graph;
    }

    /**
     * Sets the graph of the next search.
     */
    public void setGraph(MoleculeGraph graph) {
        this.graph = graph;
    }

    /**
     * @return the graph the search walks
     */
    protected MoleculeGraph getGraph() {
        return graph;
    }

    /**
     * Searches all rings.
     * @param maxRingSize the largest ring size (number of atoms) looked for
     * @param onlyHetero if true, only rings with an atom other than carbon are kept
     * @param minRingSize rings smaller than this are not kept (0 or less: no lower bound)
     * @param stepLimit the largest number of path joins tried (0 or less: no limit); when it is
     *        reached, the search stops and {@link #calculationLimitReached()} answers true
     */
    public void startRingSearch(int maxRingSize, boolean onlyHetero, int minRingSize, int stepLimit) {
        MoleculeGraph g = getGraph();
        limitReached = false;
        int n = g.getAtomCount();
        List<List<PathEdge>> edgesAt = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            edgesAt.add(new ArrayList<>());
        }
        for (int b = 0; b < g.getBondCount(); b++) {
            MolBond bond = g.getBond(b);
            int i1 = g.indexOf(bond.getAtom1());
            int i2 = g.indexOf(bond.getAtom2());
            if (i1 < 0 || i2 < 0 || i1 == i2) {
                continue;
            }
            PathEdge e = new PathEdge(new int[] {i1, i2}, null);
            edgesAt.get(i1).add(e);
            edgesAt.get(i2).add(e);
        }
        List<int[]> rings = new ArrayList<>();
        boolean[] removed = new boolean[n];
        int steps = 0;
        for (int round = 0; round < n; round++) {
            // the atom with the fewest edges goes first, which keeps the path graph small
            int idx = -1;
            for (int i = 0; i < n; i++) {
                if (!removed[i] && (idx < 0 || edgesAt.get(i).size() < edgesAt.get(idx).size())) {
                    idx = i;
                }
            }
            List<PathEdge> edges = edgesAt.get(idx);
            for (int a = 0; a < edges.size(); a++) {
                for (int b = a + 1; b < edges.size(); b++) {
                    if (stepLimit > 0 && ++steps > stepLimit) {
                        limitReached = true;
                        ringIdxes = rings.toArray(new int[0][]);
                        return;
                    }
                    PathEdge e1 = edges.get(a);
                    PathEdge e2 = edges.get(b);
                    int o1 = e1.other(idx);
                    int o2 = e2.other(idx);
                    int size = e1.path.length + e2.path.length - (o1 == o2 ? 2 : 1);
                    if (size > maxRingSize || !checkEdgeCompatibility(e1.label, e2.label, idx, o1, o2)) {
                        continue;
                    }
                    int[] path = join(e1, e2, idx);
                    if (o1 == o2) {
                        // the path starts and ends at o1: a ring
                        int[] ring = new int[path.length - 1];
                        System.arraycopy(path, 0, ring, 0, ring.length);
                        if (ring.length >= 3 && ring.length >= minRingSize && (!onlyHetero || hasHetero(g, ring))) {
                            rings.add(ring);
                        }
                    } else {
                        BitSet label = new BitSet(n);
                        for (int k = 1; k < path.length - 1; k++) {
                            label.set(path[k]);
                        }
                        PathEdge e = new PathEdge(path, label);
                        edgesAt.get(o1).add(e);
                        edgesAt.get(o2).add(e);
                    }
                }
            }
            for (PathEdge e : edges) {
                int o = e.other(idx);
                if (o != idx) {
                    edgesAt.get(o).remove(e);
                }
            }
            edges.clear();
            removed[idx] = true;
        }
        ringIdxes = rings.toArray(new int[0][]);
    }

    /**
     * Joins two paths at their common end idx: the result runs from the other end of e1 through
     * idx to the other end of e2.
     */
    private static int[] join(PathEdge e1, PathEdge e2, int idx) {
        int[] p1 = e1.path;
        int[] p2 = e2.path;
        int[] path = new int[p1.length + p2.length - 1];
        // p1 ends at idx
        if (e1.last() == idx) {
            System.arraycopy(p1, 0, path, 0, p1.length);
        } else {
            for (int k = 0; k < p1.length; k++) {
                path[k] = p1[p1.length - 1 - k];
            }
        }
        // p2 starts at idx
        if (e2.first() == idx) {
            System.arraycopy(p2, 1, path, p1.length, p2.length - 1);
        } else {
            for (int k = 1; k < p2.length; k++) {
                path[p1.length + k - 1] = p2[p2.length - 1 - k];
            }
        }
        return path;
    }

    private static boolean hasHetero(MoleculeGraph g, int[] ring) {
        for (int i : ring) {
            if (g.getAtom(i).getAtno() != 6) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether two paths meeting at atom idx may be joined: their inner atoms must differ,
     * and neither may pass through the other's far end.
     * @param labelN1 the inner atoms of the first path, null for a plain bond
     * @param labelN2 the inner atoms of the second path, null for a plain bond
     * @param idx the common end of the paths
     * @param e1OtherIdx the far end of the first path
     * @param e2OtherIdx the far end of the second path
     * @return true if the joined path is simple
     */
    protected boolean checkEdgeCompatibility(BitSet labelN1, BitSet labelN2, int idx, int e1OtherIdx, int e2OtherIdx) {
        if (labelN1 != null && labelN2 != null && labelN1.intersects(labelN2)) {
            return false;
        }
        if (labelN1 != null && labelN1.get(e2OtherIdx)) {
            return false;
        }
        return labelN2 == null || !labelN2.get(e1OtherIdx);
    }

    /**
     * @return true if the last search stopped at its step limit, so its rings may be incomplete
     */
    public boolean calculationLimitReached() {
        return limitReached;
    }

    /**
     * @param ring atom indices in ring order
     * @return true if every bond of the ring is aromatic
     */
    public boolean isAromatic(int[] ring) {
        MoleculeGraph g = getGraph();
        BondTable bt = g.getBondTable();
        for (int i = 0; i < ring.length; i++) {
            int b = bt.getBondIndex(ring[i], ring[(i + 1) % ring.length]);
            if (b < 0 || g.getBond(b).getType() != MolBond.AROMATIC) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return {aromatic rings, non-aromatic rings} of the last search, each ring as atom indices
     */
    public int[][][] getAromaticAndAliphaticRings() {
        List<int[]> arom = new ArrayList<>();
        List<int[]> ali = new ArrayList<>();
        for (int[] ring : ringIdxes) {
            (isAromatic(ring) ? arom : ali).add(ring);
        }
        return new int[][][] {arom.toArray(new int[0][]), ali.toArray(new int[0][])};
    }
}
