/*
 * Declares Vmn factories for a record reader over a MolInputStream, an import module and an export
 * module.
 */
package beldetia.formats.service;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import java.io.IOException;

public interface VmnService {

    MRecordReader createVmnRecordReader(MolInputStream in, String format) throws IOException;

    MolImportModule createVmnImport() throws MolFormatException;

    /**
     * The export factory takes a format string and reports failure as MolExportException.
     */
    MolExportModule createVmnExport(String format) throws MolExportException;


}
