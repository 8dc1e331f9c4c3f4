/*
 * Hands PeptideService callers a new object on every call: a FASTA record reader over the given
 * stream, import modules for FASTA, nucleic acids and one-line peptides, and a peptide export
 * module. No state is kept between calls, so instances are never shared.
 */
package beldetia.marvin.io.formats.fasta;

import beldetia.formats.MolInputStream;
import beldetia.formats.service.PeptideService;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;
import beldetia.marvin.io.formats.NucleicAcidImport;
import beldetia.marvin.io.formats.peptide.PeptideExport;
import beldetia.marvin.io.formats.peptide.PeptideImport;

import java.io.IOException;

/**
 * Creates the FASTA reader, the FASTA and nucleic acid import modules, and the one-line peptide
 * import and export modules behind PeptideService.
 */
public class PeptideServiceImpl implements PeptideService {

    @Override
    public MRecordReader createFastaRecordReader(MolInputStream in, String format) throws IOException {
        // The stream and format string go to the reader unchanged.
        return new FastaRecordReader(in, format);
    }

    @Override
    public MolImportModule createPeptideImport() {
        return new PeptideImport();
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
    public MolExportModule createPeptideExport(String format) {
        // The format argument is not used here.
        return new PeptideExport();
    }
}
