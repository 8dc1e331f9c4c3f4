package com.beldetia.noam.exporters;

/**
 * Common exporter factory interface to guarantee the possibility of each exporter to be used in the same way.
 */
public interface ExporterFactory {
    /**
     * DocumentExporter calls this once per instance and keeps the result.
     */
    Exporter getExporter();
}
