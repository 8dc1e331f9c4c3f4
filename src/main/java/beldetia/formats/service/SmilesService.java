/*
 * Declares factories for SMILES, CXSMILES and abbreviation groups, pairing an import with an
 * export for each of the three, plus a single SMILES record reader.
 */
package beldetia.formats.service;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import java.io.IOException;

public interface SmilesService {
    /**
     * There is no separate CXSMILES or abbreviation-group reader factory; this is the only reader
     * the interface offers.
     */
    MRecordReader createSmilesRecordReader(MolInputStream in, String format) throws IOException;

    MolImportModule createSmilesImport() throws MolFormatException;

    MolImportModule createCxsmilesImport() throws MolFormatException;

    MolImportModule createAbbrevGroupImport() throws MolFormatException;

    MolExportModule createSmilesExport(String format) throws MolExportException;

    MolExportModule createCxsmilesExport(String format) throws MolExportException;

    MolExportModule createAbbrevGroupExport(String format) throws MolExportException;
}
