package com.beldetia.noam.exporters.beldetia.mrv;

/**
 * A simple exporter.
 *
 */
interface Exporter {

    /**
     * Writes the element's whole output to the writer the implementation was built with.
     */
    void export();

}
