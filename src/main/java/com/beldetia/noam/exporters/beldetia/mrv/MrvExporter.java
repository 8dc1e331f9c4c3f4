package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.exporters.writers.WriterFactory;
import com.beldetia.noam.model.ChemicalDocument;

/**
 * An implementation of MRV format exporter.
 */
class MrvExporter implements com.beldetia.noam.exporters.Exporter {

  private static final String MRV_INDENTATION_STRING = "    ";

  /**
   * The context gives the export flavor. The whole document is built in memory and then returned as bytes.
   */
  @Override
  public byte[] export(ChemicalDocument document, DocumentExporterContext context) throws ExporterException {
    // Every indented line uses four spaces.
    DocumentWriter writer = WriterFactory.stringBuilderWriter(MRV_INDENTATION_STRING);
    DocumentExporter documentExporter = new DocumentExporter(document, writer, context.getExportFlavor());
    documentExporter.export();
    // The bytes are taken before close().
    byte[] result = writer.toByteArray();
    writer.close();
    return result;
  }

  @Override
  public String getFormat() {
    return "mrv";
  }

  @Override
  public boolean hasCompanionFile() {
    return false;
  }

  @Override
  public byte[] companion(ChemicalDocument document, DocumentExporterContext context) throws ExporterException {
    return new byte[0];
  }

  /**
   * MRV has no companion file (hasCompanionFile is false), so there is no companion format.
   */
  @Override
  public String getCompanionFormat() {
    return null;
  }

}
