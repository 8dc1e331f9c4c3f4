/*
 * Holds one ReIndexer each for atoms, bonds and attached data in final fields; callers either pass
 * all three in or use the no-argument constructor.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

/**
 * Context for {@code ReIndexer}.
 */
class ReIndexerContext {

    final ReIndexer atomReIndexer;
    final ReIndexer bondReIndexer;
    final ReIndexer attachedDataReIndexer;

    ReIndexerContext(ReIndexer atomReIndexer, ReIndexer bondReIndexer, ReIndexer attachedDataReIndexer) {
        this.atomReIndexer = atomReIndexer;
        this.bondReIndexer = bondReIndexer;
        this.attachedDataReIndexer = attachedDataReIndexer;
    }

    /**
     * Builds a separate CounterBasedReIndexer for each category, each given its own prefix.
     */
    ReIndexerContext() {
        this.atomReIndexer = new CounterBasedReIndexer("a");
        this.bondReIndexer = new CounterBasedReIndexer("b");
        this.attachedDataReIndexer = new CounterBasedReIndexer("data");
    }
}
