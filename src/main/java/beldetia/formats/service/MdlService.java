/*
 * Declares MDL factories: record readers for mol and rdf input, plus one import module and one
 * export module.
 */
package beldetia.formats.service;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import java.io.IOException;

public interface MdlService {
    MRecordReader createMolRecordReader(MolInputStream in, String format) throws IOException;

    /**
     * Here and in createMolExport the string parameter is named name, whereas
     * createMolRecordReader names it format; the declared types are the same.
     */
    MRecordReader createRdfRecordReader(MolInputStream in, String name) throws IOException;

    MolImportModule createMolImport() throws MolFormatException;

    MolExportModule createMolExport(String name) throws MolExportException;
}
