/*
 * Stores atoms as vertices and bonds as edges in a JGraphT directed graph, and implements the
 * connector's add, remove, lookup and traversal operations on it. Each bond carries its own start
 * and end atoms, which become its edge endpoints. Queries that should ignore direction either
 * check both orientations or use neighbour and connectivity helpers. createGroup wraps the same
 * graph in a SubGraph that records this instance as its parent, while the root reports no parent.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jgrapht.Graph;
import org.jgrapht.Graphs;
import org.jgrapht.alg.ConnectivityInspector;
import org.jgrapht.graph.AsSubgraph;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.traverse.DepthFirstIterator;

class DefaultGraph implements GraphImplementationConnector<NOAMAtom, NOAMBond> {

    /**
     * SubGraph's constructor replaces this with a subgraph view, so the field is package-visible
     * rather than final.
     */
    Graph<NOAMAtom, NOAMBond> graph;

    DefaultGraph() {
        graph = new DefaultDirectedGraph<>(NOAMBond.class);
    }

    @Override
    public void addVertex(NOAMAtom vertex) {
        graph.addVertex(vertex);
    }

    @Override
    public void removeVertex(NOAMAtom vertex) {
        // Removing an atom also removes its bonds.
        graph.removeVertex(vertex);
    }

    @Override
    public void removeEdge(NOAMBond edge) {
        graph.removeEdge(edge);
    }

    @Override
    public void addEdge(NOAMBond edge) {
        // Both atoms must already be vertices, because JGraphT rejects an edge whose endpoints are
        // missing.
        graph.addEdge(edge.getStart(), edge.getEnd(), edge);
    }

    @Override
    public List<NOAMAtom> getAllVertex() {
        return new ArrayList<>(graph.vertexSet());
    }

    @Override
    public Optional<NOAMAtom> findFirstVertex(Predicate<NOAMAtom> predicate) {
        return graph.vertexSet().stream().filter(predicate).findFirst();
    }

    @Override
    public List<NOAMBond> getAllEdges() {
        return new ArrayList<>(graph.edgeSet());
    }

    @Override
    public Optional<NOAMBond> findFirstEdge(Predicate<NOAMBond> predicate) {
        return graph.edgeSet().stream().filter(predicate).findFirst();
    }

    @Override
    public NOAMBond getUndirectedEdgeFor(NOAMAtom vertex1, NOAMAtom vertex2) {
        // The graph is directed, so a bond stored from vertex2 to vertex1 is found only by the
        // second lookup; null means there is no bond either way.
        NOAMBond edge = graph.getEdge(vertex1, vertex2);
        if(edge != null) {
            return edge;
        }
        return graph.getEdge(vertex2, vertex1);
    }

    public Iterator<NOAMAtom> depthFirstIterator() {
        return new DepthFirstIterator<>(graph);
    }

    @Override
    public List<NOAMAtom> getNeighbours(NOAMAtom vertex) {
        return Graphs.neighborListOf(graph, vertex);
    }

    @Override
    public DefaultGraph createGroup() {
        return new SubGraph(graph, this);
    }

    /**
     * Null marks the root graph; SubGraph overrides this.
     */
    public DefaultGraph getParentGraph() {
        return null;
    }

    @Override
    public List<NOAMBond> getEdgesOf(NOAMAtom vertex) {
        return new ArrayList<>(graph.edgesOf(vertex));
    }

    public Set<AsSubgraph<NOAMAtom, NOAMBond>> fragment() {
        ConnectivityInspector<NOAMAtom, NOAMBond> connectivityInspector =
                new ConnectivityInspector<>(graph);

        // Splits the atoms into weakly connected components, so two atoms with no bond path
        // between them end up in separate subgraph views.
        return connectivityInspector.connectedSets().stream()
                .filter(connectedSet -> !connectedSet.isEmpty())
                .map(connectedSet -> new AsSubgraph<>(graph, connectedSet))
                .collect(Collectors.toSet());
    }
}
