/*
 * Hands out a new CdxmlExporter on each getExporter call, so no exporter instance is shared
 * between exports.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.exporters.Exporter;
import com.beldetia.noam.exporters.ExporterFactory;

/**
 * ExporterFactory implementation for exporter format "cdxml".
 */
public class CdxmlExporterFactory implements ExporterFactory {

    @Override
    public Exporter getExporter() {
        return new CdxmlExporter();
    }
}
