/*
 * Declares CSV factories for a record reader, an import module, an export module and a Recognizer,
 * so one implementation supplies all four CSV objects.
 */
package beldetia.formats.service;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.formats.recognizer.Recognizer;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import java.io.IOException;

public interface CsvService {

    MRecordReader createCsvRecordReader(MolInputStream in, String format) throws IOException;

    MolImportModule createCsvImport() throws MolFormatException;

    MolExportModule createCsvExport(String format) throws MolExportException;

    /**
     * The recognizer factory declares the same MolFormatException as the import factory rather
     * than an exception of its own.
     */
    Recognizer createCsvRecognizer() throws MolFormatException;

}
