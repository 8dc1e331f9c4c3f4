/*
 * Supplies the two "cxon" block exporters, merging and batch, and creates a new instance on each
 * call.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.BlockExporterFactory;
import com.beldetia.noam.exporters.FormatBlockExporter;

/**
 * BlockExporterFactory implementation for exporter format "cxon"
 */
public class CxonBlockExporterFactory implements BlockExporterFactory {

    @Override public FormatBlockExporter getMergingExporter() {
        return new MergingBlockExporter();
    }

    @Override public FormatBlockExporter getBatchExporter() {
        // Batch mode writes the documents as an array of separate document objects.
        return new BatchBlockExporter();
    }

}
