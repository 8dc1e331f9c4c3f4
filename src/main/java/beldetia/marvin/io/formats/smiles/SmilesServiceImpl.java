package beldetia.marvin.io.formats.smiles;

import beldetia.formats.MolInputStream;
import beldetia.formats.service.SmilesService;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;
import beldetia.marvin.io.formats.abbrevgroup.AminoAcidImport;

import java.io.IOException;

/**
 * Creates the SMILES family readers and modules behind SmilesService: smiles and smarts through the
 * SMILES modules, cxsmiles and cxsmarts through the CXSMILES import and the SMILES export; the
 * modules tell SMILES from SMARTS, and the export CXSMILES from SMILES, by the format name.
 * Abbreviated groups (residue dictionary lines) are imported by AminoAcidImport; they have no
 * export module yet.
 */
public class SmilesServiceImpl implements SmilesService {

    @Override
    public MRecordReader createSmilesRecordReader(MolInputStream in, String format) throws IOException {
        return new SmilesRecordReader(in, format);
    }

    @Override
    public MolImportModule createSmilesImport() {
        return new SmilesImport();
    }

    @Override
    public MolImportModule createCxsmilesImport() {
        return new CxsmilesImport();
    }

    @Override
    public MolImportModule createAbbrevGroupImport() {
        return new AminoAcidImport();
    }

    @Override
    public MolExportModule createSmilesExport(String format) {
        return new SmilesExport();
    }

    @Override
    public MolExportModule createCxsmilesExport(String format) {
        return new SmilesExport();
    }

    @Override
    public MolExportModule createAbbrevGroupExport(String format) throws MolExportException {
        throw new MolExportException("Cannot export abbrevgroup: no module for this format");
    }
}
