package beldetia.marvin.io.formats.vmn;

import beldetia.formats.MolInputStream;
import beldetia.formats.service.VmnService;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import com.beldetia.noam.connector.NOAMExportModule;
import com.beldetia.noam.connector.NOAMImportModule;
import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.importers.DocumentImporterContext;

/**
 * Creates the modules behind VmnService: the document model's VMN importer and exporter through
 * the connector. A VMN file is one binary document, read from the stream.
 */
public class VmnServiceImpl implements VmnService {

    @Override
    public MRecordReader createVmnRecordReader(MolInputStream in, String format) {
        return null;
    }

    @Override
    public MolImportModule createVmnImport() {
        return new NOAMImportModule(DocumentImporterContext.Builder::asVMN, true);
    }

    @Override
    public MolExportModule createVmnExport(String format) {
        return new NOAMExportModule(DocumentExporterContext.DocumentExporterContextBuilder::toVMN, true);
    }
}
