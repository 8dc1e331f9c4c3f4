package com.beldetia.noam.exporters.cambridgesoft.cdxml;

/**
 * An element exporter of the CDXML format: writes its element into the writer of the
 * {@link CdxmlExporterContext} it was built with.
 */
interface Exporter {

    /**
     * Writes the element's whole output.
     */
    void export();

}
