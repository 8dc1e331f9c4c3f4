/*
 * Declares PDB factories for a record reader over a MolInputStream, an import module and an export
 * module; only the reader declares a checked exception.
 */
package beldetia.formats.service;

import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import java.io.IOException;

public interface PDBService {

    MRecordReader createPDBRecordReader(MolInputStream in, String format) throws IOException;

    MolImportModule createPDBImport();

    MolExportModule createPDBExport(String format);
}
