/*
 * Supplies a format's exporters for the merging or batch strategy.
 */
package com.beldetia.noam.exporters;

public interface BlockExporterFactory {

    FormatBlockExporter getMergingExporter();

    FormatBlockExporter getBatchExporter();
}
