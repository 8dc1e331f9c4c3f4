/*
 * Supplies the PDB record reader, importer and exporter. Records are cut at END lines, which
 * PDBExport also writes as each entry's last line.
 */
package beldetia.marvin.io.formats.pdb;

import beldetia.formats.MolInputStream;
import beldetia.formats.service.PDBService;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;
import beldetia.marvin.io.formats.DelimitedRecordReader;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Creates the reader and modules behind PDBService: a record ends with its {@code END} line.
 */
public class PDBServiceImpl implements PDBService {

    /**
     * Matches a whole END line with optional trailing whitespace, so ENDMDL does not close a
     * record.
     */
    private static final Pattern END = Pattern.compile("^END\\s*$");

    @Override
    public MRecordReader createPDBRecordReader(MolInputStream in, String format) throws IOException {
        return new DelimitedRecordReader(in, format, null, END);
    }

    @Override
    public MolImportModule createPDBImport() {
        return new PDBImport();
    }

    @Override
    public MolExportModule createPDBExport(String format) {
        return new PDBExport();
    }
}
