/*
 * Declares factories for CDX and CDXML record readers, import modules and export modules, in
 * matching pairs for the two variants.
 */
package beldetia.formats.service;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import java.io.IOException;

public interface CdxService {
    /**
     * Record readers take a MolInputStream plus a format string and report read problems through
     * IOException.
     */
    MRecordReader createCdxRecordReader(MolInputStream in, String format) throws IOException;

    MRecordReader createCdxmlRecordReader(MolInputStream in, String format) throws IOException;

    MolImportModule createCdxImport() throws MolFormatException;

    MolImportModule createCdxmlImport() throws MolFormatException;

    /**
     * Export factories take the format string and report setup failures as MolExportException,
     * while the import factories use MolFormatException.
     */
    MolExportModule createCdxExport(String format) throws MolExportException;

    MolExportModule createCdxmlExport(String format) throws MolExportException;
}
