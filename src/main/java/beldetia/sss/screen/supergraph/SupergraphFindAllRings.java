/*
 * Extends the generic all-rings search for supergraphs. When the graph is a supergraph, two edges
 * are compatible only if the supergraph reports their original neighbour atoms as compatible, and
 * the search reads atoms from the supergraph. The graph-taking constructor and setGraph both
 * refresh the supergraph field, so it matches the last graph given. Any other graph type gets the
 * inherited behaviour. Found rings can then be split into aromatic and non-aromatic lists.
 */
package beldetia.sss.screen.supergraph;

import beldetia.core.calculations.FindAllRings;
import beldetia.enumeration.supergraph.Supergraph;
import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class SupergraphFindAllRings extends FindAllRings {

    private Supergraph supergraph = null;

    public SupergraphFindAllRings() {
    }
    
    public SupergraphFindAllRings(MoleculeGraph graph) {
        super(graph);
        setSupergraph(graph);
    }
    
    
    @Override
    public void setGraph(MoleculeGraph graph) {
        super.setGraph(graph);
        setSupergraph(graph);
    }
    
    private void setSupergraph(MoleculeGraph graph) {
        if (graph instanceof Supergraph) {
            supergraph = (Supergraph) graph;
        } else {
            supergraph = null;
        }
    }
    
    @Override
    protected boolean checkEdgeCompatibility(BitSet labelN1, BitSet labelN2, int idx, int e1OtherIdx, int e2OtherIdx) {
        if (supergraph == null) {
            return super.checkEdgeCompatibility(labelN1, labelN2, idx, e1OtherIdx, e2OtherIdx);
        }
        // Each neighbour index comes from the edge label when one exists; otherwise the edge's
        // other endpoint is used directly.
        int idx1 = getOriginalNeighbour(labelN1, idx, e1OtherIdx);
        int idx2 = getOriginalNeighbour(labelN2, idx, e2OtherIdx);
        return supergraph.isCompatible(idx1, idx2);
    }
    
    /**
     * Returns the first ligand of atom idx, in bond order, whose supergraph index is set in
     * labelN, or -1 when none is. A null label returns e1OtherIdx unchanged.
     */
    private int getOriginalNeighbour(BitSet labelN, int idx, int e1OtherIdx) {
        if (labelN == null) {
            return e1OtherIdx;
        }
        MolAtom atom = supergraph.getAtom(idx);
        int count = atom.getBondCount();
        for (int j = 0; j < count; j++) {
            int nindex = supergraph.indexOf(atom.getLigand(j));
            if (labelN.get(nindex)) {
                return nindex;
            }
        }
        return -1;
    }
    
    
    
    /**
     * Keeps the order of the inherited ringIdxes. getAromRings takes the complementary entries, so
     * the two results together hold each ring once.
     */
    public int[][] getNonAromRings() {
        List<int[]> list = new ArrayList<>(ringIdxes.length);

        for (int[] ringIdx : ringIdxes) {
            if (!isAromatic(ringIdx)) {
                list.add(ringIdx);
            }
        }

        int[][] nonAromRingIdxes = new int[list.size()][];
        list.toArray(nonAromRingIdxes);

        return nonAromRingIdxes;
    }
    
    public int[][] getAromRings() {
        List<int[]> list = new ArrayList<>(ringIdxes.length);

        for (int[] ringIdx : ringIdxes) {
            if (isAromatic(ringIdx)) {
                list.add(ringIdx);
            }
        }

        int[][] aromRingIdxes = new int[list.size()][];
        list.toArray(aromRingIdxes);

        return aromRingIdxes;
    }

    
    @Override
    protected MoleculeGraph getGraph() {
        // While a supergraph is set, callers in the search see it rather than the graph stored by
        // the superclass.
        return supergraph == null ? super.getGraph() : supergraph;
    }
    
    
}
