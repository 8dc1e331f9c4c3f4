/*
 * Exports several documents into one byte array, taking the merging or batch exporter from the
 * context's factory according to its strategy flag.
 */
package com.beldetia.noam.exporters;

import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.model.ChemicalDocument;

import java.util.List;

public class DocumentBlockExporter {

    public byte[] export(List<ChemicalDocument> documents, DocumentBlockExporterContext context) throws ExporterException {
        FormatBlockExporter exporter;
        if (context.useMergingStrategy()) {
            exporter = context.getBlockExporterFactory().getMergingExporter();
        } else {
            exporter = context.getBlockExporterFactory().getBatchExporter();
        }

        // Any failure, including an ExporterException from the exporter, is rewrapped in a new
        // ExporterException.
        try {
            return exporter.export(documents, context);
        } catch (Exception e) {
            throw new ExporterException("Error occurred during export", e);
        }
    }
}
