package beldetia.marvin.io.formats.cml;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.formats.service.MrvService;
import beldetia.marvin.io.MRecordParseException;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import com.beldetia.noam.connector.NOAMExportModule;
import com.beldetia.noam.connector.NOAMImportModule;
import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.importers.DocumentImporterContext;

import java.io.IOException;

/**
 * Creates the CML reader and modules behind MrvService. The mrv modules are the document model's
 * MRV importer and exporter, reached through the connector.
 */
public class MrvServiceImpl implements MrvService {

    @Override
    public MRecordReader createCmlRecordReader(MolInputStream in, String format) throws IOException {
        try {
            return new CMLRecordReader(in, format);
        } catch (MRecordParseException e) {
            throw new MolFormatException("Cannot read the CML header: " + e.getMessage(), e);
        }
    }

    @Override
    public MolImportModule createCmlImport() {
        return new CmlImport();
    }

    @Override
    public MolExportModule createCmlExport(String format) {
        return new CmlExport();
    }

    @Override
    public MolImportModule createMrvImport() throws MolFormatException {
        // a record of the CML reader is one MDocument; the importer reads it inside its cml root
        return new NOAMImportModule(DocumentImporterContext.Builder::asMRV,
                record -> record.trim().startsWith("<MDocument") ? "<cml>" + record + "</cml>" : record);
    }

    @Override
    public MolExportModule createMrvExport(String format) throws MolExportException {
        return new NOAMExportModule(DocumentExporterContext.DocumentExporterContextBuilder::toMrv);
    }
}
