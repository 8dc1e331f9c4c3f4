/*
 * Exports a ChemicalDocument in the "cxon" format. DocumentExporter builds the JSON tree, which is
 * then printed into a string-builder writer and returned as bytes. The PRETTIFY parameter selects
 * an indented writer; without it, a writer with no indentation string is used. The format has no
 * companion file.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.FormatExporter;
import com.beldetia.noam.exporters.Parameter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.exporters.writers.WriterFactory;
import com.beldetia.noam.model.ChemicalDocument;

import java.util.List;

/**
 * The purpose of this class is to export a ChemicalDocument to JSON if possible.
 */
class CxonExporter implements FormatExporter {

    /**
     * Tab indentation, shared with BatchBlockExporter so that single and batch output indent
     * alike.
     */
    static final String CXON_INDENTATION_STRING = "\t";

    @Override public byte[] export(ChemicalDocument document, DocumentExporterContext context) throws ExporterException {
        JsonObject jsonObject = toJson(document, context);

        DocumentWriter writer = createWriter(context.getParameters());
        jsonObject.print(writer);
        // The bytes are read from the writer before close is called.
        byte[] result = writer.toByteArray();
        writer.close();
        return result;
    }

    /**
     * Package-private so that BatchBlockExporter can get the tree for each document and print them
     * all as one array.
     */
    JsonObject toJson(ChemicalDocument document, DocumentExporterContext context) {
        DocumentExporter documentExporter = new DocumentExporter(document, context);
        return documentExporter.toJson();
    }

    private DocumentWriter createWriter(List<Parameter> parameters) {
        return parameters.contains(CxonParameter.PRETTIFY) ?
            WriterFactory.stringBuilderWriter(CXON_INDENTATION_STRING) :
            WriterFactory.stringBuilderWriter();
    }

    @Override public String getFormat() {
        return "cxon";
    }

    @Override public boolean hasCompanionFile() {
        return false;
    }

    @Override public byte[] companion(ChemicalDocument document, DocumentExporterContext context) throws ExporterException {
        return new byte[0];
    }

    @Override public String getCompanionFormat() {
        return null;
    }
}
