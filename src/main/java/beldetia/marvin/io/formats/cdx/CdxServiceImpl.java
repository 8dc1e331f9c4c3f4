/*
 * Hands out the CDX and CDXML import and export modules by wrapping document-model importer and
 * exporter contexts in connector modules. Each create call builds a new module from a method
 * reference that picks the format on the context builder. CDX export is refused with an exception,
 * so CDXML is the only format written.
 */
package beldetia.marvin.io.formats.cdx;

import beldetia.formats.MolInputStream;
import beldetia.formats.service.CdxService;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import com.beldetia.noam.connector.NOAMExportModule;
import com.beldetia.noam.connector.NOAMImportModule;
import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.importers.DocumentImporterContext;

/**
 * Creates the modules behind CdxService: the document model's CDX and CDXML importers and its
 * CDXML exporter, through the connector. A CDX or CDXML file is one document, read from the stream.
 */
public class CdxServiceImpl implements CdxService {

    @Override
    public MRecordReader createCdxRecordReader(MolInputStream in, String format) {
        return null;
    }

    @Override
    public MRecordReader createCdxmlRecordReader(MolInputStream in, String format) {
        return null;
    }

    @Override
    public MolImportModule createCdxImport() {
        // The method reference selects CDX on the importer context builder, and the extra flag is
        // handed through to the connector module as it stands.
        return new NOAMImportModule(DocumentImporterContext.Builder::asCDX, true);
    }

    @Override
    public MolImportModule createCdxmlImport() {
        return new NOAMImportModule(DocumentImporterContext.Builder::asCDXML);
    }

    @Override
    public MolExportModule createCdxExport(String format) throws MolExportException {
        // A request for CDX output fails when the module is created, not later at convert time.
        throw new MolExportException("Cannot export cdx: the document model has no CDX exporter");
    }

    @Override
    public MolExportModule createCdxmlExport(String format) {
        // Each call builds a new exporter module, so separate exports never share one.
        return new NOAMExportModule(DocumentExporterContext.DocumentExporterContextBuilder::toCdxml);
    }
}
