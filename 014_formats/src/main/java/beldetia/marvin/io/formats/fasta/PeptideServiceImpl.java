package beldetia.marvin.io.formats.fasta;

import beldetia.formats.MolInputStream;
import beldetia.formats.service.PeptideService;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;
import beldetia.marvin.io.formats.NucleicAcidImport;

import java.io.IOException;

/**
 * Creates the FASTA reader and the FASTA and nucleic acid import modules behind PeptideService.
 * The one-line peptide formats have no import or export module yet.
 */
public class PeptideServiceImpl implements PeptideService {

    @Override
    public MRecordReader createFastaRecordReader(MolInputStream in, String format) throws IOException {
        return new FastaRecordReader(in, format);
    }

    @Override
    public MolImportModule createPeptideImport() {
        throw new UnsupportedOperationException("Cannot import peptide: no module for this format yet");
    }

    @Override
    public MolImportModule createFastaImport() {
        return new FastaImport();
    }

    @Override
    public MolImportModule createNucleicAcidImport() {
        return new NucleicAcidImport();
    }

    @Override
    public MolExportModule createPeptideExport(String format) throws MolExportException {
        throw new MolExportException("Cannot export peptide: no module for this format yet");
    }
}
