/*
 * Wraps a parent's graph in an AsSubgraph view and keeps the creating DefaultGraph so
 * getParentGraph can return it; it inherits every other operation.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;

import org.jgrapht.Graph;
import org.jgrapht.graph.AsSubgraph;

class SubGraph extends DefaultGraph {

    private final DefaultGraph parentGraph;

    SubGraph(Graph<NOAMAtom, NOAMBond> parentGraph, DefaultGraph parent) {
        this.parentGraph = parent;
        this.graph = new AsSubgraph<>(parentGraph);
    }

    @Override
    public DefaultGraph getParentGraph() {
        return parentGraph;
    }
}
