/*
 * Declares factories for CML and MRV: a CML record reader, and import and export modules for both
 * CML and MRV.
 */
package beldetia.formats.service;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import java.io.IOException;

public interface MrvService {
    MRecordReader createCmlRecordReader(MolInputStream in, String format) throws IOException;

    MolImportModule createCmlImport() throws MolFormatException;

    MolExportModule createCmlExport(String format) throws MolExportException;

    /**
     * MRV has import and export factories but no record reader factory in this interface, unlike
     * CML above.
     */
    MolImportModule createMrvImport() throws MolFormatException;

    MolExportModule createMrvExport(String format) throws MolExportException;
}
