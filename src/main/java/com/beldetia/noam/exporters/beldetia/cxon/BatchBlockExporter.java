/*
 * Exports a list of documents as one "cxon" JSON array, with one element per document in list
 * order. Each document's tree is built by CxonExporter.toJson using the document context taken
 * from the block context. The array is then printed once, with the same prettify rule and tab
 * indentation as a single-document export. An empty list gives an empty array.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.DocumentBlockExporterContext;
import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.FormatBlockExporter;
import com.beldetia.noam.exporters.Parameter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.exporters.writers.WriterFactory;
import com.beldetia.noam.model.ChemicalDocument;

import java.util.List;

/**
 * The purpose of this class is to export list of Documents to a main "cxon" block in the following format:
 * [{document_jsons},{document_jsons}...]
 */
public class BatchBlockExporter implements FormatBlockExporter {

    @Override public String getFormat() {
        return "cxon";
    }

    @Override public byte[] export(List<ChemicalDocument> documents, DocumentBlockExporterContext context) throws ExporterException {
        DocumentExporterContext ctx = context.getDocumentExporterContext();

        JsonArray jsonArray = exportDocuments(documents, ctx);

        // PRETTIFY is looked up in the block context's parameters, not in the document context.
        DocumentWriter writer = createWriter(context.getParameters());
        jsonArray.print(writer);
        byte[] result = writer.toByteArray();
        writer.close();
        return result;
    }

    private JsonArray exportDocuments(List<ChemicalDocument> documents, DocumentExporterContext context) {
        JsonArray docsJson = new JsonArray();

        documents.stream()
            .map(doc -> new CxonExporter().toJson(doc, context))
            .forEach(docsJson::addValue);
        return docsJson;
    }

    private DocumentWriter createWriter(List<Parameter> parameters) {
        return parameters.contains(CxonParameter.PRETTIFY) ?
            WriterFactory.stringBuilderWriter(CxonExporter.CXON_INDENTATION_STRING) :
            WriterFactory.stringBuilderWriter();
    }
}
