/*
 * Factory that ties the InChI format to the service interface, handing out a record reader over a
 * given stream plus import and export modules for InChI and InChIKey text.
 */
package beldetia.marvin.io.formats.inchi;

import beldetia.formats.MolInputStream;
import beldetia.formats.service.InchiService;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import java.io.IOException;

public class InchiServiceImpl implements InchiService {

    @Override
    public MRecordReader createInchiRecordReader(MolInputStream mis, String opts) throws IOException {
        // Each call builds a new reader bound to the given stream and options.
        return new InchiRecordReader(mis, opts);
    }

    @Override
    public MolImportModule createInchiImport() {
        return new InchiImport();
    }

    @Override
    public MolExportModule createInchiExport(String enc) {
        return new InchiExport();
    }

    @Override
    public MolExportModule createInchikeyExport(String enc) {
        return new InchiKeyExport();
    }
}
