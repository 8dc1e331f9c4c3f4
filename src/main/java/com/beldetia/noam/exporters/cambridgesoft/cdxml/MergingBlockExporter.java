package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.exporters.DocumentBlockExporterContext;
import com.beldetia.noam.exporters.FormatBlockExporter;
import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.model.ChemicalDocument;

import java.util.List;

/**
 * CDXML block exporter with merge capabilities.
 * <p>
 * This block exporter merges the given documents into one and then exports the merged document.
 */
public class MergingBlockExporter implements FormatBlockExporter {

    @Override
    public String getFormat() {
        return "cdxml";
    }

    /**
     * All documents are merged into one and written as a single CDXML, using the context's
     * document exporter context.
     */
    @Override
    public byte[] export(List<ChemicalDocument> documents, DocumentBlockExporterContext context)
        throws ExporterException {
        ChemicalDocument merged = new CdxmlDocumentMerger().merge(documents);
        return new CdxmlExporter().export(merged, context.getDocumentExporterContext());
    }

}
