/*
 * Declares sequence-related factories: a FASTA record reader, import modules for peptide, FASTA
 * and nucleic acid input, and a peptide export module.
 */
package beldetia.formats.service;

import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import java.io.IOException;

public interface PeptideService {
    MRecordReader createFastaRecordReader(MolInputStream in, String format) throws IOException;

    MolImportModule createPeptideImport();

    MolImportModule createFastaImport();

    MolImportModule createNucleicAcidImport();

    /**
     * Only this export and the reader declare checked exceptions; the three import factories
     * declare none.
     */
    MolExportModule createPeptideExport(String format) throws MolExportException; 
}
