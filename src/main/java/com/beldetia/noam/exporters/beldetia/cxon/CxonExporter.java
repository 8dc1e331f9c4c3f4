package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.Exporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.exporters.writers.WriterFactory;
import com.beldetia.noam.model.ChemicalDocument;

class CxonExporter implements Exporter {

    /**
     * The output is indented with tabs (shared with BatchBlockExporter).
     */
    static final String CXON_INDENTATION_STRING = "\t";

    @Override
    public byte[] export(ChemicalDocument document, DocumentExporterContext context)
        throws ExporterException {

        // The indentation is set before print, which uses it.
        DocumentWriter writer = WriterFactory.stringBuilderWriter(CXON_INDENTATION_STRING);

        JsonObject jsonObjectForDocument = toJson(document, context);
        jsonObjectForDocument.print(writer);

        byte[] result = writer.toByteArray();
        writer.close();

        return result;
    }

    /**
     * The document's JSON object, unprinted (BatchBlockExporter collects these). The export flavor
     * from the context decides whether graphics and display properties are written.
     */
    JsonObject toJson(ChemicalDocument document, DocumentExporterContext context) {
        return new DocumentExporter(document, context.getExportFlavor()).toJson();
    }

    @Override
    public String getFormat() {
        return "cxon";
    }

    @Override
    public boolean hasCompanionFile() {
        // There is no companion file: companion returns an empty array and getCompanionFormat
        // returns null.
        return false;
    }

    @Override
    public byte[] companion(ChemicalDocument document, DocumentExporterContext context)
        throws ExporterException {

        return new byte[0];
    }

    @Override
    public String getCompanionFormat() {
        return null;
    }
}
