package com.beldetia.noam.connector;

import com.beldetia.noam.exporters.DocumentExporter;
import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.model.ChemicalDocument;

/**
 * Writes a NOAM ChemicalDocument to bytes in the format the exporter context names; the
 * counterpart of {@link NOAMImporter} for the Marvin format modules.
 */
public class NOAMExporter {

  public byte[] export(ChemicalDocument document, DocumentExporterContext exporterContext)
          throws ExporterException {
    return new DocumentExporter(exporterContext).export(document);
  }
}
