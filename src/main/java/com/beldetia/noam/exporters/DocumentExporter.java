/*
 * Wraps one format exporter, taken from the context's factory when constructed, and passes each
 * document to it together with the same context, turning any failure into an ExporterException.
 */
package com.beldetia.noam.exporters;

import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.model.ChemicalDocument;

public class DocumentExporter {

    private Exporter exporter;
    private DocumentExporterContext context;

    public DocumentExporter(DocumentExporterContext context) {
        this.context = context;
        this.exporter = context.getExporterFactory().getExporter();
    }

    public byte[] export(ChemicalDocument document) throws ExporterException {
        try {
            return exporter.export(document, context);
        } catch (Exception e) {
            throw new ExporterException("Error occured during export", e);
        }
    }

    public byte[] companion(ChemicalDocument document) throws ExporterException {
        try {
            return exporter.companion(document, context);
        } catch (Exception e) {
            throw new ExporterException("Error occured during export", e);
        }
    }

    /**
     * This call is not wrapped, so any exception from getFormat reaches the caller unchanged.
     */
    public String getFormat() {
        return exporter.getFormat();
    }
}
