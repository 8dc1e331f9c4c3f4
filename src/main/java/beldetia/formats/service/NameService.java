/*
 * Declares factories for name-based import, export and a Recognizer, with no record reader.
 */
package beldetia.formats.service;

import beldetia.formats.MolFormatException;
import beldetia.formats.recognizer.Recognizer;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

public interface NameService {
    MolImportModule createNameImport() throws MolFormatException;

    MolExportModule createNameExport(String format) throws MolExportException;

    /**
     * The recognizer factory reports failure with MolFormatException, the same exception the
     * import factory declares.
     */
    Recognizer createNameRecognizer() throws MolFormatException;
}
