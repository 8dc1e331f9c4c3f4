package beldetia.marvin.io.formats.skc;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.formats.service.SkcService;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import com.beldetia.noam.connector.NOAMImportModule;
import com.beldetia.noam.importers.DocumentImporterContext;

/**
 * Creates the modules behind SkcService: the document model's SKC importer through the
 * connector. An SKC file is one document, read from the stream; the document model writes no SKC.
 */
public class SkcServiceImpl implements SkcService {

    @Override
    public MRecordReader createSkcRecordReader(MolInputStream in, String format) {
        return null;
    }

    @Override
    public MolImportModule createSkcImport() throws MolFormatException {
        return new NOAMImportModule(DocumentImporterContext.Builder::asSKC, true);
    }

    @Override
    public MolExportModule createSkcExport(String format) throws MolExportException {
        throw new MolExportException("Cannot export skc: the document model has no SKC exporter");
    }
}
