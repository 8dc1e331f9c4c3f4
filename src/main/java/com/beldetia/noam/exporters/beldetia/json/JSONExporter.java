/*
 * Implements the JSON flavor: it renders the whole document into an in-memory writer indented with
 * tabs and returns the resulting bytes. Whether graphical objects and display properties are
 * included follows the two flags in the export context. No companion file is produced, so the
 * companion methods return an empty array and a null format.
 */
package com.beldetia.noam.exporters.beldetia.json;

import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.Exporter;
import com.beldetia.noam.exporters.Flavor;
import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.exporters.writers.WriterFactory;
import com.beldetia.noam.model.ChemicalDocument;

class JSONExporter implements Exporter {

    private static final String JSON_INDENTATION_STRING = "\t";

    @Override
    public byte[] export(ChemicalDocument document, DocumentExporterContext context) throws ExporterException {

        JSONDocumentExporter jsonDocumentExporter = new JSONDocumentExporter(document,
                context.isIncludeGraphicalObjects(), context.isIncludeDisplayProperties());

        DocumentWriter writer = WriterFactory.stringBuilderWriter(JSON_INDENTATION_STRING);
        jsonDocumentExporter.write(writer);
        // The bytes are read from the writer before it is closed, and then returned.
        byte[] result = writer.toByteArray();
        writer.close();

        return result;
    }

    public Flavor getFlavor() {
        return Flavor.JSON;
    }

    @Override
    public String getFormat() {
        return "json";
    }

    @Override
    public boolean hasCompanionFile() {
        return false;
    }

    @Override
    public byte[] companion(ChemicalDocument document, DocumentExporterContext context) throws ExporterException {
        return new byte[0];
    }

    @Override
    public String getCompanionFormat() {
        return null;
    }
}
