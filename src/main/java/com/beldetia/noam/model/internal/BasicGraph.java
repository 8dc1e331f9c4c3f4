/*
 * Keeps an atom-and-bond graph as two insertion-ordered lists and answers neighbour and bond
 * queries by scanning the bond list. A graph made by createGroup holds its own lists plus a link
 * to the graph it came from. Every atom or bond added to it is also added up that chain, while
 * removals touch only the graph they are called on. Equality compares both lists, and compares the
 * base by identity.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

class BasicGraph implements GraphImplementationConnector<Atom, Bond> {

    private final List<Atom> vertexes;
    private final List<Bond> edges;
    /**
     * Null for a top-level graph; otherwise the graph whose createGroup made this one.
     */
    private final BasicGraph base;

    BasicGraph() {
        this.vertexes = new ArrayList<>();
        this.edges = new ArrayList<>();
        this.base = null;
    }

    BasicGraph(BasicGraph base) {
        this.vertexes = new ArrayList<>();
        this.edges = new ArrayList<>();
        this.base = base;
    }

    @Override
    public int hashCode() {
        int hash = vertexes.hashCode();
        hash = hash * 31 + edges.hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BasicGraph)) {
            return false;
        }
        BasicGraph other = (BasicGraph) obj;
        return other.vertexes.equals(vertexes) &&
            other.edges.equals(edges) &&
            other.base == base;
    }

    @Override
    public void addEdge(Bond edge) {
        // The base is told only when this graph does not yet hold the edge, and the base's own
        // check keeps it from storing a duplicate.
        if (!edges.contains(edge)) {
            // a group graph also registers its edges in the graph it was created from
            if (base != null) {
                base.addEdge(edge);
            }
            edges.add(edge);
        }
    }

    @Override
    public void removeEdge(Bond edge) {
        edges.remove(edge);
    }

    @Override
    public void addVertex(Atom vertex) {
        if (!vertexes.contains(vertex)) {
            // a group graph also registers its vertexes in the graph it was created from
            if (base != null) {
                base.addVertex(vertex);
            }
            vertexes.add(vertex);
        }
    }

    @Override
    public void removeVertex(Atom vertex) {
        // Edges touching the vertex go first, so no edge left here points at a removed vertex; the
        // base graph is not changed.
        getEdgesOf(vertex).forEach(this::removeEdge);
        vertexes.remove(vertex);
    }

    @Override
    public List<Atom> getAllVertex() {
        return new ArrayList<>(vertexes);
    }

    @Override
    public List<Bond> getAllEdges() {
        return new ArrayList<>(edges);
    }

    @Override
    public List<Atom> getNeighbours(Atom vertex) {
        // Example: with edges a-b and c-a and vertexes [c, a, b], the neighbours of a are
        // collected as [b, c] and returned as [c, b]; a vertex reached by two edges appears once.
        List<Atom> neighbours = new ArrayList<>();
        neighbours.addAll(
            edges.stream().filter(x -> x.getStart().equals(vertex)).map(Bond::getEnd).collect(Collectors.toList())
        );
        neighbours.addAll(
            edges.stream().filter(x -> x.getEnd().equals(vertex)).map(Bond::getStart).collect(Collectors.toList())
        );
        // keep only vertexes of this graph, in vertex order
        return vertexes.stream().filter(x -> neighbours.contains(x)).collect(Collectors.toList());
    }

    @Override
    public List<Bond> getEdgesOf(Atom vertex) {
        return edges.stream()
            .filter(x -> x.getStart().equals(vertex) || x.getEnd().equals(vertex))
            .collect(Collectors.toList());

    }

    @Override
    public Bond getUndirectedEdgeFor(Atom vertex1, Atom vertex2) {
        // Direction is ignored; the first match in insertion order is returned, or null when no
        // edge joins the two.
        return edges.stream()
            .filter(
                x -> (x.getStart().equals(vertex1) && x.getEnd().equals(vertex2)) ||
                    (x.getEnd().equals(vertex1) && x.getStart().equals(vertex2))
            )
            .findFirst()
            .orElse(null);
    }

    @Override
    public GraphImplementationConnector<Atom, Bond> createGroup() {
        return new BasicGraph(this);
    }

}
