package beldetia.marvin.io.formats.cxon;

import beldetia.formats.MolInputStream;
import beldetia.formats.service.CxonService;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import com.beldetia.noam.connector.NOAMImportModule;
import com.beldetia.noam.importers.DocumentImporterContext;

/**
 * Creates the modules behind CxonService: the document model's CXON importer through the
 * connector, and {@link CxonExport}. A CXON input is one document, read from the stream without a
 * record reader; each of its molecules is read as one, as CxonExport writes them.
 */
public class CxonServiceImpl implements CxonService {

    @Override
    public MRecordReader createCxonRecordReader(MolInputStream in, String format) {
        return null;
    }

    @Override
    public MolImportModule createCxonImport() {
        return new NOAMImportModule(DocumentImporterContext.Builder::asCXON).asBlock();
    }

    @Override
    public MolExportModule createCxonExport(String format) {
        return new CxonExport();
    }
}
