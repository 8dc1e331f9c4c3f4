/*
 * Declares the graph operations over vertex type V and edge type E that implementations must
 * supply. The default finders scan the full vertex or edge list and return the first match, or
 * empty when nothing matches.
 */
package com.beldetia.noam.model.internal;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

public interface GraphImplementationConnector<V, E> {

    void addEdge(E edge);

    void removeEdge(E edge);

    void addVertex(V vertex);

    void removeVertex(V vertex);

    List<V> getAllVertex();

    List<E> getAllEdges();

    List<V> getNeighbours(V vertex);

    List<E> getEdgesOf(V vertex);

    E getUndirectedEdgeFor(V source, V target);

    GraphImplementationConnector<V, E> createGroup();

    default Optional<V> findFirstVertex(Predicate<V> predicate) {
        return getAllVertex().stream().filter(predicate).findFirst();
    }

    default Optional<E> findFirstEdge(Predicate<E> predicate) {
        return getAllEdges().stream().filter(predicate).findFirst();
    }

}
