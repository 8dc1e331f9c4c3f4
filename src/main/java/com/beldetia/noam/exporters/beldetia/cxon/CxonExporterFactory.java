/*
 * Supplies the CXON exporter; each getExporter call returns a new CxonExporter instance.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.Exporter;
import com.beldetia.noam.exporters.ExporterFactory;

public class CxonExporterFactory implements ExporterFactory {

    @Override
    public Exporter getExporter() {
        return new CxonExporter();
    }

}
