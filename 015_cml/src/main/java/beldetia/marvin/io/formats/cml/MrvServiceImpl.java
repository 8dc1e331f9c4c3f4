package beldetia.marvin.io.formats.cml;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.formats.service.MrvService;
import beldetia.marvin.io.MRecordParseException;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import java.io.IOException;

/**
 * Creates the CML reader and modules behind MrvService. The mrv modules come with the document
 * model connector; until then they are not available.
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
        throw new MolFormatException("Cannot import mrv: no module for this format yet");
    }

    @Override
    public MolExportModule createMrvExport(String format) throws MolExportException {
        throw new MolExportException("Cannot export mrv: no module for this format yet");
    }
}
