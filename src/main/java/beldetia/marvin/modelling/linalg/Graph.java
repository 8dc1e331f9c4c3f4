package beldetia.marvin.modelling.linalg;

import beldetia.marvin.modelling.debug.DebugPrinter;

/**
 * Simple graph of nodes and edges, optionally built from a connection table.
 */
public class Graph {
    public Graph() {}

    /**
     * A node of the graph.
     *
     * Use the isEqual method to compare nodes.
     */

    public interface Node {
        /**
         * Node equality goes through this method rather than equals.
         */
        boolean isEqual(Node other);
    }

    Object[] nodes = null;
    int[] e1 = null;
    int[] e2 = null;
    /**
     * Node and edge counts. Both stay 0 after the capacity constructor until nodes and edges are
     * added.
     */
    int n = 0;
    int e = 0;

    /**
     * Initializes an empty graph with max. capacity of number of nodes and edges
     * @param nodeCapacity maximum number of nodes
     * @param edgeCapacity maximum number of edges
     */
    public Graph(int nodeCapacity, int edgeCapacity) {
        nodes = new Object[nodeCapacity];
        e1 = new int[edgeCapacity];
        e2 = new int[edgeCapacity];
    }

    int[][] ctab = null;

    /**
     * Initializes a graph based on a connection table.
     */
    public Graph(int[][] ctab) {
        int i,j;
        nodes = new Object[ctab.length];
        this.ctab = ctab;
        for(i=0; i<ctab.length; i++) {
            // Nodes built from a connection table carry no payload.
            nodes[i] = null;
        }
        n = ctab.length;
        int halfEdges = 0;
        for(i=0; i<ctab.length; i++) {
            halfEdges += ctab[i].length;
        }
        // ctab lists each neighbour from both ends. For example, {{1},{0,2},{1}} gives 4
        // half-edges and 2 edges.
        e = halfEdges/2;
        e1 = new int[halfEdges];
        e2 = new int[halfEdges];
        halfEdges = 0;
        for(i=0; i<ctab.length; i++) {
            for(j=0; j<ctab[i].length; j++) {
                // Keeping only pairs with i below the neighbour stores each edge once and drops
                // self-references. The arrays keep their half-edge length, but only the first e
                // entries are filled.
                if(i < ctab[i][j]) {
                    e1[halfEdges] = i;
                    e2[halfEdges] = ctab[i][j];
                    halfEdges++;
                }
            }
        }
    }

    public void printout(DebugPrinter d) {
        d.printB("Nodes: "+n);
        d.printB("Edges: "+e);
        d.Tstart();
        d.Trow();
        d.TprintBC(2, "Nodes");
        d.Trow();
        d.TprintBC("#");
        d.TprintBC("desc");
        for(int i=0; i<n; i++) {
            d.Trow();
            d.TprintBC(i+"");
            d.Tprint(String.valueOf(nodes[i]));
        }
        d.Tstop();
        d.Tstart();
        d.Trow();
        d.TprintBC(4, "Edges");
        d.Trow();
        d.TprintBC("#");
        d.TprintBC("n1-n2");
        d.TprintBC("desc1");
        d.TprintBC("desc2");
        for(int i=0; i<e; i++) {
            d.Trow();
            d.TprintBC(i+"");
            d.Tprint(e1[i]+" - "+e2[i]);
            d.Tprint(String.valueOf(nodes[e1[i]]));
            d.Tprint(String.valueOf(nodes[e2[i]]));
        }
        d.Tstop();
    }

}
