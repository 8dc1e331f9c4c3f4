/*
 * Supplies CDXML block exporters: each request for a merging exporter gets a new one, while a
 * request for a batch exporter always throws.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.exporters.BlockExporterFactory;
import com.beldetia.noam.exporters.FormatBlockExporter;

public class CdxmlBlockExporterFactory implements BlockExporterFactory {

	@Override
	public FormatBlockExporter getMergingExporter() {
		return new MergingBlockExporter();
	}

	@Override
	public FormatBlockExporter getBatchExporter() {
		throw new UnsupportedOperationException("Batch exporter for CDXML not supported.");
	}
}
