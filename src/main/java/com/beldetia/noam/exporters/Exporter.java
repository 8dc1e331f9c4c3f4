package com.beldetia.noam.exporters;

import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.model.ChemicalDocument;

/**
 * DocumentExporter wraps every exception thrown by export or companion into ExporterException.
 * Callers should check hasCompanionFile before calling companion or getCompanionFormat.
 */
public interface Exporter {

    /**
     * Export the file based on the parameters.
     * @param chemicalDocument must not be null.
     * @return a byte array representing the exported file.
     * @throws ExporterException
     */
    byte[] export(ChemicalDocument chemicalDocument, DocumentExporterContext context) throws ExporterException;

    /**
     * @return the name of the exported format.
     */
    String getFormat();

    /**
     *
     * @return true only if the export process can generate a companion file.
     */
    boolean hasCompanionFile();

    /**
     * Generate the file which accompains the main file.
     *
     * @param chemicalDocument must not be null.
     * @return a byte array representing the companion file.
     * @throws UnsupportedOperationException if hasCompanionFile returns false.
     */
    byte[] companion(ChemicalDocument chemicalDocument, DocumentExporterContext context) throws ExporterException;

    /**
     * @return the name of the exported format.
     * @throws UnsupportedOperationException if hasCompanionFile returns false.
     */
    String getCompanionFormat();

}
