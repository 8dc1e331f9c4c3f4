/*
 * Creates a fresh name importer, name exporter or NameRecognizer on each call, so callers never
 * share module state.
 */
package beldetia.marvin.io.formats.name;

import beldetia.formats.recognizer.Recognizer;
import beldetia.formats.service.NameService;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

public class NameServiceImpl implements NameService {

    @Override
    public MolImportModule createNameImport() {
        return new NameImport();
    }

    @Override
    public MolExportModule createNameExport(String enc) {
        return new NameExport();
    }

    @Override
    public Recognizer createNameRecognizer() {
        return new NameRecognizer();
    }

}
