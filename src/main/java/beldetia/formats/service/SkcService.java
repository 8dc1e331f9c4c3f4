/*
 * Declares Skc factories for a record reader, an import module and an export module.
 */
package beldetia.formats.service;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import java.io.IOException;

public interface SkcService {

    /**
     * Reader creation reports IOException, import creation MolFormatException and export creation
     * MolExportException, so each factory signals failure differently.
     */
    MRecordReader createSkcRecordReader(MolInputStream in, String format) throws IOException;

    MolImportModule createSkcImport() throws MolFormatException;

    MolExportModule createSkcExport(String format) throws MolExportException;
}
