/*
 * Exports a list of documents as CXON by first merging them into a single document. It then runs
 * the one-document CXON export, using the document-level context taken from the block context.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.DocumentBlockExporterContext;
import com.beldetia.noam.exporters.DocumentMerger;
import com.beldetia.noam.exporters.FormatBlockExporter;
import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.model.ChemicalDocument;

import java.util.List;

public class MergingBlockExporter implements FormatBlockExporter {

    @Override
    public String getFormat() {
        return "cxon";
    }

    @Override
    public byte[] export(List<ChemicalDocument> documents, DocumentBlockExporterContext context)
            throws ExporterException {
        // The output is one CXON document for the whole list, not one per input document.
        var merged = new DocumentMerger().merge(documents);
        return new CxonExporter().export(merged, context.getDocumentExporterContext());
    }
}
