/*
 * Declares image factories: one generic record reader, import modules for generic images, JPEG,
 * PNG and SVG, and export modules for POV, generic images, JPEG, msbmp, PNG and TIFF.
 */
package beldetia.formats.service;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import java.io.IOException;

public interface ImageService {

    /**
     * This is the only record reader factory here; it takes a format string alongside the
     * MolInputStream.
     */
    MRecordReader createImageRecordReader(MolInputStream in, String format) throws IOException;

    MolImportModule createImageImport() throws MolFormatException;

    MolImportModule createJpegImport() throws MolFormatException;

    MolImportModule createPngImport() throws MolFormatException;

    MolImportModule createSvgImport() throws MolFormatException;

    /**
     * Every export factory takes a format string and declares MolExportException, and every import
     * factory declares MolFormatException.
     */
    MolExportModule createPovExport(String format) throws MolExportException;

    MolExportModule createImageExport(String format) throws MolExportException;

    MolExportModule createJpegExport(String format) throws MolExportException;

    MolExportModule createMsbmpExport(String format) throws MolExportException;

    MolExportModule createPngExport(String format) throws MolExportException;

    MolExportModule createTiffExport(String format) throws MolExportException;

}
