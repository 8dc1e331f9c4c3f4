/*
 * Declares Tripos factories for two formats, mol2 and Sybyl, each with a record reader, an import
 * module and an export module.
 */
package beldetia.formats.service;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import java.io.IOException;

public interface TriposService {

    MRecordReader createMol2RecordReader(MolInputStream in, String format) throws IOException;

    MRecordReader createSybylRecordReader(MolInputStream in, String format) throws IOException;

    MolImportModule createMol2Import() throws MolFormatException;

    MolImportModule createSybylImport() throws MolFormatException;

    /**
     * Export factories take a format string and declare MolExportException; the readers declare
     * IOException and the imports MolFormatException.
     */
    MolExportModule createMol2Export(String format) throws MolExportException;

    MolExportModule createSybylExport(String format) throws MolExportException;
}
