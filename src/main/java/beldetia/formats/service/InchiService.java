/*
 * Declares InChI factories: a record reader, an import module, and two export modules, one for
 * InChI and one for InChIKey output.
 */
package beldetia.formats.service;

import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import java.io.IOException;

public interface InchiService {

    MRecordReader createInchiRecordReader(MolInputStream in, String format) throws IOException;

    /**
     * Neither the import factory nor the two export factories declare checked exceptions; only the
     * reader does.
     */
    MolImportModule createInchiImport();

    MolExportModule createInchiExport(String format);

    MolExportModule createInchikeyExport(String format);
}
