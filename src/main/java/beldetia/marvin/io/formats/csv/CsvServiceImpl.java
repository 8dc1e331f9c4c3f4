package beldetia.marvin.io.formats.csv;

import beldetia.formats.MolInputStream;
import beldetia.formats.recognizer.Recognizer;
import beldetia.formats.service.CsvService;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import java.io.IOException;

/**
 * Creates the reader, modules and recognizer behind CsvService: a table with a header line, one
 * molecule a row, the structure in its SMILES column (see {@link CsvImport}).
 */
public class CsvServiceImpl implements CsvService {

    @Override
    public MRecordReader createCsvRecordReader(MolInputStream in, String format) throws IOException {
        return new CsvRecordReader(in, format);
    }

    @Override
    public MolImportModule createCsvImport() {
        return new CsvImport();
    }

    @Override
    public MolExportModule createCsvExport(String format) {
        return new CsvExport();
    }

    @Override
    public Recognizer createCsvRecognizer() {
        return new CsvRecognizer();
    }
}
