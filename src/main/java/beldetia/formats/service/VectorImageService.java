/*
 * Declares export-only factories for the EMF, EPS, PDF and SVG vector image formats, each taking a
 * format string and declaring MolExportException.
 */
package beldetia.formats.service;

import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;

public interface VectorImageService {

    MolExportModule createEmfExport(String format) throws MolExportException;

    MolExportModule createEpsExport(String format) throws MolExportException;

    MolExportModule createPdfExport(String format) throws MolExportException;

    MolExportModule createSvgExport(String format) throws MolExportException;

}
