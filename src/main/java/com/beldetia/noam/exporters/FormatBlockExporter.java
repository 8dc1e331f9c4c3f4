/*
 * Writes a list of documents to bytes in one format and reports that format's name through
 * getFormat.
 */
package com.beldetia.noam.exporters;

import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.model.ChemicalDocument;

import java.util.List;

public interface FormatBlockExporter {

    String getFormat();

    byte[] export(List<ChemicalDocument> documents, DocumentBlockExporterContext context) throws ExporterException;
}
