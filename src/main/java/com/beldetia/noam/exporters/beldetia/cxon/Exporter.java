/*
 * Common interface for objects that write their output when export is called.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

public interface Exporter {
    void export();
}
