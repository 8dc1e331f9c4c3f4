/*
 * Creates the JSON exporter, returning a new instance on every call.
 */
package com.beldetia.noam.exporters.beldetia.json;

import com.beldetia.noam.exporters.Exporter;
import com.beldetia.noam.exporters.ExporterFactory;

public class JSONExporterFactory implements ExporterFactory {

    @Override
    public Exporter getExporter() {
        return new JSONExporter();
    }
}
