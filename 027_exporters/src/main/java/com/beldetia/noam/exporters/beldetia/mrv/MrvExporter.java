package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.FormatExporter;
import com.beldetia.noam.exporters.Parameter;
import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.exporters.writers.WriterFactory;
import com.beldetia.noam.model.ChemicalDocument;

import java.util.List;

/**
 * Implementation of the {@link FormatExporter} interface for the MRV format.
 */
class MrvExporter implements FormatExporter {

    private static final String MRV_INDENTATION_STRING = "    ";

    /**
     * Exports the given document in MRV format.
     * @param document the document to be exported
     * @param context the exporter context
     * @return the exported contents as a byte array
     * @throws ExporterException if the exporting process fails.
     */
    @Override
    public byte[] export(ChemicalDocument document, DocumentExporterContext context) throws ExporterException {
        DocumentWriter writer = createWriter(context.getParameters());
        MrvExporterContext mrvExporterContext = new MrvExporterContext(document, writer, new IdMapperContext(), context);
        DocumentExporter documentExporter = new DocumentExporter(document, mrvExporterContext);
        documentExporter.export();
        byte[] result = writer.toByteArray();
        writer.close();
        return result;
    }

    /**
     * Creates the corresponding {@link DocumentWriter} based on the parameters
     *
     * @param parameters the list of exporter parameters
     * @return the configured DocumentWriter
     */
    private DocumentWriter createWriter(List<Parameter> parameters) {
        return parameters.contains(MrvParameter.PRETTIFY) ?
                WriterFactory.stringBuilderWriter(MRV_INDENTATION_STRING) :
                WriterFactory.stringBuilderWriter();
    }

    /**
     * Returns the format name.
     * @return mrv
     */
    @Override
    public String getFormat() {
        return "mrv";
    }

    /**
     * Determines whether this exporter has companion file support
     * @return false, this exporter does not have companion file support
     */
    @Override
    public boolean hasCompanionFile() {
        return false;
    }

    /**
     * Returns the content of the companion file in case of formats that have two separate output files.
     * This exporter does not have companion file support.
     * @return empty byte array
     */
    @Override
    public byte[] companion(ChemicalDocument document, DocumentExporterContext context) throws ExporterException {
        return new byte[0];
    }

    @Override
    public String getCompanionFormat() {
        return null;
    }
}
